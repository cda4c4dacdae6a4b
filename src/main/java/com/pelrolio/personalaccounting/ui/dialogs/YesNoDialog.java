/*
 * Builds a question AlertDialog from fields set by getNewInstance. It has a custom title, a
 * vertical body with a right-aligned message and possibly a check box, and yes/no buttons added
 * only when their titles are non-empty. Each click calls the listener with the stored request code
 * and payload, and onCancel does the same for a system cancel. The dialog's buttons are restyled
 * in onShow to match the body text. createTitleView and isEmpty are package-visible so the other
 * dialogs in this package reuse the same title look and empty test.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

/**
 * Question dialog: a title, a message, an optional check box and up to two buttons. The answer
 * goes to the listener with the request code and the payload given to getNewInstance; the yes
 * answer also carries the check box state. An empty button text hides that button, an empty
 * check box text hides the check box. Settings live in instance fields only.
 */
public class YesNoDialog extends DialogFragment {

    /**
     * The payload is handed back exactly as given to getNewInstance, so a caller can attach the
     * item the question is about and read it back in the answer.
     */
    public interface OnYesNoDialogResultListener {
        void OnYesDialogResult(int requestCode, Object payLoad, boolean isChecked);

        void OnNoDialogResult(int requestCode, Object payLoad);

        void OnCancelDialogResult(int requestCode, Object payLoad);
    }

    private int mRequestCode;
    private String mTitle;
    private String mMessage;
    private String mCheckBoxText;
    private String mYesTitle;
    private String mNoTitle;
    private OnYesNoDialogResultListener mListener;
    private Object mPayLoad;
    /**
     * Remains null when no check box was built; the yes click reads null as unchecked.
     */
    private CheckBox chkQuestion;

    public static YesNoDialog getNewInstance(int requestCode, String title, String message, String yesTitle, String noTitle,
                                             OnYesNoDialogResultListener listener, Object payLoad, boolean cancelable) {
        // Passes "" as the check box text, which isEmpty treats as no check box.
        return getNewInstance(requestCode, title, message, "", yesTitle, noTitle, listener, payLoad, cancelable);
    }

    public static YesNoDialog getNewInstance(int requestCode, String title, String message, String checkBoxText, String yesTitle, String noTitle,
                                             OnYesNoDialogResultListener listener, Object payLoad, boolean cancelable) {
        YesNoDialog dialog = new YesNoDialog();
        dialog.mRequestCode = requestCode;
        dialog.mTitle = title;
        dialog.mMessage = message;
        dialog.mCheckBoxText = checkBoxText;
        dialog.mYesTitle = yesTitle;
        dialog.mNoTitle = noTitle;
        dialog.mListener = listener;
        dialog.mPayLoad = payLoad;
        // With cancelable false, back press and outside touch do not cancel the dialog, so
        // OnCancelDialogResult does not arrive from them.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!isEmpty(mTitle)) {
            builder.setCustomTitle(createTitleView(context, mTitle));
        }

        // Top and side padding only; the bottom edge is left to the button bar.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.medium_margin);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, 0);

        TextView txtMessage = new TextView(context);
        txtMessage.setText(mMessage);
        txtMessage.setGravity(Gravity.RIGHT);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
        // second time.
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h3_font_size));
        FontHelper.setViewTextStyleTypeFace(txtMessage);
        body.addView(txtMessage);

        if (!isEmpty(mCheckBoxText)) {
            chkQuestion = new CheckBox(context);
            chkQuestion.setText(mCheckBoxText);
            FontHelper.setViewTextStyleTypeFace(chkQuestion);
            body.addView(chkQuestion);
        }
        builder.setView(body);

        // If both titles are empty, no button is added and the dialog has no button on screen.
        if (!isEmpty(mYesTitle)) {
            builder.setPositiveButton(mYesTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null)
                        mListener.OnYesDialogResult(mRequestCode, mPayLoad, chkQuestion != null && chkQuestion.isChecked());
                }
            });
        }
        if (!isEmpty(mNoTitle)) {
            builder.setNegativeButton(mNoTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null)
                        mListener.OnNoDialogResult(mRequestCode, mPayLoad);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        // The buttons are styled once the dialog is shown, when the AlertDialog has built its
        // button views. styleButton ignores a null button.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                styleButton(((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE));
                styleButton(((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called for a cancel only, not for the no button, so a single answer reaches the
        // listener.
        super.onCancel(dialog);
        if (mListener != null)
            mListener.OnCancelDialogResult(mRequestCode, mPayLoad);
    }

    private void styleButton(Button button) {
        if (button != null) {
            // Uses the same h3 size as the message, so the buttons and the body text match.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
            FontHelper.setViewTextStyleTypeFace(button);
        }
    }

    /**
     * Padding is medium on the left, top and right and extra-small below, which keeps the title
     * close to the body. The title is right-aligned like the message.
     */
    static TextView createTitleView(Context context, String title) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.xsmall_margin);
        int paddingLarge = context.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.h2_font_size));
        tvTitle.setPadding(paddingLarge, paddingLarge, paddingLarge, padding);
        tvTitle.setGravity(Gravity.RIGHT);
        tvTitle.setTextColor(context.getResources().getColor(R.color.dialog_title_color));
        FontHelper.setViewTextStyleTypeFace(tvTitle);
        return tvTitle;
    }

    /**
     * Only null and "" count as empty. A string of spaces is not empty, so it still shows its
     * title, box or button.
     */
    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
