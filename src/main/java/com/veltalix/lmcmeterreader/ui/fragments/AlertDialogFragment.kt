package com.veltalix.lmcmeterreader.ui.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The title and message come from constructor parameters and are kept in the arguments, so the
 * system can rebuild the dialog through the no-argument constructor, e.g. after a rotation.
 */
class AlertDialogFragment(title: String = "", message: String = "") : DialogFragment() {
    init {
        arguments = Bundle().apply {
            putString("title", title)
            putString("message", message)
        }
    }

    val title get() = requireArguments().getString("title")
    val message get() = requireArguments().getString("message")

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
