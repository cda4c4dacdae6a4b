/*
 * List row for SMS and bank transactions, either a single transaction or a titled row with a
 * count. The row type decides the sign icon: setType maps TYPE_SMS_TRANSACTION and
 * TYPE_BANK_TRANSACTION to fixed image ids, and the AccTransaction constructors derive the type
 * from the account image id. equals matches on the transaction id when both rows have one, and
 * otherwise on type, icon and title.
 */
package com.pelrolio.personalaccounting.database.model;

public class AccTransactionViewBySmsBank extends ListItemSearchItem {

    public final static int TYPE_SMS_TRANSACTION = 1;
    public final static int TYPE_BANK_TRANSACTION = 2;
    private String mAccTransactionId;
    private String mAccountImageId;
    private String mImageId;
    private double mAmount;
    private long mRegGeDate;
    private int mCount;
    private int mType;
    private String mTitle;
    /**
     * Icon ids that setType chooses from; mImageId is otherwise changed only through setImageId.
     */
    private final String IC_SIGN_SMS = "ic_sign_sms";
    private final String IC_SIGN_BANK = "ic_sign_bank";

    public AccTransactionViewBySmsBank() {
    }

    /**
     * For a row with no transaction: no id, amount or date, only the title, the count and the icon
     * that setType picks.
     */
    public AccTransactionViewBySmsBank(String title, int count, int type) {
        setTitle(title);
        setCount(count);
        setType(type);
    }

    /**
     * Copies only the id and image, not the amount or date. The type and icon are set only when
     * the image id is exactly "ic_nt_sms" or "ic_nt_bank"; otherwise the type stays 0 and mImageId
     * stays null.
     */
    public AccTransactionViewBySmsBank(AccTransaction accTransaction, String title, int count) {
        setAccTransactionId(accTransaction.getAccTransactionId());
        setAccountImageId(accTransaction.getAccountImageId());
        if (accTransaction.getAccountImageId() != null) {
            if (accTransaction.getAccountImageId().equals("ic_nt_sms")) {
                setType(TYPE_SMS_TRANSACTION);
            } else if (accTransaction.getAccountImageId().equals("ic_nt_bank")) {
                setType(TYPE_BANK_TRANSACTION);
            }
        }
        setTitle(title);
        setCount(count);
    }

    /**
     * Also copies the date and amount, using the same image-to-type rule; no title or count is
     * set.
     */
    public AccTransactionViewBySmsBank(AccTransaction accTransaction) {
        setAccTransactionId(accTransaction.getAccTransactionId());
        setAccountImageId(accTransaction.getAccountImageId());
        setRegGeDate(accTransaction.getRegGeDate());
        setAmount(accTransaction.getAmount());
        if (accTransaction.getAccountImageId() != null) {
            if (accTransaction.getAccountImageId().equals("ic_nt_sms")) {
                setType(TYPE_SMS_TRANSACTION);
            } else if (accTransaction.getAccountImageId().equals("ic_nt_bank")) {
                setType(TYPE_BANK_TRANSACTION);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AccTransactionViewBySmsBank) {
            AccTransactionViewBySmsBank item = (AccTransactionViewBySmsBank) o;

            // Two rows with the same transaction id are equal even if their titles differ; if
            // either id is null, the comparison falls back to type, icon and title.
            if (this.getAccTransactionId() != null && item.getAccTransactionId() != null) {
                return this.getAccTransactionId().equals(item.getAccTransactionId());
            } else {
                return (this.getType() == item.getType())
                        && (this.getImageId().equals(item.getImageId()))
                        && (this.getTitle().equals(item.getTitle()));
            }
        }
        return false;
    }

    public String getAccTransactionId() {
        return mAccTransactionId;
    }

    public String getAccountImageId() {
        return mAccountImageId;
    }

    public double getAmount() {
        return mAmount;
    }

    public int getCount() {
        return mCount;
    }

    public String getImageId() {
        return mImageId;
    }

    public long getRegGeDate() {
        return mRegGeDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setAccTransactionId(String accTransactionId) {
        mAccTransactionId = accTransactionId;
    }

    public void setAccountImageId(String accountImageId) {
        mAccountImageId = accountImageId;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setImageId(String imageId) {
        mImageId = imageId;
    }

    public void setRegGeDate(long regGeDate) {
        mRegGeDate = regGeDate;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
        // Any other value stores the type but leaves mImageId unchanged; for example, setType(0)
        // after setType(2) keeps the bank icon.
        if (mType == TYPE_SMS_TRANSACTION) {
            setImageId(IC_SIGN_SMS);
        } else if (mType == TYPE_BANK_TRANSACTION) {
            setImageId(IC_SIGN_BANK);
        }
    }

}
