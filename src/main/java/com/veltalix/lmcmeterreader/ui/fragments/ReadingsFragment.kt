/*
 * Shows the current month's meter readings in a list and lets the user correct any of them.
 * onCreateView reads the saved auth token, builds the view model with it, shows a progress dialog
 * and observes readingsResult: status 401 goes to login, 200 fills the list, and any other code
 * shows an alert with the server message. A row's update action opens UpdateReadingDialogFragment.
 * Its button sends the new value through updateReading, and that result is handled with the same
 * three status cases. A successful update navigates back to this screen through its self action.
 */
package com.veltalix.lmcmeterreader.ui.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.veltalix.lmcmeterreader.R
import com.veltalix.lmcmeterreader.commons.Contract
import com.veltalix.lmcmeterreader.data.models.readings.Reading
import com.veltalix.lmcmeterreader.ui.adapters.ReadingsAdapter
import com.veltalix.lmcmeterreader.ui.listeners.UpdateReadingListener
import com.veltalix.lmcmeterreader.ui.viewmodels.ReadingsViewModel
import com.veltalix.lmcmeterreader.ui.viewmodels.factories.ReadingsViewModelFactory

/**
 * Holds no fields, so the dialogs, view model and token live as locals that the observer and
 * listener lambdas in onCreateView capture.
 */
class ReadingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_readings, container, false)

        // Show Action Bar
        (activity as AppCompatActivity?)?.supportActionBar?.show()

        // Getting Auth token from Shared Preferences
        val token =
            activity?.getPreferences(Context.MODE_PRIVATE)?.getString(Contract.TOKEN_KEY, "")!!

        // Initializing Readings View Model
        val readingsViewModel: ReadingsViewModel by viewModels() {
            // viewModels() creates the model lazily. The factory runs when readingsResult is first
            // read below, and the model is then kept for this fragment.
            ReadingsViewModelFactory(token)
        }

        // Loader Dialog
        val progressDialogFragment = ProgressDialogFragment()

        // Alert Dialog
        lateinit var alertDialogFragment: AlertDialogFragment

        // Load Readings
        progressDialogFragment.show(childFragmentManager, "Loading Current Month Readings")
        // Bound to viewLifecycleOwner, so emissions stop once this view is destroyed.
        readingsViewModel.readingsResult.observe(viewLifecycleOwner, { readings ->
            if (readings.status.code == 401) {
                // A 401 means the saved token was refused, so the login screen takes over.
                findNavController().navigate(ReadingsFragmentDirections.actionReadingsToLogin())
            } else if (readings.status.code == 200) {
                progressDialogFragment.dismiss()

                // With status 200, readingsData is required to be non-null, and `!!` throws if it
                // is null. Zero readings show the placeholder image and text, and one or more hide
                // them.
                if (readings.readingsData!!.readings.size > 0) {
                    view.findViewById<ImageView>(R.id.readings_placeholder_image).visibility =
                        View.INVISIBLE
                    view.findViewById<TextView>(R.id.readings_placeholder_text).visibility =
                        View.INVISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.readings_placeholder_image).visibility =
                        View.VISIBLE
                    view.findViewById<TextView>(R.id.readings_placeholder_text).visibility =
                        View.VISIBLE
                }

                // The layout manager and a new adapter are set on every emission, which replaces
                // whatever list was shown before.
                val readingsList: RecyclerView = view.findViewById(R.id.readings_list)
                readingsList.layoutManager = LinearLayoutManager(activity)
                readingsList.adapter = ReadingsAdapter(
                    requireContext(),
                    readings.readingsData!!.readings,
                    object : UpdateReadingListener {
                        // The adapter calls this for the tapped row. A fresh dialog is built each
                        // time, and setListener must run before show because onCreateDialog reads
                        // the listener.
                        override fun updateReading(reading: Reading) {

                            val updateReadingDialogFragment: UpdateReadingDialogFragment =
                                UpdateReadingDialogFragment()
                            updateReadingDialogFragment.setListener(
                                DialogInterface.OnClickListener { dialog, which ->
                                    val newReading =
                                        updateReadingDialogFragment.newReadingView.text.toString()
                                    // Whitespace-only input such as "  " counts as missing. The
                                    // alert dialog's button has already closed the update dialog,
                                    // so the user reopens it from the row.
                                    if (newReading.trim().isEmpty()) {
                                        alertDialogFragment =
                                            AlertDialogFragment(
                                                "Something Missing",
                                                "Please enter the correct reading."
                                            )
                                        alertDialogFragment.show(
                                            childFragmentManager,
                                            "Missing Reading"
                                        )
                                    } else {
                                        progressDialogFragment.show(
                                            childFragmentManager,
                                            "Updating Reading"
                                        )
                                        // Sends the row id as a string together with the untrimmed
                                        // text. Each call returns a new LiveData, which gets its
                                        // own observer.
                                        readingsViewModel.updateReading(
                                            reading.id.toString(),
                                            updateReadingDialogFragment.newReadingView.text.toString()
                                        )
                                            .observe(viewLifecycleOwner, { updateResult ->
                                                if (updateResult.status.code == 401) {
                                                    findNavController().navigate(
                                                        ReadingsFragmentDirections.actionReadingsToLogin()
                                                    )
                                                } else if (updateResult.status.code == 200) {
                                                    progressDialogFragment.dismiss()
                                                    // Reopens this screen through its self action after
                                                    // the update is accepted.
                                                    findNavController().navigate(
                                                        ReadingsFragmentDirections.actionReadingsSelf()
                                                    )
                                                } else {
                                                    // Any status other than 200 or 401 ends loading and
                                                    // shows the server's message.
                                                    progressDialogFragment.dismiss()
                                                    alertDialogFragment =
                                                        AlertDialogFragment(
                                                            "Something Wrong",
                                                            updateResult.status.message
                                                        )
                                                    alertDialogFragment.show(
                                                        childFragmentManager,
                                                        "Something Wrong"
                                                    )
                                                }
                                            })
                                    }
                                })

                            updateReadingDialogFragment.show(
                                childFragmentManager,
                                "Update Reading Dialog"
                            )
                        }
                    })
            } else {
                // Loading failed with some other status: the progress dialog closes and the
                // message is shown.
                progressDialogFragment.dismiss()
                alertDialogFragment =
                    AlertDialogFragment("Something Wrong", readings.status.message)
                alertDialogFragment.show(childFragmentManager, "Something Wrong")
            }
        })

        // Add Reading Fab
        view.findViewById<FloatingActionButton>(R.id.add_reading).setOnClickListener {
            // Opens the add-reading screen. No arguments are passed.
            findNavController().navigate(
                ReadingsFragmentDirections.actionReadingsToAddReading()
            )
        }

        return view
    }
}
