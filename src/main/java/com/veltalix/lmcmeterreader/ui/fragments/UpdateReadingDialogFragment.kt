package com.veltalix.lmcmeterreader.ui.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.veltalix.lmcmeterreader.R

class UpdateReadingDialogFragment : DialogFragment() {
    /**
     * This is set by setListener and must be assigned before the dialog is created, or
     * onCreateDialog throws. The system restores the dialog, e.g. after a rotation, without it,
     * so a restored one is closed in onCreate; the row's button opens it again.
     */
    private lateinit var listener: DialogInterface.OnClickListener
    lateinit var newReadingView: EditText
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val view = layoutInflater.inflate(R.layout.fragment_update_reading_dialog, null)
            // Assigned only in onCreateDialog, so callers can read the entered text only after the
            // dialog has been shown.
            newReadingView = view.findViewById(R.id.new_reading)
            builder.setView(view)
                .setTitle("Update Reading")
                .setPositiveButton(
                    "Update Reading", listener
                )
            val dialog = builder.create()
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Receives the click handler for the "Update Reading" button. It is read once, when the dialog
     * is built.
     */
    fun setListener(listener: DialogInterface.OnClickListener) {
        this.listener = listener
    }
}
