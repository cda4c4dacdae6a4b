/*
 * Builds an AlertDialog whose body is one single-line EditText in a padded LinearLayout. The
 * settings come from fields filled by getNewInstance. onCreateDialog keeps the field in txtValue
 * so that the select click can read it later. The select button sends the field's text to the
 * listener with the request code. The cancel button and a system cancel both send OnCancelDialog
 * through separate paths, so each way out reports once. A null listener makes every result a
 * no-op.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

/**
 * Asks for one line of text. The message is shown as the field's hint and the default value fills
 * the field. The select button reports the text, the cancel button (or cancelling) reports a
 * cancel.
 */
public class TextSelectionDialog extends DialogFragment {

    /**
     * Every callback carries the request code, so one listener can tell apart several dialogs it
     * opened.
     */
    public interface OnValueSelectionDialogResultListener {
        void OnValueSelected(int requestCode, String selectedValue);

        void OnCancelDialog(int requestCode);
    }

    private int mRequestCode;
    private String mTitle;
    private String mMessage;
    private String mDefaultValue;
    private OnValueSelectionDialogResultListener mListener;
    /**
     * Created in onCreateDialog and read only when the select button is clicked, so the reported
     * text includes every edit made while the dialog was open.
     */
    private EditText txtValue;

    public static TextSelectionDialog getNewInstance(int requestCode, String title, String message,
                                                     OnValueSelectionDialogResultListener listener, String defaultValue) {
        TextSelectionDialog dialog = new TextSelectionDialog();
        dialog.mRequestCode = requestCode;
        dialog.mTitle = title;
        dialog.mMessage = message;
        dialog.mListener = listener;
        dialog.mDefaultValue = defaultValue;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!YesNoDialog.isEmpty(mTitle)) {
            builder.setCustomTitle(YesNoDialog.createTitleView(context, mTitle));
        }

        // Padding is applied to the top and sides only, leaving the button bar directly below the
        // field.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.medium_margin);
        LinearLayout body = new LinearLayout(context);
        body.setPadding(padding, padding, padding, 0);
        txtValue = new EditText(context);
        txtValue.setSingleLine(true);
        txtValue.setHint(mMessage);
        // With a null default the field starts empty and only the hint (the message) is visible.
        if (mDefaultValue != null)
            txtValue.setText(mDefaultValue);
        FontHelper.setViewTextStyleTypeFace(txtValue);
        body.addView(txtValue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(body);

        builder.setPositiveButton(R.string.dialog_select_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An untouched empty field reports "" rather than null, because the text is taken
                // from the EditText's content.
                if (mListener != null)
                    mListener.OnValueSelected(mRequestCode, txtValue.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A button click dismisses the dialog without cancelling it, so onCancel does not
                // also fire and the listener hears the cancel once.
                if (mListener != null)
                    mListener.OnCancelDialog(mRequestCode);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null)
            mListener.OnCancelDialog(mRequestCode);
    }
}
