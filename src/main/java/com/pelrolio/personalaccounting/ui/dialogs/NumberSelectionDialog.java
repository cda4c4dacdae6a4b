/*
 * Shows a dialog for entering a single number and reports it, or a cancel, to a listener with a
 * caller-chosen request code. getNewInstance stores the settings in plain fields. onAttach keeps
 * the host activity, and onCreateDialog builds the title, the input field and the buttons from it.
 * The input field formats text as it is typed through MoneyTextWatcher. onStart, which runs after
 * the dialog is shown, attaches the button handlers. The select handler normalizes the text,
 * strips direction marks, parses it and reports the number. If the fragment is recreated from
 * saved state, onCreate dismisses it at once.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import androidx.fragment.app.DialogFragment;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;
import unnamed.MoneyTextWatcher;

/**
 * Single-value counterpart of the range dialog, without any validation of the entered value.
 */
public class NumberSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public EditText txtNumberValue;
    public AppCompatActivity mContext;
    private OnNumberSelectionDialogResultListener mOnNumberSelectionDialogResultListener;
    private int mRequestCode;
    private String mTitle;
    /**
     * Zero is shown as an empty field rather than as formatted text.
     */
    private double mSelectedNumber = 0;
    private boolean mAllowDecimalValue;
    private boolean mAllowSignedValue;
    private boolean mShowCurrencySign = false;

    /**
     * Inflates the single-number layout, sets the keyboard type from the two flags, attaches the
     * formatting watcher and fills in the starting value.
     */
    private void createBody(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //Add some fields to the layout

        @SuppressLint("InflateParams") View fields = inflater.inflate(R.layout.dialog_number_selection, null);
        txtNumberValue = fields.findViewById(R.id.txtNumber);

        if (isAllowDecimalValue() && isAllowSignedValue()) {
            txtNumberValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (isAllowDecimalValue()) {
            txtNumberValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (isAllowSignedValue()) {
            txtNumberValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            txtNumberValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // The watcher is added before the setText below, so the starting value also passes through
        // it.
        txtNumberValue.addTextChangedListener(new MoneyTextWatcher(txtNumberValue, true));

        FontHelper.setViewDigitTypeFace(txtNumberValue);
        FontHelper.setViewDigitTypeFace(fields.findViewById(R.id.txtAmountCurrencySign));

        ((TextView) fields.findViewById(R.id.txtAmountCurrencySign)).setText(GlobalParams.getActiveWallet().getCurrencyType().getCurrencySign());

        if (!isShowCurrencySign()) {
            fields.findViewById(R.id.txtAmountCurrencySign).setVisibility(View.GONE);
        }

        // In both modes a non-zero value is formatted with CurrencyFormatter, and zero leaves the
        // field empty for fresh typing.
        if (isAllowDecimalValue())
            txtNumberValue.setText(mSelectedNumber == 0 ? "" : CurrencyFormatter.format(mSelectedNumber));
        else
            txtNumberValue.setText(mSelectedNumber == 0 ? "" : CurrencyFormatter.format(mSelectedNumber));

        builder.setView(fields);
    }

    private void createDialogButtons(AlertDialog.Builder builder) {
        // Add the buttons
        builder.setPositiveButton(R.string.dialog_select_button_title, null);
        builder.setNegativeButton(R.string.dialog_cancel_button_title, null);
    }

    /**
     * Builds a right-aligned title view with large padding on three sides and small padding at the
     * bottom, in place of the builder's default title.
     */
    private void createHeader(AlertDialog.Builder builder) {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.xsmall_margin);
        int paddingLarge = mContext.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(getTitle());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));

        tvTitle.setPadding(paddingLarge, paddingLarge, paddingLarge, padding);
        tvTitle.setGravity(Gravity.RIGHT);
        tvTitle.setTextColor(getResources().getColor(R.color.dialog_title_color));

        FontHelper.setViewTextStyleTypeFace(tvTitle);

        builder.setCustomTitle(tvTitle);
    }

    /**
     * Settings live only in this instance's fields. onCreate closes a recreated instance, which
     * would not have them.
     */
    public static NumberSelectionDialog getNewInstance(final int requestCode, final String title
            , final OnNumberSelectionDialogResultListener onNumberSelectionDialogResultListener, final double selectedValue
            , final boolean allowDecimalValue, final boolean allowSignedValue, final boolean showCurrencySign) {
        final NumberSelectionDialog dialog = new NumberSelectionDialog();
        dialog.setSelectedNumber(selectedValue);
        dialog.setRequestCode(requestCode);
        dialog.setTitle(title);
        dialog.setOnNumberSelectionDialogResultListener(onNumberSelectionDialogResultListener);
        dialog.setAllowDecimalValue(allowDecimalValue);
        dialog.setAllowSignedValue(allowSignedValue);
        dialog.setShowCurrencySign(showCurrencySign);
        return dialog;
    }

    public OnNumberSelectionDialogResultListener getOnNumberDialogResultListener() {
        return mOnNumberSelectionDialogResultListener;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public double getSelectedNumber() {
        return mSelectedNumber;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isAllowDecimalValue() {
        return mAllowDecimalValue;
    }

    public boolean isAllowSignedValue() {
        return mAllowSignedValue;
    }

    public boolean isShowCurrencySign() {
        return mShowCurrencySign;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = (AppCompatActivity) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDialogCompleteResult");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do here
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the system has lost its listener, title and value, so it closes
        // rather than silently drop the user's selection.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // createBody runs here and assigns txtNumberValue, which the onStart handlers depend on.
        super.onCreateDialog(savedInstanceState);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        createHeader(builder);
        createBody(builder);
        createDialogButtons(builder);

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Replaces the window animation with the fade style before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;
        // The buttons exist only once the dialog is set up, so their font size and typeface are
        // applied when it shows.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button negativeButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(negativeButton);
                Button positiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(positiveButton);
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        // Null when the fragment is not shown as a dialog; then no handlers are attached.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {

            // Gaining focus forces the soft keyboard to stay visible for the dialog window.
            txtNumberValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            // Setting the listener on the button view replaces AlertDialog's automatic dismiss, so
            // the handler closes the dialog itself.
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Strip right-to-left and left-to-right marks before parsing
                    double number = NumberParser.parseDouble(DateTextFormatter.normalize(txtNumberValue.getText().toString()).replaceAll("\u200f", "").replaceAll("\u200e", ""));

                    // Any parsed value is reported, with no range or sign check here; the keyboard
                    // type set in createBody is the only limit on input.
                    if (mOnNumberSelectionDialogResultListener != null)
                        mOnNumberSelectionDialogResultListener.OnNumberSelected(mRequestCode, number);
                    dismiss();
                }
            });

            // Only this button notifies OnCancelDialog. Closing the dialog by other means does not
            // pass through this handler.
            Button cancelButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnNumberSelectionDialogResultListener != null)
                        mOnNumberSelectionDialogResultListener.OnCancelDialog(getRequestCode());
                    dismiss();
                }
            });
        }
    }

    public void setAllowDecimalValue(boolean allowDecimalValue) {
        mAllowDecimalValue = allowDecimalValue;
    }

    public void setAllowSignedValue(boolean allowSignedValue) {
        mAllowSignedValue = allowSignedValue;
    }

    public void setOnNumberSelectionDialogResultListener(OnNumberSelectionDialogResultListener onNumberSelectionDialogResultListener) {
        mOnNumberSelectionDialogResultListener = onNumberSelectionDialogResultListener;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * A value of 0 makes createBody show an empty field.
     */
    public void setSelectedNumber(double selectedNumber) {
        mSelectedNumber = selectedNumber;
    }

    public void setShowCurrencySign(boolean showCurrencySign) {
        mShowCurrencySign = showCurrencySign;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The host implements this to receive the single value or the cancel, keyed by the request
     * code given to getNewInstance.
     */
    public interface OnNumberSelectionDialogResultListener {
        void OnNumberSelected(int requestCode, double selectedValue);

        void OnCancelDialog(int requestCode);
    }
}
