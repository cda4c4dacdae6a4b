/*
 * Shows a message with a close button and an action button. The text is handed to the dialog
 * before display and applied each time it starts. The factory or setContent stores the message and
 * button label in fields, onCreateView inflates the layout and routes both buttons to onClick, and
 * onStart copies the stored text into the views. Only the close button dismisses the dialog, while
 * the action button just calls the listener.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.ui.view.TextViewEx;

import androidx.fragment.app.DialogFragment;

public class TakhfifanDialog extends DialogFragment implements View.OnClickListener {

    private View btnClose;
    private TextViewEx txtMessage;
    private TextView btnOkAction;

    private String _message;
    private String _okAction;
    private IDialogActionListener dialogActionListener;

    public interface IDialogActionListener{
        public void onBtnOkAction();
    }

    /**
     * The arguments are kept in plain fields rather than a Bundle and are shown when the dialog
     * starts.
     */
    public static TakhfifanDialog getInstance(String message, String okAction, IDialogActionListener listener) {
        TakhfifanDialog dlg = new TakhfifanDialog();
        dlg._message = message;
        dlg._okAction = okAction;
        dlg.dialogActionListener = listener;
        return dlg;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view identity against the references captured in onCreateView.
        if (v == btnClose){
            dismiss();
        } else if (v == btnOkAction){
            // The dialog stays open after the action, so the listener must dismiss it if needed.
            if (dialogActionListener != null)
                dialogActionListener.onBtnOkAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.dialog_takhfifan, container, false);
        btnClose = mainView.findViewById(R.id.btnClose);
        btnOkAction = mainView.findViewById(R.id.btnOkAction);
        txtMessage = mainView.findViewById(R.id.txtMessage);
        txtMessage.setWrapEnabled(true);
        FontHelper.setViewDigitTypeFace(mainView);

        btnClose.setOnClickListener(this);
        btnOkAction.setOnClickListener(this);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background lets the layout's own shape show, and the no-title
            // feature is requested before the fragment's view is placed in the dialog.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the text here rather than in onCreateView means values changed through
        // setContent appear the next time the dialog starts.
        txtMessage.setText(_message);
        btnOkAction.setText(_okAction);
    }

    public void setContent(String message, String okAction){
        _message = message;
        _okAction = okAction;
    }

}
