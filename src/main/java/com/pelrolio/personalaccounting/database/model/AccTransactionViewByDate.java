/*
 * Holds one dated amount for a transaction list: a display date string, a numeric date, an amount
 * and a title, plus two display flags. equals and hashCode use only the numeric date, the amount
 * and the date string, so the title and the flags do not affect identity in hash-based
 * collections.
 */
package com.pelrolio.personalaccounting.database.model;

public class AccTransactionViewByDate {

    private double mAmount;
    private String mFaDate;
    private Long mGeDate;
    private String mTitle;
    private boolean mIsHideAmount;

    private boolean mIsMonthView;

    /**
     * Both flags are not set here and start false.
     */
    public AccTransactionViewByDate(long geDate, double amount, String title, String fadate) {
        setAmount(amount);
        setGeDate(geDate);
        setFaDate(fadate);
        setTitle(title);
    }
    public boolean IsMonthView() {
        return mIsMonthView;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AccTransactionViewByDate) {
            AccTransactionViewByDate item = (AccTransactionViewByDate)o;
            // getGeDate unboxes to long, so dates compare by value; amounts compare with ==, so
            // 0.0 and -0.0 count as equal.
            return (this.getGeDate() == item.getGeDate()) && (this.getAmount() == item.getAmount()) && (this.getFaDate().equals(item.getFaDate()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Because -0.0 == 0.0 is true, this maps -0.0 to 0.0, so items that equals treats as equal
        // also get the same hash bits.
        double amount = getAmount() == 0.0 ? 0.0 : getAmount();
        long bits = Double.doubleToLongBits(amount);
        // Folds the 64-bit date into 32 bits as Long.hashCode does, then mixes in each further
        // field by multiplying by 31; date 5, amount 0.0 and a null date string give 31*(31*5+0)+0
        // = 4805.
        int result = (int) (getGeDate() ^ (getGeDate() >>> 32));
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        result = 31 * result + (getFaDate() == null ? 0 : getFaDate().hashCode());
        return result;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getFaDate() {
        return mFaDate;
    }

    /**
     * Unboxes the field, so setGeDate must not be given null or this throws NullPointerException.
     */
    public long getGeDate() {
        return mGeDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isHideAmount() {
        return mIsHideAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setFaDate(String faDate) {
        mFaDate = faDate;
    }

    public void setGeDate(Long geDate) {
        mGeDate = geDate;
    }


    public void setIsHideAmount(boolean isHideAmount) {
        mIsHideAmount = isHideAmount;
    }

    public void setIsMonthView(boolean IsMonthView) {
        this.mIsMonthView = IsMonthView;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Date string, numeric date and amount separated by spaces, e.g. date 5 and amount 12.5
        // give "<date string> 5 12.5".
        return getFaDate() +
                " " + getGeDate() +
                " " + getAmount();
    }
}
