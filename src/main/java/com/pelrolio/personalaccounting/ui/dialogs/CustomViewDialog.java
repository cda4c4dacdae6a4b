/*
 * Wraps a caller-built view in an AlertDialog inside a DialogFragment. The dialog has a custom
 * title view, and buttons are created only for non-empty texts. getNewInstance stores the
 * arguments in fields, and onCreateDialog reads them from there. The positive button, the negative
 * button and a cancel each call the matching YesNoDialog listener method with the request code and
 * null.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrolio.personalaccounting.R;

/**
 * Shows a view built by the caller, with an optional title and up to two buttons (an empty text
 * hides a button). The buttons report to the listener, if one is given, and close the dialog.
 */
public class CustomViewDialog extends DialogFragment {

    /**
     * Passed back unchanged in every listener call so that one listener can tell several dialogs
     * apart.
     */
    private int mRequestCode;
    private String mTitle;
    private String mPositiveTitle;
    private String mNegativeTitle;
    private YesNoDialog.OnYesNoDialogResultListener mListener;
    /**
     * Supplied by the caller. It is taken out of any earlier parent each time the dialog is
     * created.
     */
    private View mView;

    public static CustomViewDialog getNewInstance(int requestCode, String title, String positiveTitle, String negativeTitle,
                                                  YesNoDialog.OnYesNoDialogResultListener listener, View view, boolean cancelable) {
        CustomViewDialog dialog = new CustomViewDialog();
        dialog.mRequestCode = requestCode;
        dialog.mTitle = title;
        dialog.mPositiveTitle = positiveTitle;
        dialog.mNegativeTitle = negativeTitle;
        dialog.mListener = listener;
        dialog.mView = view;
        // When the dialog is not cancelable, back and outside taps don't close it, so only the
        // buttons can, and onCancel is not called.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!YesNoDialog.isEmpty(mTitle)) {
            builder.setCustomTitle(YesNoDialog.createTitleView(context, mTitle));
        }
        if (mView != null) {
            // A view can have only one parent, and adding it while it still has one throws.
            // Removing it first lets the same view be shown again, for example when the dialog is
            // recreated.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            builder.setView(mView);
        }
        if (!YesNoDialog.isEmpty(mPositiveTitle)) {
            builder.setPositiveButton(mPositiveTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The AlertDialog closes itself after a button handler returns, so the
                    // listener doesn't need to dismiss it.
                    if (mListener != null)
                        mListener.OnYesDialogResult(mRequestCode, null, false);
                }
            });
        }
        if (!YesNoDialog.isEmpty(mNegativeTitle)) {
            builder.setNegativeButton(mNegativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null)
                        mListener.OnNoDialogResult(mRequestCode, null);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for back or outside taps when the dialog is cancelable. Button clicks go through
        // their own handlers instead.
        super.onCancel(dialog);
        if (mListener != null)
            mListener.OnCancelDialogResult(mRequestCode, null);
    }
}
