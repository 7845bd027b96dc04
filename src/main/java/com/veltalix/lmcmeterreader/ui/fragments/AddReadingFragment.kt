/*
 * Lets the user look up a meter by number and submit a current reading for it. The search field's
 * search action asks the view model for the meter, fills a card with the result and keeps its
 * connection id, which the add button then submits the reading against. Both requests share one
 * progress dialog, go to the login screen on status 401 and show an alert for any other status
 * besides 200.
 */
package com.veltalix.lmcmeterreader.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.veltalix.lmcmeterreader.R
import com.veltalix.lmcmeterreader.commons.Contract
import com.veltalix.lmcmeterreader.data.models.add_reading.SearchByMeterNumberData
import com.veltalix.lmcmeterreader.data.models.add_reading.SearchByMeterNumberResponse
import com.veltalix.lmcmeterreader.data.models.add_reading.SubmitReadingResponse
import com.veltalix.lmcmeterreader.ui.viewmodels.AddReadingViewModel
import com.veltalix.lmcmeterreader.ui.viewmodels.factories.AddReadingViewModelFactory

class AddReadingFragment : Fragment() {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_add_reading, container, false)
        // Falls back to an empty token when no value is saved, but the !! throws if the fragment
        // has no activity or the preference call yields null.
        val token = activity?.getPreferences(AppCompatActivity.MODE_PRIVATE)?.getString(Contract.TOKEN_KEY, "")!!
        val addReadingViewModelFactory = AddReadingViewModelFactory(token)
        // The factory lambda builds the view model with the token the first time it is needed.
        val addReadingViewModel by viewModels<AddReadingViewModel> { addReadingViewModelFactory }
        // One progress dialog instance serves both the search and the submit requests.
        val progressDialogFragment = ProgressDialogFragment()
        var errorDialogFragment: AlertDialogFragment? = null
        // Stays 0 until a search returns 200, and goes back to 0 when another search starts. No
        // reading is submitted while it is 0.
        var connectionId: Long = 0
        val searchMeterNo = rootView.findViewById<TextInputEditText>(R.id.search_meter_no)
        val addReadingButton = rootView.findViewById<Button>(R.id.add_reading)
        // The handler returns true only for the search action, so other editor actions keep their
        // default handling.
        searchMeterNo.setOnEditorActionListener { _, id, _ ->
            when (id) {
                EditorInfo.IME_ACTION_SEARCH -> run {
                    val meterNo = searchMeterNo.text.toString().trim()
                    // The entry is trimmed first, so input made only of spaces counts as empty and
                    // no request is sent.
                    if (meterNo.isEmpty()) {
                        errorDialogFragment = AlertDialogFragment("Something Missing", "Please enter the meter number.")
                        errorDialogFragment?.show(childFragmentManager, "Missing Meter Number")
                    } else {
                        // If this search then fails, the add button is refused instead of
                        // submitting against the meter found by an earlier search.
                        connectionId = 0
                        progressDialogFragment.show(childFragmentManager, "Search Meter Progress")
                        // Each search adds an observer on the LiveData that this call returns; it
                        // is bound to the view lifecycle, so it stops when the view is destroyed.
                        addReadingViewModel.searchByMeterNumber(meterNo).observe(viewLifecycleOwner, Observer<SearchByMeterNumberResponse> {
                            if (it.status.code == 401) {
                                findNavController().navigate(AddReadingFragmentDirections.actionAddReadingToLogin())
                            } else if (it.status.code == 200) {
                                progressDialogFragment.dismiss()
                                // A 200 response is taken to carry search data; the !! throws if
                                // it does not.
                                connectionId = it.searchByMeterNumberData!!.connectionId
                                populateData(rootView, it.searchByMeterNumberData)
                            } else {
                                progressDialogFragment.dismiss()
                                errorDialogFragment = AlertDialogFragment("Something Wrong", it.status.message)
                                errorDialogFragment?.show(childFragmentManager, "Something Wrong")
                            }
                        })
                    }
                    return@run true
                }
                else -> run {
                    return@run false
                }
            }
        }
        // Input is checked in order: an empty reading is reported before a missing search, so a
        // blank reading with no search shows only the reading message.
        addReadingButton.setOnClickListener {
            val currentReading = rootView.findViewById<EditText>(R.id.current_reading).text.toString().trim()
            if (currentReading.isEmpty()) {
                errorDialogFragment = AlertDialogFragment("Something Missing", "Please enter the current reading.")
                errorDialogFragment?.show(childFragmentManager, "Missing Current Reading")
            } else if (connectionId == 0L) {
                errorDialogFragment = AlertDialogFragment("Something Missing", "Please search the meter number.")
                errorDialogFragment?.show(childFragmentManager, "Missing Meter Number")
            } else {
                progressDialogFragment.show(childFragmentManager, "Add Reading Progress")
                // Uses the connection id that the last search found.
                addReadingViewModel.submitReading(connectionId.toString(), currentReading).observe(viewLifecycleOwner, Observer<SubmitReadingResponse> {
                    if (it.status.code == 401) {
                        findNavController().navigate(AddReadingFragmentDirections.actionAddReadingToLogin())
                    } else if (it.status.code == 200) {
                        progressDialogFragment.dismiss()
                        Snackbar.make(rootView, "Reading Submitted Successfully", Snackbar.LENGTH_LONG).show()
                        // The snackbar is attached to this fragment's view just before leaving for
                        // the readings list.
                        findNavController().navigate(AddReadingFragmentDirections.actionAddReadingToReadings())
                    } else {
                        progressDialogFragment.dismiss()
                        errorDialogFragment = AlertDialogFragment("Something Wrong", it.status.message)
                        errorDialogFragment?.show(childFragmentManager, "Something Wrong")
                    }
                })
            }
        }
        return rootView
    }

    /**
     * Makes the result card visible and fills its four fields from the search data; the previous
     * reading is turned into text first.
     */
    fun populateData(view: View, searchByMeterNumberData: SearchByMeterNumberData) {
        val userData = view.findViewById<CardView>(R.id.user_data)
        userData.visibility = CardView.VISIBLE
        view.findViewById<TextView>(R.id.name).text = searchByMeterNumberData.customerName
        view.findViewById<TextView>(R.id.meter_type).text = searchByMeterNumberData.meterType
        view.findViewById<TextView>(R.id.previous_reading).text = searchByMeterNumberData.previousReading.toString()
        view.findViewById<TextView>(R.id.status).text = searchByMeterNumberData.activeStatus
    }


}
