/*
 * Holds one column, operator and value condition and renders it as a parenthesised text fragment,
 * choosing its format from the value's type and the operator.
 */
package com.pelrolio.personalaccounting.database.helper;

public class FilterSingle extends Filter
{
    private String mParam;

    private String mOperand;

    private Object mValue;

    public FilterSingle() {
    }

    public FilterSingle(String param, String operand, Object value) {

        mParam = param;
        mOperand = operand;
        mValue = value;
    }

    public String getOperand() {
        return mOperand;
    }

    public String getParam() {
        return mParam;
    }

    public Object getValue() {
        return mValue;
    }

    public void setOperand(String operand) {
        mOperand = operand;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    @Override
    public String getFilterString() {
        String strFilter = "";
        if (mValue instanceof String) {
            if (mOperand.contains("in"))
                strFilter += mParam + " " + mOperand + " ( " + mValue + " ) ";
            else
                strFilter += mParam + " " + mOperand + " '" + ((String) mValue).replace("'", "''") + "'";

        } else
            strFilter += mParam + " " + mOperand + " " + mValue;

        return " ( " + strFilter + " ) ";
    }
}
