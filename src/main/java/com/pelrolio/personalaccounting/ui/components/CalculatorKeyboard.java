/*
 * Provides an on-screen calculator keypad that types into whatever InputConnection
 * setInputConnection supplies; until one is set, every key is ignored. Each click reads the
 * field's whole text, parses it as a number, and then inserts a digit or dot, deletes, stores a
 * pending operator with the current number as its left operand, or on "=" computes the result and
 * replaces the field's text. The flags lastNumeric, lastOperation and lastDot remember what the
 * previous key did. This lets the first digit after an operator start a fresh number and allows a
 * dot only right after a digit.
 */
package com.pelrolio.personalaccounting.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.DateTextFormatter;

public class CalculatorKeyboard extends LinearLayout implements View.OnClickListener {

    private InputConnection inputConnection;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;

    private Button buttonDot;
    private Button buttonDelete;
    private Button buttonSum;
    private Button buttonSubtraction;
    private Button buttonMultiplication;
    private Button buttonDivision;
    private Button buttonCurrencyType;
    private Button buttonEqual;
    /**
     * True right after a digit is typed; a dot is accepted only while this is set.
     */
    private boolean lastNumeric = false;
    /**
     * Set by an operator key so that the next digit first clears the field instead of appending to
     * the left operand.
     */
    private boolean lastOperation = false;
    private boolean operationLikeEqual = false;
    /**
     * Blocks a second dot until an operator is pressed or a dot is deleted.
     */
    private boolean lastDot = false;
    /**
     * Left operand saved when an operator is pressed, and overwritten with the result after "=".
     */
    public double latestValue = 0;
    /**
     * Maps button ids to the text each key stands for; only digits and the dot are actually
     * committed to the field, and the currency button has no entry.
     */
    private SparseArray<String> keyValues = new SparseArray<>();
    public enum OperationType {
        SUM,
        SUBTRACTION,
        DIVISION,
        MULTIPLICATION,
        EQUAL
    }

    /**
     * Null until the first operator. It becomes EQUAL after an evaluation, so "=" does nothing
     * again until a new operator is chosen.
     */
    public OperationType lastOperationType;
    /**
     * False until setInputConnection says otherwise; while false the dot key is ignored and
     * results are rounded to whole numbers.
     */
    private boolean isAllowDecimalValue = false;
    public String currencyName;

    public CalculatorKeyboard(Context context) {
        this(context, null, 0);
    }

    public CalculatorKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalculatorKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Applies the pending operator, for example 12 DIVISION 4 gives 3.0. EQUAL falls through to 0.
     * Division by zero follows double arithmetic and yields Infinity or NaN.
     */
    private double calculateInputs(double latestValue, double value, OperationType operationType) {
        double result = 0;
        switch (operationType) {
            case SUM:
                result = latestValue + value;
                break;
            case DIVISION:
                result = latestValue / value;
                break;
            case SUBTRACTION:
                result = latestValue - value;
                break;
            case MULTIPLICATION:
                result = latestValue * value;
                break;
        }
        return result;
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is attached to this view, so findViewById below searches the inflated keys.
        // The currency button gets no click listener, so it never reaches onClick.
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_nivo, this, true);
        button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(this);
        button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(this);
        button5 = findViewById(R.id.button_5);
        button5.setOnClickListener(this);
        button6 = findViewById(R.id.button_6);
        button6.setOnClickListener(this);
        button7 = findViewById(R.id.button_7);
        button7.setOnClickListener(this);
        button8 = findViewById(R.id.button_8);
        button8.setOnClickListener(this);
        button9 = findViewById(R.id.button_9);
        button9.setOnClickListener(this);

        button0 = findViewById(R.id.button_0);
        button0.setOnClickListener(this);
        buttonDot = findViewById(R.id.button_dot);
        buttonDot.setOnClickListener(this);

        buttonDelete = findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(this);

        buttonSum = findViewById(R.id.button_sum);
        buttonSum.setOnClickListener(this);

        buttonSubtraction = findViewById(R.id.button_subtraction);
        buttonSubtraction.setOnClickListener(this);
        buttonMultiplication = findViewById(R.id.button_multiplication);
        buttonMultiplication.setOnClickListener(this);
        buttonDivision = findViewById(R.id.button_division);
        buttonDivision.setOnClickListener(this);
        buttonEqual = findViewById(R.id.button_equal);
        buttonEqual.setOnClickListener(this);

        buttonCurrencyType = findViewById(R.id.button_currency_type);

        FontHelper.setViewDigitTypeFace(view);

