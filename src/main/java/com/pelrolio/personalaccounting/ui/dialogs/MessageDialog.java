/*
 * Builds an AlertDialog from the title and message stored by getNewInstance, borrowing
 * YesNoDialog's title view and empty-text test so it matches the other dialogs. The close button
 * has a null listener, so pressing it only dismisses the dialog and nothing is reported to any
 * caller.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrolio.personalaccounting.R;

/**
 * Shows a title and a message with one button that closes the dialog.
 */
public class MessageDialog extends DialogFragment {

    private int mRequestCode;
    private String mTitle;
    private String mMessage;

    /**
     * Values go straight into fields rather than into fragment arguments, so they exist only on
     * this instance.
     */
    public static MessageDialog getNewInstance(int requestCode, String title, String message) {
        MessageDialog dialog = new MessageDialog();
        dialog.mRequestCode = requestCode;
        dialog.mTitle = title;
        dialog.mMessage = message;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the builder with no title at all.
        if (!YesNoDialog.isEmpty(mTitle)) {
            builder.setCustomTitle(YesNoDialog.createTitleView(context, mTitle));
        }
        builder.setMessage(mMessage);
        builder.setPositiveButton(R.string.dialog_close_button_title, null);

        AlertDialog dialog = builder.create();
        // The fade-in style is put into the created dialog's window attributes before the fragment
        // shows it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        return dialog;
    }
}
