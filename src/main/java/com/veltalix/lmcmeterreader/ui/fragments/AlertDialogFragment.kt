package com.veltalix.lmcmeterreader.ui.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The title and message come from constructor parameters.
 */
class AlertDialogFragment(val title: String, val message: String) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if there is no activity to build the dialog with.
        return activity?.let {
            // Use the Builder class for convenient dialog construction
            val builder = AlertDialog.Builder(it)
            builder.setTitle(title)
            builder.setMessage(message)
                    .setPositiveButton("OK") { _, _ ->
                        dismiss()
                    }
            // Create the AlertDialog object and return it
            builder.create()
        }?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