        keyValues.put(R.id.button_1, "1");
        keyValues.put(R.id.button_2, "2");
        keyValues.put(R.id.button_3, "3");
        keyValues.put(R.id.button_4, "4");
        keyValues.put(R.id.button_5, "5");
        keyValues.put(R.id.button_6, "6");
        keyValues.put(R.id.button_7, "7");
        keyValues.put(R.id.button_8, "8");
        keyValues.put(R.id.button_9, "9");
        keyValues.put(R.id.button_0, "0");
        keyValues.put(R.id.button_dot, ".");
        keyValues.put(R.id.button_sum, "+");
        keyValues.put(R.id.button_subtraction, "-");
        keyValues.put(R.id.button_multiplication, "*");
        keyValues.put(R.id.button_division, "/");
        keyValues.put(R.id.button_equal, "=");
    }


    /**
     * Example with decimals off: the field shows "12", and "+" stores 12 and sets lastOperation.
     * Typing "5" clears the field and commits "5". Pressing "=" computes 12 + 5 and replaces the
     * text with "17".
     */
    public void onClick(View v) {

        if (inputConnection == null) {
            return;
        }

        ExtractedText text = inputConnection.getExtractedText(new ExtractedTextRequest(),
                0);
        CharSequence tname = text.text;
        // Using the full text length as the count fetches everything on each side of the cursor,
        // and these lengths are used later to delete the whole field.
        CharSequence cursordown = inputConnection.getTextBeforeCursor(tname.length(), 0);
        CharSequence cursorup = inputConnection.getTextAfterCursor(tname.length(), 0);

        // The field text is normalized before parsing; an empty or unparsable result counts as 0.
        String editText = DateTextFormatter.normalizeNumberText(tname.toString());
        double lastInputValue = 0;
        if (!editText.isEmpty()) {
            try {
                lastInputValue = Double.parseDouble(editText);
            } catch (NumberFormatException e) {
                // unparsable input is treated as zero
            }
        }


        String text1 = keyValues.get(v.getId());

        if (v == buttonDelete) {
            // With no selection, one character before the cursor is removed. With a selection, the
            // selection is replaced by nothing. If a dot is removed either way, lastDot is cleared
            // so a dot can be typed again.
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                if (cursordown.toString().endsWith("."))
                    lastDot = false;
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                if (selectedText.toString().contains("."))
                    lastDot = false;
                inputConnection.commitText("", 1);
            }

        } else if (v == buttonSum) {
            // Operators do not change the field text; the number stays visible until the next
            // digit clears it.
            latestValue = lastInputValue;
            lastDot = false;
            lastOperation = true;
            operationLikeEqual = true;
            lastOperationType = OperationType.SUM;
            lastNumeric = false;
        } else if (v == buttonSubtraction) {
            latestValue = lastInputValue;
            lastDot = false;
            lastOperation = true;
            operationLikeEqual = true;
            lastOperationType = OperationType.SUBTRACTION;
            lastNumeric = false;
        } else if (v == buttonMultiplication) {
            latestValue = lastInputValue;
            lastDot = false;
            lastOperation = true;
            operationLikeEqual = true;
            lastOperationType = OperationType.MULTIPLICATION;
            lastNumeric = false;
        } else if (v == buttonDivision) {
            latestValue = lastInputValue;
            lastDot = false;
            lastOperation = true;
            operationLikeEqual = true;
            lastOperationType = OperationType.DIVISION;
            lastNumeric = false;
        } else if (v == buttonDot) {
            // A dot is committed only when decimals are allowed, the previous key was a digit, and
            // no dot has been typed since the last operator. In every other case the click does
            // nothing.
            if (!lastDot) {
                if (lastNumeric && isAllowDecimalValue) {
                    inputConnection.commitText(text1, 1);
                    lastNumeric = false;
                    lastDot = true;
                    return;
                }
            }
        } else if (v == buttonEqual) {
            // Runs only when an operator is pending. Without decimals the result is rounded, so 10
            // / 4 = 2.5 is shown as "3".
            if (!String.valueOf(latestValue).isEmpty() && lastOperationType != OperationType.EQUAL && lastOperationType != null) {
                latestValue = calculateInputs(latestValue, lastInputValue, lastOperationType);
                inputConnection.deleteSurroundingText(cursordown.length(), cursorup.length());
                if (!isAllowDecimalValue)
                    inputConnection.commitText(String.valueOf(Math.round(latestValue)), 1);
                else
                    inputConnection.commitText(String.valueOf(latestValue), 1);
                lastOperationType = OperationType.EQUAL;
                return;
            }
        } else if (v == button0 || v == button1 || v == button2 || v == button3
                || v == button4 || v == button5 || v == button6 || v == button7 || v == button8 || v == button9) {
            // The first digit after an operator wipes the whole field, so the right operand does
            // not get appended to the left one.
            if (lastOperation) {
                inputConnection.deleteSurroundingText(cursordown.length(), cursorup.length());
            }
            inputConnection.commitText(text1, 1);
            lastNumeric = true;
            lastOperation = false;
            return;
        }
    }

    /**
     * This is where activities can set a reference to their own InputConnection
     *
     * @param inputConnection The active InputConnection to be used
     */
    public void setInputConnection(InputConnection inputConnection, boolean isAllowDecimalValue, String currencyName) {
        // Also sets whether decimals are allowed and shows the currency name on the currency key;
        // call it again whenever the target field changes.
        this.inputConnection = inputConnection;
        this.isAllowDecimalValue = isAllowDecimalValue;
        this.currencyName = currencyName;
        buttonCurrencyType.setText(currencyName);
    }


}
