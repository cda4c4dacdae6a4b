/*
 * Shows a calculator keypad in a frameless dialog that builds an amount or an arithmetic
 * expression in an EditText and returns a non-negative result to a listener. getNewInstance sets
 * the request code, options, initial value and listener before the dialog is shown. createBody
 * wires every tagged key to viewClickListner, which passes the tag to CalcButtonPressed.
 * CalcButtonPressed edits the text at the cursor and then reformats it through
 * reformatTextToNumeric(Editable). The "=" key hands the text to validateMoneyText, which reports
 * the value and dismisses, or shakes the field when the value is negative or cannot be evaluated.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;

import androidx.fragment.app.DialogFragment;
import unnamed.NumberParser;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;

public class CalculatorDialog extends DialogFragment implements
        android.content.DialogInterface.OnClickListener {

    /**
     * Callback for the final amount, together with the request code the caller gave so it can tell
     * several dialogs apart.
     */
    public interface OnAmountSelectionDialogResultListener {
        public void OnAmountSelected(int requestCode, double selectedValue);
    }

    public EditText txtAmount;
    public int mRequestCode;
    /**
     * Initial amount; it is written into the field only when it is non-zero, otherwise the
     * layout's own text stays.
     */
    public double mSelectedValue = 0.0;
    /**
     * Gates the "." key and is passed to the expression evaluator when "=" is pressed.
     */
    public boolean mAllowDecimalValue = false;

    public boolean mAllowSignedValue = false;

    public boolean mShowCurrencySign = false;
    public String mCurrencySign;

    public OnAmountSelectionDialogResultListener mOnAmountSelectionDialogResultListener;

    private View createBody() {
        View diagView = getActivity().getLayoutInflater().inflate(R.layout.dialog_calculator, null);
        txtAmount = (EditText) diagView.findViewById(R.id.txtAmount);

        diagView.findViewById(R.id.calcBtnBackspace).setOnClickListener(viewClickListner);
        // A long press resets the field to "0"; returning false leaves the press unconsumed.
        diagView.findViewById(R.id.calcBtnBackspace).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                txtAmount.setText("0");
                return false;
            }
        });

        // Every TextView in the layout gets the shared listener, which ignores views without a
        // tag. txtAmount is itself a TextView, so its listener set further down replaces this one;
        // that order must be kept.
        ArrayList allNumberViews = UiHelper.findAllChildViewsByType((ViewGroup) diagView, TextView.class);
        for (int i = 0; i < allNumberViews.size(); i++) {
            TextView txt = (TextView) allNumberViews.get(i);
            txt.setOnClickListener(viewClickListner);
        }

        diagView.findViewById(R.id.calcBtnEqual).setOnClickListener(viewClickListner);

        if (mSelectedValue != 0) {
            txtAmount.setText(CurrencyFormatter.format(mSelectedValue));
        }

        FontHelper.setViewDigitBoldStyleTypeFace(diagView);
        // Both focus and taps on the field hide the keyboard, so input comes only from the
        // on-screen keys.
        txtAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                hideSoftKeyboard();
            }
        });
        txtAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
            }
        });

        return diagView;
    }

    /**
     * The factory stores everything on public fields rather than in fragment arguments, so none of
     * it survives recreation (see onCreate).
     */
    public static CalculatorDialog getNewInstance(int requestCode,
                                                  OnAmountSelectionDialogResultListener resultListner,
                                                  String currencySign, double selectedValue,
                                                  boolean allowDecimalValue, boolean allowSignedValue, boolean showCurrencySign) {
        CalculatorDialog numberDialog = new CalculatorDialog();
        numberDialog.setRequestCode(requestCode);
        numberDialog.mAllowDecimalValue = allowDecimalValue;
        numberDialog.mAllowSignedValue = allowSignedValue;
        numberDialog.mShowCurrencySign = showCurrencySign;
        numberDialog.mCurrencySign = currencySign;
        numberDialog.mSelectedValue = selectedValue;
        numberDialog.setOnNumberSelectionDialogResultListener(resultListner);
        return numberDialog;
    }

    private void CalcButtonPressed(String tag) {

        hideSoftKeyboard();

        // An empty field becomes "0" so that the cursor and token logic below always has a
        // character to work with.
        if (txtAmount.getText().toString().trim().equals("")) {
            txtAmount.setText("0");
        }

        int startCursor = Selection.getSelectionStart(txtAmount.getText());

        Editable text = txtAmount.getText();
        // Commas and direction marks are stripped and the digits normalized, giving the "=" branch
        // text that can be parsed or evaluated.
        String balance = txtAmount.getText().toString().replace(",", "").replaceAll("\u200f", "").replaceAll("\u200e", "").trim();
        balance = DateTextFormatter.normalizeDigits(balance);
        String[] code = splitTextByReg(balance);
        String lastNumber = code[code.length - 1].replace(",", "");


        switch (tag) {
            case "=":
                validateMoneyText(balance, mAllowDecimalValue);
                return;

            // Clearing always leaves "0" rather than an empty field.
            case "c":
                if (text != null)
                    text.clear();
                if (text.length() == 0) {
                    text.append("0");
                }
                break;

            // Deletes the character before the cursor, does nothing at position 0, and refills an
            // emptied field with "0".
            case "del":
                if (text != null && startCursor > 0)
                    text.delete(startCursor - 1, startCursor);

                if (text.length() == 0) {
                    text.append("0");
                }

                // Remove trailing direction marks left after the deleted character
                for (int i = 0; i < text.length(); i++) {
                    String term = text.subSequence(0, text.length()).toString();
                    term = term.substring(text.length() - 1, text.length());
                    if (term.equals("\u200e") || term.equals("\u200f"))
                        text.delete(text.length() - 1, text.length());
                    else
                        break;
                }
                break;

            // Operators are ignored while the field is empty or holds only "0". A digit before the
            // cursor gets the operator inserted after it; any other character is replaced, so
            // pressing "-" on "12+" yields "12-" instead of "12+-".
            case "+":
            case "-":
            case "*":
            case "/":
                String str = DateTextFormatter.normalizeDigits(text.toString());
                if (str.length() != 0 && !str.replaceAll("\u200e", "").replaceAll("\u200f", "").equals("0")) {
                    if (str.length() > 0) {
                        if (isNumber(str.charAt(startCursor > 0 ? startCursor - 1 : startCursor)))
                            text.insert(startCursor, tag);
                        else
                            text.replace(startCursor > 0 ? startCursor - 1 : startCursor, startCursor, tag);
                    } else
                        text.insert(startCursor, tag);
                }

                break;

            // "." is dropped when decimals are off; otherwise it falls through and is inserted
            // like a digit.
            case ".":
                if (!mAllowDecimalValue)
                    return;
            case "0":
            case "00":
            case "000":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":

                if (tag.equals(".") && !mAllowDecimalValue)
                    return;

                // Zeros at the very start are refused so that a number cannot gain leading zeros.
                if ((tag.equals("0") || tag.equals("00") || tag.equals("000")) && startCursor == 0)
                    return;

                // A lone "0" placeholder is replaced instead of being extended, so pressing 5
                // gives "5" and not "05".
                if (text.length() == 1 && text.charAt(0) == '0') {
                    text.replace(0, 1, tag);
                    txtAmount.setSelection(1);
                } else
                    text.insert(startCursor, tag);

                break;

            default:
                break;
        }

        // Every edit except "=" rebuilds the whole text, so formatting stays consistent however
        // the text was changed.
        reformatTextToNumeric(text);

    }

    public View.OnClickListener viewClickListner = new View.OnClickListener() {

        public void onClick(View v) {

            if (v.getTag() != null) {
                CalcButtonPressed(v.getTag().toString());
            }
        }
    };

    /**
     * The window is marked to keep the keyboard hidden, and any open keyboard is closed through
     * InputMethodManager. The null check covers the call from onCreateView, which runs before
     * createBody assigns txtAmount.
     */
    private void hideSoftKeyboard() {
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (txtAmount != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtAmount.getWindowToken(), 0);
        }
    }

    private boolean isNumber(char ch) {
        return (ch >= '0' && ch <= '9');
    }

    /**
     * For each token, a trailing "." is removed before formatting and appended again afterwards,
     * so a number still being typed keeps its decimal point.
     */
    private String reformatTextToNumeric(String moneyStr) {
        String[] strTkns = splitTextByReg(moneyStr);
        String res = "";
        for (String s : strTkns) {
            boolean isDot = false;
            if (s.endsWith(".")) {
                isDot = true;
                s = s.substring(0, s.length() - 1);
            }
            if (!s.equals("0"))
                if (DateTextFormatter.isNumeric(s)) {
                    s = CurrencyFormatter.format(Double.valueOf(s));
                }
            if (isDot)
                s += ".";
            res += s;
        }

        return res;
    }

    /**
     * Commas and direction marks are removed, and the text is then split into numbers and
     * operators. Numeric tokens other than "0" are rewritten with CurrencyFormatter. Every other
     * token, including operators and a bare "0", gets a left-to-right mark in front. For "1234+5"
     * the result is format(1234), then mark plus "+", then format(5). The editable is then cleared
     * and refilled with that string.
     */
    private void reformatTextToNumeric(Editable editable) {
        String value = editable.toString();
        value = value.replaceAll(",", "");
        value = value.replaceAll("\u200f", "");
        value = value.replaceAll("\u200e", "");
        String[] strTkns = value.split("(?<=[-+*/])|(?=[-+*/])");
        String res = "";
        for (String s : strTkns) {
            boolean isOK = false;

            if (!s.equals("0"))
                if (DateTextFormatter.isNumeric(s)) {
                    s = CurrencyFormatter.format(NumberParser.parseDouble(s));
                    isOK = true;
                }
            // Non-numeric tokens are prefixed with a left-to-right mark
            if (!isOK)
                s = "\u200e" + s;
            res += s;
        }
        editable.clear();
        editable.append(res);
    }

    /**
     * The lookbehind and lookahead split on both sides of each operator and keep the operators as
     * tokens, so "12+3-4" becomes "12", "+", "3", "-", "4".
     */
    private String[] splitTextByReg(String moneyStr) {
        moneyStr.toString().replaceAll(",", "");
        String[] strTkns = moneyStr.split("(?<=[-+*/])|(?=[-+*/])");

        return strTkns;
    }

    /**
     * A plain number is reported directly. Anything else is treated as an expression and evaluated
     * by DatabaseHelper.evaluateMathString. A negative result, or a null result from the
     * evaluator, only shakes the field and leaves the dialog open. The dialog is dismissed only
     * when a listener is set, so without one it stays open even on a valid result.
     */
    private void validateMoneyText(String balanceStr, boolean allowDecimalValue) {
        String balance = balanceStr.replaceAll(",", "");
        balance = balance.replaceAll("\u200f", "");
        balance = balance.replaceAll("\u200e", "");

        if (DateTextFormatter.isNumeric(balance)) {
            if (NumberParser.parseDouble(balance) < 0) {

                AnimateHelper.shake(txtAmount);

                return;
            } else {
                if (mOnAmountSelectionDialogResultListener != null) {
                    mOnAmountSelectionDialogResultListener.OnAmountSelected(mRequestCode,
                            NumberParser.parseDouble(balance));

                    dismiss();
                }
            }
        } else {

            Object tst = DatabaseHelper.evaluateMathString(balance, allowDecimalValue);

            if (tst != null) {
                double result = NumberParser.parseDouble(tst.toString());

                if (result < 0) {
                    AnimateHelper.shake(txtAmount);
                    return;
                }

                // The field is cleared before the evaluated result is reported.
                txtAmount.setText("");

                if (mOnAmountSelectionDialogResultListener != null) {
                    mOnAmountSelectionDialogResultListener.OnAmountSelected(mRequestCode, result);

                    dismiss();
                }
            } else {
                AnimateHelper.shake(txtAmount);
            }

            return;
        }
    }

    public OnAmountSelectionDialogResultListener getOnNumberDialogResultListener() {
        return mOnAmountSelectionDialogResultListener;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Uses a frameless Holo light style for the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // A dialog recreated by the system has lost its listener, settings and value, so it
        // closes rather than silently drop the user's amount.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hideSoftKeyboard();

        return createBody();
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSoftKeyboard();
        // Puts the cursor at the end so that key presses append to the initial amount instead of
        // inserting at position 0.
        txtAmount.setSelection(txtAmount.length());
    }

    public void setOnNumberSelectionDialogResultListener(
            OnAmountSelectionDialogResultListener OnAmountSelectionDialogResultListener) {
        this.mOnAmountSelectionDialogResultListener = OnAmountSelectionDialogResultListener;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }
}
