/*
 * Carries the cheque totals for one date (overall, incoming and outgoing) with that date as the
 * numeric mGeDate, the text mFaDate and separate day, weekday, month-name and year strings for
 * display. The constructor fills every field, routing month name and year through their setters,
 * and any field can be replaced later through its setter. updateImgChequeTransactionStatus reads a
 * Cheque, looks up its linked AccTransaction through AccTransactionDAO and sets up an ImageView so
 * that a click opens that transaction. Implementing Serializable lets instances be written with
 * Java serialization.
 */
package com.pelrolio.personalaccounting.database.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.tools.common.GraphicHelper;

import java.io.Serializable;

public class ChequeViewByDateMaster implements Serializable {

    /**
     * Stored as given. Nothing here checks it against mInChequeAmount and mOutChequeAmount, so
     * callers decide how the total relates to them.
     */
    private double mTotalAmount;
    private double mInChequeAmount;
    private double mOutChequeAmount;
    private Long mGeDate;
    private String mFaDate;
    private String mDayOfMonth;
    private String mDayOfWeek;

    /**
     * Three doubles sit side by side: total, then incoming, then outgoing. Swapping them still
     * compiles, so argument order matters. geDate arrives as a primitive long and is boxed into
     * the Long field, so it is never null right after construction.
     */
    public ChequeViewByDateMaster(long geDate
            , double totalAmount
            , double inChequeAmount
            , double OutChequeAmount
            , String faDate
            , String dayOfMonth
            , String dayOfWeek
            , String monthName
            , String year) {
        this.mTotalAmount = totalAmount;
        this.mGeDate = geDate;
        this.mDayOfMonth = dayOfMonth;
        mDayOfWeek = dayOfWeek;
        setMonthName(monthName);
        setYear(year);
        mFaDate = faDate;
        mInChequeAmount = inChequeAmount;
        mOutChequeAmount = OutChequeAmount;
    }

    /**
     * Only a cheque whose status is 2 shows the image, with a green-tinted wallet icon. If the
     * cheque's transaction id is non-empty and AccTransactionDAO finds that transaction, a click
     * opens ActivityCU_Transaction with the transaction under "Entity" and "ActivityState" set to
     * 1.
     */
    private void updateImgChequeTransactionStatus(final Context context
            , Cheque entity
            , ImageView imgTransactionStatus) {
        if (entity.getChequeStatus() == 2) {
            imgTransactionStatus.setVisibility(View.VISIBLE);
            if (!entity.getAccTransactionId().equals("")) {
                final AccTransaction accTransaction = AccTransactionDAO.selectByTransactionID(entity.getAccTransactionId());
                // When the lookup returns null, the icon is still shown and tinted, but this
                // branch attaches no listener.
                if (accTransaction != null) {
                    imgTransactionStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent transactionInt = new Intent(context, ActivityCU_Transaction.class);
                            transactionInt.putExtra("Entity", accTransaction);
                            transactionInt.putExtra("ActivityState", 1);
                            context.startActivity(transactionInt);
                        }
                    });
                }
                Drawable walletDrawable = context.getResources().getDrawable(R.drawable.ic_menu_wallet);
                walletDrawable = GraphicHelper.mutateDrawable(walletDrawable);
                GraphicHelper.tintDrawable(walletDrawable, context.getResources().getColor(R.color.green));
                imgTransactionStatus.setImageDrawable(walletDrawable);

            } else {
                imgTransactionStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            // GONE rather than INVISIBLE, so for every other status the image takes no space in
            // the layout.
            imgTransactionStatus.setVisibility(View.GONE);
        }
    }

    public String getDayOfMonth() {
        return mDayOfMonth;
    }

    public String getDayOfWeek() {
        return mDayOfWeek;
    }

    public String getFaDate() {
        return mFaDate;
    }

    public Long getGeDate() {
        return mGeDate;
    }

    public double getInChequeAmount() {
        return mInChequeAmount;
    }

    /**
     * Joins month name and year with one space. String concatenation turns a null part into the
     * text "null".
     */
    public String getMonthAndYear() {
        return getMonthName() + " " + getYear();
    }

    private String mMonthName;

    public String getMonthName() {
        return mMonthName;
    }

    public double getOutChequeAmount() {
        return mOutChequeAmount;
    }

    public double getTotalAmount() {
        return mTotalAmount;
    }

    private String mYear;

    public String getYear() {
        return mYear;
    }

    public void setDayOfMonth(String dayOfMonth) {
        mDayOfMonth = dayOfMonth;
    }

    public void setDayOfWeek(String dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    public void setFaDate(String faDate) {
        mFaDate = faDate;
    }

    public void setGeDate(Long geDate) {
        mGeDate = geDate;
    }

    public void setInChequeAmount(double inChequeAmount) {
        mInChequeAmount = inChequeAmount;
    }

    public void setMonthName(String monthName) {
        mMonthName = monthName;
    }

    public void setOutChequeAmount(double outChequeAmount) {
        mOutChequeAmount = outChequeAmount;
    }

    public void setTotalAmount(double totalAmount) {
        mTotalAmount = totalAmount;
    }

    public void setYear(String year) {
        mYear = year;
    }
}
