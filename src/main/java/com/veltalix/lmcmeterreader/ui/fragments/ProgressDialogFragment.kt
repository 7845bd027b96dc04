package com.veltalix.lmcmeterreader.ui.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.veltalix.lmcmeterreader.R

class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One that the system restores, e.g. after a rotation, has lost the caller that would
        // dismiss it, so it is closed at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val layout = requireActivity().layoutInflater
                .inflate(R.layout.fragment_progress_dialog, null)

            builder.setView(layout)

            val dialog = builder.create()
            dialog.apply {
                // Back presses and outside touches cannot close it, so only a dismiss() call
                // removes it.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
            dialog
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
