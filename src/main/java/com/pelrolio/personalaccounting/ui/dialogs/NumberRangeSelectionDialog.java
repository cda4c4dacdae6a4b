/*
 * Shows a dialog where the user enters a lower and an upper number and reports the pair, or a
 * cancel, to a listener together with a caller-chosen request code. A caller builds it with
 * getNewInstance, which fills plain fields before the fragment is shown. onAttach keeps the host
 * as an AppCompatActivity. onCreateDialog then uses that activity to build the title, the two
 * input fields and the buttons, in that order. onStart runs after the dialog is shown and replaces
 * the button handlers, so the select button can reject a range whose lower value exceeds the upper
 * one while keeping the dialog open.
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
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import androidx.fragment.app.DialogFragment;
import unnamed.NumberParser;

/**
 * Dialog fragment that also acts as the dialog's click listener. The buttons themselves are wired
 * in onStart.
 */
public class NumberRangeSelectionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Assigned in createBody and read by the handlers in onStart, so onCreateDialog must have run
     * before those handlers fire.
     */
    public EditText txtFromAmount;
    public EditText txtToAmount;
    public AppCompatActivity mContext;
    private OnNumberSelectionDialogResultListener mOnNumberSelectionDialogResultListener;
    private int mRequestCode;
    private String mTitle;
    /**
     * Index 0 is the lower bound and index 1 the upper bound; createBody reads both, so any array
     * passed in must hold at least two values.
     */
    private double[] mSelectedNumbers = new double[]{0, 0};
    private boolean mAllowDecimalValue;
    private boolean mAllowSignedValue;
    private boolean mShowCurrencySign = false;

    /**
     * Inflates the range layout and fills both fields from mSelectedNumbers. It sets their
     * keyboard type from the decimal and signed flags and shows or hides the currency signs.
     */
    private void createBody(AlertDialog.Builder builder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //Add some fields to the layout

        @SuppressLint("InflateParams") View fields = inflater.inflate(R.layout.dialog_number_range_selection, null);
        txtFromAmount = fields.findViewById(R.id.txtFromAmount);
        txtToAmount = fields.findViewById(R.id.txtToAmount);

        // With decimals allowed the double is printed as is, e.g. 12.5 gives "12.5". Otherwise it
        // is cast to long, which drops the fraction toward zero, e.g. 12.9 gives "12" and -3.7
        // gives "-3".
        if (isAllowDecimalValue()) {
            txtFromAmount.setText(String.valueOf(mSelectedNumbers[0]));
            txtToAmount.setText(String.valueOf(mSelectedNumbers[1]));
        } else {
            txtFromAmount.setText(String.valueOf((long) mSelectedNumbers[0]));
            txtToAmount.setText(String.valueOf((long) mSelectedNumbers[1]));
        }

        // Only the exact text "0" is cleared, so a zero bound shows as an empty field in
        // whole-number mode. In decimal mode a zero prints as "0.0" and stays.
        if (txtFromAmount.getText().toString().equals("0"))
            txtFromAmount.setText("");

        if (txtToAmount.getText().toString().equals("0"))
            txtToAmount.setText("");

        // The decimal and signed flags are independent, so the four branches cover every
        // combination of the two InputType flags.
        if (isAllowDecimalValue() && isAllowSignedValue()) {
            txtFromAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (isAllowDecimalValue()) {
            txtFromAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (isAllowSignedValue()) {
            txtFromAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            txtFromAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The upper field copies the lower field's type, so both fields accept the same
        // characters.
        txtToAmount.setInputType(txtFromAmount.getInputType());

        FontHelper.setViewDigitTypeFace(txtFromAmount);
        FontHelper.setViewDigitTypeFace(txtToAmount);

        FontHelper.setViewDigitTypeFace(fields.findViewById(R.id.txtFromAmountCurrencySign));
        FontHelper.setViewDigitTypeFace(fields.findViewById(R.id.txtToAmountCurrencySign));

        ((TextView) fields.findViewById(R.id.txtFromAmountCurrencySign)).setText(GlobalParams.getActiveWallet().getCurrencyType().getCurrencySign());
        ((TextView) fields.findViewById(R.id.txtToAmountCurrencySign)).setText(GlobalParams.getActiveWallet().getCurrencyType().getCurrencySign());

        if (!isShowCurrencySign()) {
            fields.findViewById(R.id.txtFromAmountCurrencySign).setVisibility(View.GONE);
            fields.findViewById(R.id.txtToAmountCurrencySign).setVisibility(View.GONE);
        }

        builder.setView(fields);
    }

    /**
     * The listeners are null because onStart installs the real ones. A handler set on the button
     * view itself replaces AlertDialog's automatic dismiss, which lets validation keep the dialog
     * open.
     */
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
     * Each setting is stored only in this instance's fields, not in a Bundle, so the values exist
     * only while this object lives.
     */
    public static NumberRangeSelectionDialog getNewInstance(final int requestCode, final String title
            , final OnNumberSelectionDialogResultListener onNumberSelectionDialogResultListener, final double[] selectedValue
            , final boolean allowDecimalValue, final boolean allowSignedValue, final boolean showCurrencySign) {
        final NumberRangeSelectionDialog dialog = new NumberRangeSelectionDialog();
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

    /**
     * Returns the stored array itself. The select button reports a new array instead, so this
     * keeps the initial values.
     */
    public double[] getSelectedNumber() {
        return mSelectedNumbers;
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
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // createBody must run inside this method because it assigns the EditText fields that
        // onStart dereferences.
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
        // getButton returns the buttons only once the dialog is set up, so their font size and
        // typeface are applied when it shows.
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
        // getDialog is null when the fragment is not shown as a dialog; then no handlers are
        // attached.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {

            // Gaining focus forces the soft keyboard to stay visible for the dialog window.
            txtFromAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            txtToAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            // Because this handler replaces the default one, the dialog closes only through the
            // dismiss call below.
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double fromAmount = NumberParser.parseDouble(txtFromAmount.getText().toString());
                    double toAmount = NumberParser.parseDouble(txtToAmount.getText().toString());

                    // Equal bounds are accepted. For example, from 100 and to 50 shows the error
                    // snackbar and returns, so the dialog stays open. From 50 and to 50 goes on to
                    // the listener.
                    if (fromAmount > toAmount) {
                        /** Show error in Snack bar */
                        SnackBarHelper.showSnack(UiHelper.getActivityRootView(getActivity()), SnackBarHelper.SnackState.Error
                                , getString(R.string.error_msg_amounts_incorrect));
                        return;
                    }

                    if (mOnNumberSelectionDialogResultListener != null)
                        mOnNumberSelectionDialogResultListener.OnNumberSelected(mRequestCode, new double[]{fromAmount, toAmount});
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
     * Stores the caller's array reference rather than a copy.
     */
    public void setSelectedNumber(double[] selectedNumber) {
        mSelectedNumbers = selectedNumber;
    }

    public void setShowCurrencySign(boolean showCurrencySign) {
        mShowCurrencySign = showCurrencySign;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The host implements this to receive the result. Both methods get back the request code that
     * was given to getNewInstance, so one listener can serve several dialogs.
     */
    public interface OnNumberSelectionDialogResultListener {
        void OnNumberSelected(int requestCode, double[] selectedValues);

        void OnCancelDialog(int requestCode);
    }
}
