/*
 * A bottom-sheet keypad that lets the user type an amount or a simple arithmetic expression and
 * returns the result to a listener. getNewInstance stores the request code, flags and default
 * value; when the view is built, initComponents binds the keys and pre-fills the field. Each key
 * tap reaches onClick, which passes the view's tag to CalcButtonPressed. That method edits the
 * field's Editable at the cursor and then rebuilds the whole text through reformatTextToNumeric.
 * The "=" key instead calls validateMoneyText, which reports a non-negative result with the
 * request code and dismisses the sheet, or shakes the field.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DatabaseHelper;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;

/**
 * One instance handles clicks, long clicks and focus changes for every key it registers, telling
 * them apart by tag or by view identity.
 */
public class BottomSheet_Calculator extends BottomSheet_GeneralBase implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener
{
    /**
     * Callback that receives the request code given to getNewInstance, so one listener can serve
     * several calculators, together with the final non-negative amount.
     */
    public interface OnAmountSelectionDialogResultListener
    {
        void OnAmountSelected(int requestCode, double value);
    }

    private OnAmountSelectionDialogResultListener mOnAmountSelectionDialogResultListener;
    private int mRequestCode;
    public EditText txtAmount;
    public TextView txtCurrencySign;
    public String mCurrencySign;
    /**
     * Pre-fill value; zero means no pre-fill, because initComponents writes it into the field only
     * when it is non-zero.
     */
    private double mSelectedValue = 0L;
    /**
     * Gates the "." key and is also passed to the expression evaluator when "=" is pressed.
     */
    private boolean mAllowDecimalValue = false;
    private boolean mAllowSignedValue = false;
    private boolean mShowCurrencySign = false;

    private View calcBtnPlus;
    private View calcBtnMinus;
    private View calcBtnMultiply;
    private View calcBtnDivide;
    private View calcBtnOne;
    private View calcBtnTwo;
    private View calcBtnThree;
    private View calcBtnFour;
    private View calcBtnFive;
    private View calcBtnSix;
    private View calcBtnSeven;
    private View calcBtnEight;
    private View calcBtnNine;
    private View calcBtn3Zero;
    private View calcBtn1Zero;
    private View calcBtnDecimalPointer;
    private View calcBtnEqual;
    private View calcBtnCancel;
    private View calcBtnBackspace;



    // Public Static Methods
    public static BottomSheet_Calculator getNewInstance(int requestCode, final OnAmountSelectionDialogResultListener listener, String currencySign, double defaultVal, boolean allowDecimalValue, boolean allowSignedValue, boolean showCurrencySign)
    {
        // The fields are set directly on the new instance before any view exists; initComponents
        // reads mSelectedValue later, when the view is created.
        final BottomSheet_Calculator dialogMeNumPad = new BottomSheet_Calculator();
        dialogMeNumPad.setRequestCode(requestCode);

        dialogMeNumPad.mAllowDecimalValue = allowDecimalValue;
        dialogMeNumPad.mAllowSignedValue = allowSignedValue;
        dialogMeNumPad.mShowCurrencySign = showCurrencySign;
        dialogMeNumPad.mCurrencySign = currencySign;

        dialogMeNumPad.mSelectedValue = defaultVal;

        dialogMeNumPad.setOnNumberSelectionDialogResultListener(listener);
        return dialogMeNumPad;
    }


