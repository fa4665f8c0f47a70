/*
 * A dialog showing a title and a message taken from its arguments, with one OK button that only
 * dismisses it. Callers must set the Bundle from buildArgs, because onCreateDialog uses
 * requireArguments, which throws when no arguments were set.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A title and a message with an OK button.
 */
class BasicDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(requireArguments().getString(KEY_TITLE))
        .setMessage(requireArguments().getString(KEY_MESSAGE))
        .setPositiveButton(android.R.string.ok, null)
        .create()

    companion object {
        private const val KEY_TITLE = "BasicDialogFragment.KEY_TITLE"
        private const val KEY_MESSAGE = "BasicDialogFragment.KEY_MESSAGE"

        // The keys are private, so this is the way to build valid arguments.
        fun buildArgs(title: String, message: String) = Bundle().apply {
            putString(KEY_TITLE, title)
            putString(KEY_MESSAGE, message)
        }
    }
}
