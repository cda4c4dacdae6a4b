/*
 * Shows a small dialog for typing a money amount and, optionally, a note, then reports the result
 * to a listener keyed by a request code. getNewInstance fills the settings, and onCreateDialog
 * builds the title, body and buttons from them once. onStart wires the buttons after the dialog is
 * shown. Submit parses the amount and rejects it with a toast while it exceeds a positive cap;
 * otherwise it calls OnValueSeleted and dismisses. Cancel calls OnCancelDialog and dismisses. The
 * settings live only in fields, so they must be set before the dialog is created.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;

import androidx.fragment.app.DialogFragment;
import unnamed.MoneyTextWatcher;
import unnamed.NumberParser;

public class CompactTransactionDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set in onAttach. The builder in onCreateDialog and the title view in createHeader both use
     * it, and the fragment lifecycle runs attach before dialog creation.
     */
    public AppCompatActivity mContext;
    private int mRequestCode;
    private String mTitle;
    public EditText txtAmount;
    public EditText txtNote;
    public TextView txtCurrencySign;
    private boolean mShowNoteOption;
    private boolean mShowDecimalPoints;
    /**
     * Zero or below turns the cap off, because the submit check first requires the cap to be
     * positive.
     */
    private double mMaxAmount;
    private String mMaxAmountErrorMsg;
    /**
     * May be null; both buttons then dismiss without reporting anything.
     */
    private OnCompactTransactionDialogResultListener mOnCompactTransactionDialogResultListener;

    /**
     * Reads the decimal and note settings once, at build time, so setter calls made after the
     * dialog exists do not change the shown views.
     */
    private void createBody(AlertDialog.Builder adb) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_compact_transaction, null);

        //Init components
        txtAmount = (EditText) v.findViewById(R.id.txtMoneyValue);
        txtNote = (EditText) v.findViewById(R.id.txtNote);
        txtCurrencySign = (TextView) v.findViewById(R.id.txtCurrencySign);

        txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The watcher receives the decimal setting read here and keeps it for the life of this
        // view.
        txtAmount.addTextChangedListener(new MoneyTextWatcher(txtAmount, isShowDecimalPoints()));
        txtCurrencySign.setText(GlobalParams.getActiveWalletCurrencySign());

        FontHelper.setViewDigitTypeFace(txtAmount);
        FontHelper.setViewDigitTypeFace(txtCurrencySign);
        FontHelper.setViewTextStyleTypeFace(txtNote);

        // A hidden note field still has its text read on submit, so the listener gets whatever
        // that field holds.
        if (getShowNoteOption())
            txtNote.setVisibility(View.VISIBLE);
        else
            txtNote.setVisibility(View.GONE);

        adb.setView(v);
    }

    /**
     * With null listeners the builder adds no click handling of its own. onStart then replaces the
     * button click listeners after show, so a rejected amount can leave the dialog open instead of
     * closing it on every click.
     */
    private void createDialogButtons(AlertDialog.Builder adb) {
        adb.setPositiveButton(R.string.dialog_submit_button_title, null);
        adb.setNegativeButton(R.string.dialog_cancel_button_title, null);
    }

    /**
     * Builds a custom title view with medium padding on the left, top and right, extra-small
     * padding below, and right-aligned text.
     */
    private void createHeader(AlertDialog.Builder adb) {
        int paddingVertical = mContext.getResources().getDimensionPixelSize(R.dimen.xsmall_margin);
        int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.medium_margin);

        TextView title = new TextView(mContext);
        title.setText(getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h2_font_size));
        title.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingVertical);
        title.setGravity(Gravity.RIGHT);
        title.setTextColor(getResources().getColor(R.color.dialog_title_color));

        FontHelper.setViewTextStyleTypeFace(title);
        adb.setCustomTitle(title);
    }

    /**
     * Only this factory sets every field. A dialog made with the constructor alone keeps request
     * code 0, a null title and listener, no cap, and both flags false.
     */
    public static CompactTransactionDialog getNewInstance(int requestCode,
                                                          String title,
                                                          boolean showNoteOption,
                                                          boolean showDecimalPoints,
                                                          double maxAmount,
                                                          String maxAmountErrorMsg,
                                                          OnCompactTransactionDialogResultListener onCompactTransactionDialogResultListener) {

        CompactTransactionDialog newDialog = new CompactTransactionDialog();
        newDialog.setRequestCode(requestCode);
        newDialog.setTitle(title);
        newDialog.setOnCompactTransactionDialogResultListener(onCompactTransactionDialogResultListener);
        newDialog.setShowNoteOption(showNoteOption);
        newDialog.setMaxAmount(maxAmount);
        newDialog.setMaxAmountErrorMsg(maxAmountErrorMsg);
        newDialog.setShowDecimalPoints(showDecimalPoints);
        return newDialog;
    }

    public double getMaxAmount() {
        return mMaxAmount;
    }

    public String getMaxAmountErrorMsg() {
        return mMaxAmountErrorMsg;
    }

    public OnCompactTransactionDialogResultListener getOnCompactTransactionDialogResultListener() {
        return mOnCompactTransactionDialogResultListener;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public boolean getShowNoteOption() {
        return mShowNoteOption;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowDecimalPoints() {
        return mShowDecimalPoints;
    }

    /**
     * Any activity that is not an AppCompatActivity fails the cast, and the failure is rethrown as
     * a ClassCastException carrying the activity's description.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = (AppCompatActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDialogCompleteResult");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the system has lost its listener, title and amount cap, so it
        // closes rather than silently drop the user's entry.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog returned here is discarded; an AlertDialog built from the fields is
        // returned in its place.
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        createHeader(adb);
        createBody(adb);
        createDialogButtons(adb);

        AlertDialog dialog = adb.create();
        // The animation style is written into the window attributes before the dialog is shown, so
        // it applies to its appearance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;

        // Button views exist only once the dialog is shown, so their size and typeface are applied
        // here rather than through the builder.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(b);

                b = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(b);
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This is the AlertDialog from onCreateDialog. When it is null, no listeners are attached.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {

            // Forces the soft keyboard visible whenever the amount field gains focus.
            txtAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });

            // Runs after super.onStart, where the fragment has already shown the dialog, so
            // getButton returns the real buttons.
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    double inputValue = NumberParser.parseDouble(txtAmount.getText().toString());
                    // Example: with a cap of 500, an entry of 750 shows the toast and keeps the
                    // dialog open, while 500 passes because the test is strictly greater.
                    if (getMaxAmount() > 0 && inputValue > getMaxAmount()) {
                        ToastHelper.showMessage(mContext ,getString(R.string.attention), getMaxAmountErrorMsg());
                    } else {
                        if (mOnCompactTransactionDialogResultListener != null) {
                            // The note text is read even when its field is hidden.
                            mOnCompactTransactionDialogResultListener.OnValueSeleted(mRequestCode, inputValue, txtNote.getText().toString());
                        }
                        CompactTransactionDialog.this.dismiss();
                    }
                }
            });

            Button nagativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            nagativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCompactTransactionDialogResultListener != null) {
                        mOnCompactTransactionDialogResultListener.OnCancelDialog(getRequestCode());
                    }
                    CompactTransactionDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Writes the same field as setShowDecimalPoints.
     */
    public void setAllowDecimalValue(boolean showNoteOption) {
        this.mShowDecimalPoints = showNoteOption;
    }

    public void setMaxAmount(double maxAmount) {
        this.mMaxAmount = maxAmount;
    }

    public void setMaxAmountErrorMsg(String maxAmountErrorMsg) {
        this.mMaxAmountErrorMsg = maxAmountErrorMsg;
    }

    public void setOnCompactTransactionDialogResultListener(OnCompactTransactionDialogResultListener onCompactTransactionDialogResultListener) {
        this.mOnCompactTransactionDialogResultListener = onCompactTransactionDialogResultListener;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setShowDecimalPoints(boolean showDecimalPoints) {
        this.mShowDecimalPoints = showDecimalPoints;
    }

    public void setShowNoteOption(boolean showNoteOption) {
        this.mShowNoteOption = showNoteOption;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Both callbacks receive the request code given to getNewInstance, so one listener can tell
     * several dialogs apart.
     */
    public interface OnCompactTransactionDialogResultListener {
        void OnValueSeleted(int requestCode, double result, String note);

        void OnCancelDialog(int requestCode);
    }
}