    // Override
    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_calculator;
    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
    }

    @Override
    public void onStart() {
        super.onStart();
        hideSoftKeyboard();
        // Puts the cursor at the end so that new digits append rather than insert at the start.
        txtAmount.setSelection(txtAmount.length());
    }



    // Events
    @Override
    public void onClick(View view)
    {
        // Keys are identified by their tag string, such as "5", "+", "del" or "=", rather than by
        // id; views without a tag are ignored.
        if (view.getTag() != null)
        {
            CalcButtonPressed(view.getTag().toString());
        }
    }

    @Override
    public boolean onLongClick(View view)
    {

        // A long press on backspace resets the field to "0"; returning false leaves the event
        // unconsumed.
        if (view == calcBtnBackspace)
        {
            txtAmount.setText("0");
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean b)
    {
        if (view == txtAmount)
        {
            hideSoftKeyboard();
        }
    }

    // Public Methods
    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Adds and commits the fragment directly; an IllegalStateException, which can occur when
        // committing after the host's state is saved, is logged, and the sheet is then simply not
        // shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }catch (IllegalStateException e)
        {
            Log.d("BottomSheet_Calculator", "Exception", e);
        }

    }

    // Private Methods
    private void CalcButtonPressed(String command)
    {
        hideSoftKeyboard();

        // in case our text has become empty
        if (txtAmount.getText().toString().trim().equals("")) {
            txtAmount.setText("0");
        }

        // amount without separators and direction marks, with normalized digits
        Editable balanceAmountTxt = txtAmount.getText();
        // The cursor index refers to the raw field text, including commas and direction marks, so
        // it matches balanceAmountTxt but not the stripped amountStr.
        int selectionIndex = Selection.getSelectionStart(txtAmount.getText());

        String amountStr = DateTextFormatter.normalizeDigits(
                txtAmount
                .getText()
                .toString()
                .replace(",","")
                .replaceAll("\u200F", "")
                .replaceAll("\u200E", "")
                .trim()
        );

        // get last number
        String[] inputs = this.splitTextByReg(amountStr);
        String lastNumber = inputs[inputs.length - 1];
        lastNumber = lastNumber.replace(",","");

        switch (command)
        {
            case "=":
                // Returns before reformatting, so evaluation works on the stripped text and the
                // field is left untouched.
                this.validateMoneyText(amountStr, this.mAllowDecimalValue);
                return;
            case "del":
                // Deletes the character before the cursor; with the cursor at 0 nothing is
                // removed.
                if (balanceAmountTxt != null && selectionIndex > 0)
                     balanceAmountTxt.delete(selectionIndex - 1, selectionIndex);

                // replace with zero
                if (balanceAmountTxt.length() == 0) {
                    balanceAmountTxt.append("0");
                }

                // clean up trailing direction marks
                String lastCharacter;

                for (int i = 0; i < balanceAmountTxt.length(); i++)
                {
                    int length = balanceAmountTxt.length();
                    lastCharacter = balanceAmountTxt.subSequence(0,length).toString().substring(length - 1, length);

                    if(lastCharacter.equals("\u200E") || lastCharacter.equals("\u200F")) {
                        balanceAmountTxt.delete(length - 1, length);
                    }
                    else{
                        break;
                    }
                }

                break;
            case "cancel":
                // Dismisses without calling the listener.
                this.dismiss();
                return;
            case "c":
                if (balanceAmountTxt != null)
                    balanceAmountTxt.clear();

                // replace with zero
                if (balanceAmountTxt.length() == 0) {
                    balanceAmountTxt.append("0");
                }

                break;
            case "00":
            case "000":
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case ".":
                // Rejects the decimal point when decimals are disabled.
                if (command.equals(".") && !mAllowDecimalValue)
                {
                    return;
                }

                // ignore leading zeros
                if ((command.equals("0")||command.equals("00")||command.equals("000")) && selectionIndex == 0) {
                    return;
                }

                // A lone "0" is replaced rather than extended: pressing "5" on "0" gives "5", with
                // the cursor after it.
                if (balanceAmountTxt.length() == 1 && balanceAmountTxt.charAt(0) == '0') {
                    balanceAmountTxt.replace(0, 1, command);

                    txtAmount.setSelection(1);
                }
                else
                    balanceAmountTxt.insert(selectionIndex, command);

                break;
            case "+":
            case "-":
            case "*":
            case "/":
                amountStr = DateTextFormatter.normalizeDigits(balanceAmountTxt.toString());

                // nothing to apply the operator to
                if (amountStr.length() == 0 || amountStr.replaceAll("\u200F", "").replaceAll("\u200E", "").equals("0")) {
                    break;
                }

                // replace if needed
                if (amountStr.length() > 0 && (!isNumber(amountStr.charAt(selectionIndex > 0 ? selectionIndex - 1 : selectionIndex))))
                    balanceAmountTxt.replace(selectionIndex > 0 ? selectionIndex - 1 : selectionIndex, selectionIndex, command);
                else
                    balanceAmountTxt.insert(selectionIndex, command);

                break;
        }

        // Runs after every edit; only "=", "cancel" and rejected keys return before reaching it.
        reformatTextToNumeric(balanceAmountTxt);
    }

    /**
     * Accepts only ASCII digits, which is why the text is passed through normalizeDigits before it
     * is checked.
     */
    private boolean isNumber(char c)
    {
        return c >= '0' && c <= '9';
    }

    private void initComponents()
    {
        txtAmount = mView.findViewById(R.id.txtAmount);
        txtCurrencySign = mView.findViewById(R.id.txtCurrencySign);
        calcBtnEqual = mView.findViewById(R.id.calcBtnEqual);
        calcBtnBackspace = mView.findViewById(R.id.calcBtnBackspace);
        calcBtnCancel = mView.findViewById(R.id.calcBtnCancel);

        calcBtnOne = mView.findViewById(R.id.calcBtnOne);
        calcBtnTwo = mView.findViewById(R.id.calcBtnTwo);
        calcBtnThree = mView.findViewById(R.id.calcBtnThree);
        calcBtnFour = mView.findViewById(R.id.calcBtnFour);
        calcBtnFive = mView.findViewById(R.id.calcBtnFive);
        calcBtnSix = mView.findViewById(R.id.calcBtnSix);
        calcBtnSeven = mView.findViewById(R.id.calcBtnSeven);
        calcBtnEight = mView.findViewById(R.id.calcBtnEight);
        calcBtnNine = mView.findViewById(R.id.calcBtnNine);
        calcBtn1Zero = mView.findViewById(R.id.calcBtn1Zero);
        calcBtn3Zero = mView.findViewById(R.id.calcBtn3Zero);

        calcBtnPlus = mView.findViewById(R.id.calcBtnPlus);
        calcBtnMinus = mView.findViewById(R.id.calcBtnMinus);
        calcBtnMultiply = mView.findViewById(R.id.calcBtnMultiply);
        calcBtnDivide = mView.findViewById(R.id.calcBtnDivide);
        calcBtnDecimalPointer = mView.findViewById(R.id.calcBtnDecimalPointer);

        calcBtnOne.setOnClickListener(this);
        calcBtnTwo.setOnClickListener(this);
        calcBtnThree.setOnClickListener(this);
        calcBtnFour.setOnClickListener(this);
        calcBtnFive.setOnClickListener(this);
        calcBtnSix.setOnClickListener(this);
        calcBtnSeven.setOnClickListener(this);
        calcBtnEight.setOnClickListener(this);
        calcBtnNine.setOnClickListener(this);
        calcBtn1Zero.setOnClickListener(this);
        calcBtn3Zero.setOnClickListener(this);

        calcBtnPlus.setOnClickListener(this);
        calcBtnMinus.setOnClickListener(this);
        calcBtnMultiply.setOnClickListener(this);
        calcBtnDivide.setOnClickListener(this);
        calcBtnDecimalPointer.setOnClickListener(this);
        txtAmount.setOnClickListener(this);

        calcBtnEqual.setOnClickListener(this);
        calcBtnCancel.setOnClickListener(this);
        calcBtnBackspace.setOnClickListener(this);
        calcBtnBackspace.setOnLongClickListener(this);

        bottomSheetState = BottomSheetBehavior.STATE_EXPANDED;

        // set previous value
        if (mSelectedValue != 0 )
        {
            String e = CurrencyFormatter.format(mSelectedValue);
            txtAmount.setText(e);
        }

        // The currency label comes from the active wallet and stays as in the layout when there is
        // none.
        if (GlobalParams.getActiveWallet() != null)
            txtCurrencySign.setText(GlobalParams.getActiveWallet().getCurrencyType().getFaName());

        UiHelper.hideSoftKeyboard(getActivity(), txtAmount);

        FontHelper.setViewDigitBoldStyleTypeFace(mView);
    }

    private void hideSoftKeyboard()
    {
        // getDialog() must already exist here, which holds from onStart onward; the null check on
        // txtAmount covers calls made before the views are bound.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (txtAmount == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtAmount.getWindowToken(), 0);
    }

    private void reformatTextToNumeric(Editable balanceAmountTxt)
    {
        String parts="";

        // Splits around each operator and keeps it as its own token, after removing separators and
        // marks: "1,200+35" becomes "1200", "+", "35".
        String [] inputs = balanceAmountTxt
                .toString()
                .replaceAll(",","")
                .replaceAll("\u200F", "")
                .replaceAll("\u200E", "")
                .split("(?<=[-+*/])|(?=[-+*/])");

        for (String str:
             inputs) {

            boolean isNumber = false;
            // Operators, other non-numeric tokens and a bare "0" are kept as they are but prefixed
            // with a left-to-right mark; every other numeric token is reformatted through
            // CurrencyFormatter.
            if (str.equals("0") || !DateTextFormatter.isNumeric(str) )
            {
                isNumber = false;
            }else {
                str = CurrencyFormatter.format(NumberParser.parseDouble(str));
                isNumber = true;
            }

            parts += isNumber ? str : "\u200E"+str;
        }

        // Replaces the whole content, so the field always holds the freshly rebuilt string.
        balanceAmountTxt.clear();
        balanceAmountTxt.append(parts);
    }

    /**
     * A plain number is parsed directly; anything else is evaluated as an expression with the
     * decimal flag. A null result or a negative amount shakes the field and keeps the sheet open.
     */
    private void validateMoneyText(String txt, boolean allowDecimalValue)
    {
        txt = txt
                .replaceAll(",","")
                .replaceAll("\u200F", "")
                .replaceAll("\u200E", "");

        if (DateTextFormatter.isNumeric(txt))
        {
            double amount = NumberParser.parseDouble(txt);
            if (amount < 0)
            {
                AnimateHelper.shake(txtAmount);
            }
            else
            {
                if (mOnAmountSelectionDialogResultListener != null)
                {
                    mOnAmountSelectionDialogResultListener.OnAmountSelected(mRequestCode, NumberParser.parseDouble(txt));
                    // Without a listener the sheet stays open even for a valid amount.
                    this.dismiss();
                }
            }
        }
        else
        {
            Object value = DatabaseHelper.evaluateMathString(txt, allowDecimalValue);
            if (value != null)
            {
                double amount = NumberParser.parseDouble(value.toString());
                if (amount < 0)
                {
                    AnimateHelper.shake(txtAmount);
                }
                else
                {
                    // clear the text
                    txtAmount.setText("");

                    if (mOnAmountSelectionDialogResultListener != null)
                    {
                        mOnAmountSelectionDialogResultListener.OnAmountSelected(mRequestCode, amount);
                        this.dismiss();
                    }
                }
            }
            else
            {
                AnimateHelper.shake(txtAmount);
            }
        }
    }

    private String[] splitTextByReg(String input)
    {
        // Uses the same operator-splitting pattern as reformatTextToNumeric; for example, "12+3"
        // gives "12", "+", "3", and a trailing "5+" gives "5", "+" because trailing empty strings
        // are dropped.
        return input.split("(?<=[-+*/])|(?=[-+*/])");
    }

    //region Properties
    public void setOnNumberSelectionDialogResultListener(OnAmountSelectionDialogResultListener onAmountSelectionDialogResultListener)
    {
        mOnAmountSelectionDialogResultListener = onAmountSelectionDialogResultListener;
    }

    /**
     * This is the same code that is passed back to the listener with the result.
     */
    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }
    // endregion
}
