/*
 * Shows a dialog that asks for a username and password and hands them back, together with a
 * request code, to a listener. The caller creates it through getNewInstance, which sets the title,
 * request code, prefilled username and listener before it is shown. onAttach keeps the host
 * activity, and onCreateDialog builds the header, the body and the buttons. onStart then fills the
 * fields and attaches the button handlers, which call the listener and dismiss the dialog.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.fragment.app.DialogFragment;

public class UsernamePasswrodSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Copied into the username field on every onStart, so the dialog opens with this name filled
     * in.
     */
    private String mSelectedUsername = "";

    /**
     * Set in onAttach and used by createHeader and the AlertDialog builder, so the fragment must
     * be attached before the dialog is built.
     */
    public AppCompatActivity mContext;
    /**
     * Passed back unchanged in both callbacks, so a caller that opens several such dialogs can
     * tell which one answered.
     */
    private int mRequestCode;
    private String mTitle;
    private OnValueSelectionDialogResultListener mOnValueSelectionDialogResultListener;
    /**
     * Assigned in createBody; onStart reads both fields, which is only valid after onCreateDialog
     * has inflated the layout.
     */
    public EditText txtUserName;
    public EditText txtPassword;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why configuration goes through setters instead.
     */
    public UsernamePasswrodSelectionDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the system has lost its title, request code, username and
        // listener, so it closes rather than silently drop the entered credentials.
        if (savedInstanceState != null)
            dismiss();
    }

    // Build dialog header
    private void createHeader(AlertDialog.Builder builder) {
        // Both values are pixel sizes and are used as the header's padding: the medium margin on
        // the left, top and right, and the smaller margin below.
        int spaceSmall = mContext.getResources().getDimensionPixelSize(R.dimen.xsmall_margin);
        int defaultSpace = mContext.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        // Title (header) text view
        TextView header = new TextView(mContext);
        header.setText(getTitle());
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));
        header.setPadding(defaultSpace, defaultSpace, defaultSpace, spaceSmall);
        header.setGravity(Gravity.RIGHT);
        header.setTextColor(getResources().getColor(R.color.dialog_title_color));
        FontHelper.setViewTextStyleTypeFace(header);

        builder.setCustomTitle(header);
    }

    private void createBody(AlertDialog.Builder builder) {

        // Inflated with no parent, and the view is then handed to the builder as the dialog's
        // content.
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_username_password_selection, null);

        txtUserName = (EditText)root.findViewById(R.id.txtUsername);
        txtPassword = (EditText)root.findViewById(R.id.txtPassword);

        FontHelper.setViewTextStyleTypeFace(txtUserName);
        FontHelper.setViewTextStyleTypeFace(txtPassword);

        builder.setView(root);
    }

    private void createDialogButtons(AlertDialog.Builder builder) {
        // Buttons
        builder.setPositiveButton(R.string.dialog_select_button_title, null);
        builder.setNegativeButton(R.string.dialog_cancel_button_title, null);
    }


    /**
     * Only configures a new fragment through its setters; the caller still has to show it with a
     * FragmentManager.
     */
    public static UsernamePasswrodSelectionDialog getNewInstance(int requestCode, String title,
                                                                 String captionFormat,
                                                                 OnValueSelectionDialogResultListener
                                                                      listener, String selectedUsername){
        UsernamePasswrodSelectionDialog fragment = new UsernamePasswrodSelectionDialog();
        fragment.setSelectedUsername(selectedUsername);
        fragment.setRequestCode(requestCode);
        fragment.setTitle(title);
        fragment.setOnValueSelectionDialogResultListener(listener);


        return fragment;
    }

    public OnValueSelectionDialogResultListener getOnValueDialogResultListener() {
        return mOnValueSelectionDialogResultListener;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getSelectedUsername() {
        return mSelectedUsername;
    }

    public String getTitle() {
        return mTitle;
    }


    @Override
    public void onAttach(Activity activity) {
        // The cast below rejects any host that is not an AppCompatActivity by rethrowing
        // ClassCastException with a message.
        super.onAttach(activity);

        try {
            mContext = (AppCompatActivity) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDialogCompleteResult");
        }
    }

    /**
     * The buttons are handled by the view click listeners set in onStart, not through this method.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Header, body and buttons are added to one builder before create(), so the finished
        // dialog has all three.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Build dialog controls
        createHeader(builder);
        createBody(builder);
        createDialogButtons(builder);

        // Build the dialog
        Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;       // Add animation to the dialog
        // FontTypeface
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface alertDialog) {
                // AlertDialog buttons exist only once the dialog is shown, which is why their
                // styling is done in onShow.
                Button negativeButton, positiveButton;

                negativeButton = ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                        (R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(negativeButton);

                positiveButton = ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                        (R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(positiveButton);
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and in that case no
        // views are touched.
        final androidx.appcompat.app.AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            // onStart runs each time the fragment becomes visible, so the username is reset to the
            // preset value and the password is cleared every time.
            txtUserName.setText(mSelectedUsername);
            txtPassword.setText("");

            txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        // When either field gains focus, the window asks for the soft keyboard to
                        // stay visible.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if(b){
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });


            // DialogFragment shows its dialog in super.onStart, so getButton returns real buttons
            // at this point.
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnValueSelectionDialogResultListener != null) {
                        // The username is lowercased with the default locale and the password is
                        // passed exactly as typed. For example, "Alice" and "Pw1" arrive as
                        // "alice" and "Pw1".
                        mOnValueSelectionDialogResultListener.OnvalueSelected(mRequestCode, txtUserName.getText().toString().toLowerCase(), txtPassword.getText().toString());

                    }
                    // The dialog closes even when no listener is set.
                    dismiss();
                }
            });

            Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnValueSelectionDialogResultListener != null) {
                        // The cancel path reports only the request code; nothing typed into the
                        // fields is passed on.
                        mOnValueSelectionDialogResultListener.OnCancelDialog(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
    }

    public void setOnValueSelectionDialogResultListener(OnValueSelectionDialogResultListener mOnValueSelectionDialogResultListener) {
        this.mOnValueSelectionDialogResultListener = mOnValueSelectionDialogResultListener;
    }

    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    public void setSelectedUsername(String mSelectedUsername) {
        this.mSelectedUsername = mSelectedUsername;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Represent callback interface to get the selected value on parent activity
     */
    public interface OnValueSelectionDialogResultListener {
        /**
         * The id parameter receives the lowercased username from the positive button.
         */
        public void OnvalueSelected(int requestCode, String id, String password);

        public void OnCancelDialog(int requestCode);
    }
}
