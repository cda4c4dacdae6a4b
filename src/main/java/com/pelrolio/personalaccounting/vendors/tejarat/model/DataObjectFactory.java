/*
 * Builds one of eight archive record types from the row a Cursor is currently on, picked by an
 * integer operation code. getDataObjectByAction dispatches on the code to one make method. Each
 * make method reads the five shared columns (Id, source, Amount, DateTime, UserFlag) by name, then
 * reads its own fields, and stamps the record with the same code it was dispatched on. No method
 * moves the cursor, so callers must position it on a row and call once per row.
 */
package com.pelrolio.personalaccounting.vendors.tejarat.model;

import android.database.Cursor;

public class DataObjectFactory {

    /**
     * Codes 1 to 8 select transfer, bill, charge, charity, Paya transfer, deposit, withdrawal and
     * payment. Any other code leaves dataObject null and returns null, so callers must check the
     * result. For example, operation 6 routes to makeDeposit, which sets action 6 on its record.
     */
    public static ArchiveModel getDataObjectByAction(Cursor cursor, int operation) {
        ArchiveModel dataObject = null;
        switch (operation) {
            case 1:
                dataObject = makeTransfer(cursor);
                break;
            case 2:
                dataObject = makePayBill(cursor);
                break;
            case 3:
                dataObject = makeCharges(cursor);
                break;

            case 4:
                dataObject = makeCharity(cursor);
                break;
            case 5:
                dataObject = makePayaTransfer(cursor);
                break;
            case 6:
                dataObject = makeDeposit(cursor);
                break;
            case 7:
                dataObject = makeWithdrawal(cursor);
                break;
            case 8:
                dataObject = makePayment(cursor);
                break;


        }
        return dataObject;
    }

    /**
     * Unlike the other builders, this one looks up every column by name, including Operator,
     * ChargeCode and ChargeSerial, so it does not depend on the query's column order.
     */
    public static ArchiveModel makeCharges(Cursor cursor) {
        ArchiveCharge chargeArchive = new ArchiveCharge();
        chargeArchive.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        chargeArchive.setSource(cursor.getString(cursor.getColumnIndex("source")));
        chargeArchive.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        chargeArchive.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));

        chargeArchive.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        chargeArchive.setOperator(cursor.getString(cursor.getColumnIndex("Operator")));
        chargeArchive.setChargeCode(cursor.getString(cursor.getColumnIndex("ChargeCode")));
        chargeArchive.setChargeSerial(cursor.getString(cursor.getColumnIndex("ChargeSerial")));
        // Action 3 matches the dispatch code for charges, so the record carries the code it was
        // built from.
        chargeArchive.setAction(3);
        return chargeArchive;

    }

    public static ArchiveModel makeCharity(Cursor cursor) {
        ArchiveCharity archiveCharity = new ArchiveCharity();
        archiveCharity.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        archiveCharity.setSource(cursor.getString(cursor.getColumnIndex("source")));
        archiveCharity.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        archiveCharity.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        archiveCharity.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // The charity fields are read by fixed column position, not by name. The query must return
        // destination, destination name and document number as columns 5, 6 and 7. If the columns
        // are reordered, the wrong values land in these fields and no error is raised.
        archiveCharity.setDest(cursor.getString(5));
        archiveCharity.setDestName(cursor.getString(6));
        archiveCharity.setDocNo(cursor.getString(7));
        archiveCharity.setAction(4);
        return archiveCharity;
    }

    public static ArchiveDeposit makeDeposit(Cursor cursor) {
        ArchiveDeposit archiveDeposit = new ArchiveDeposit();
        archiveDeposit.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        archiveDeposit.setSource(cursor.getString(cursor.getColumnIndex("source")));
        archiveDeposit.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        archiveDeposit.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        archiveDeposit.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // Deposits read only one positional field, column 5, into through.
        archiveDeposit.setThrough(cursor.getString(5));
        archiveDeposit.setAction(6);
        return archiveDeposit;
    }

    public static ArchiveModel makePayBill(Cursor cursor) {
        ArchivePayBill archivePayBill = new ArchivePayBill();
        archivePayBill.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        archivePayBill.setSource(cursor.getString(cursor.getColumnIndex("source")));
        archivePayBill.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        archivePayBill.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        archivePayBill.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // For bills, column 5 is the bill id, 6 the pay id and 7 the document number.
        archivePayBill.setBillId(cursor.getString(5));
        archivePayBill.setPayId(cursor.getString(6));
        archivePayBill.setDocNo(cursor.getString(7));
        archivePayBill.setAction(2);
        return archivePayBill;
    }

    public static ArchiveModel makePayaTransfer(Cursor cursor) {
        ArchivePayaTransfer archivePayaTransfer = new ArchivePayaTransfer();
        archivePayaTransfer.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        archivePayaTransfer.setSource(cursor.getString(cursor.getColumnIndex("source")));
        archivePayaTransfer.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        archivePayaTransfer.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        archivePayaTransfer.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // In the Paya layout the document number is at column 6, not 7 as for bills and charity.
        // Columns 5 and 7 carry the destination IBAN and the track code.
        archivePayaTransfer.setDestIban(cursor.getString(5));
        archivePayaTransfer.setDocNo(cursor.getString(6));
        archivePayaTransfer.setTrackCode(cursor.getString(7));
        archivePayaTransfer.setAction(5);
        return archivePayaTransfer;

    }

    public static ArchivePayment makePayment(Cursor cursor) {
        ArchivePayment payment = new ArchivePayment();
        payment.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        payment.setSource(cursor.getString(cursor.getColumnIndex("source")));
        payment.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        payment.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        payment.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // For payments, column 5 is the destination, 6 the document number and 7 the payment
        // reference.
        payment.setDest(cursor.getString(5));
        payment.setDocNo(cursor.getString(6));
        payment.setPaymentReference(cursor.getString(7));
        payment.setAction(8);
        return payment;
    }


    public static ArchiveModel makeTransfer(Cursor cursor) {
        ArchiveTransfer archiveTransfer = new ArchiveTransfer();
        archiveTransfer.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        archiveTransfer.setSource(cursor.getString(cursor.getColumnIndex("source")));
        archiveTransfer.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        archiveTransfer.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        archiveTransfer.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // Transfers read four positional columns, 5 through 8, the most of any builder; the pay
        // code must be at column 8.
        archiveTransfer.setDest(cursor.getString(5));
        archiveTransfer.setDestName(cursor.getString(6));
        archiveTransfer.setDocNo(cursor.getString(7));
        archiveTransfer.setPayCode(cursor.getString(8));
        archiveTransfer.setAction(1);
        return archiveTransfer;
    }


    public static ArchiveWithdrawal makeWithdrawal(Cursor cursor) {
        ArchiveWithdrawal archiveWithdrawal = new ArchiveWithdrawal();
        archiveWithdrawal.setId(cursor.getInt(cursor.getColumnIndex("Id")));
        archiveWithdrawal.setSource(cursor.getString(cursor.getColumnIndex("source")));
        archiveWithdrawal.setAmount(cursor.getString(cursor.getColumnIndex("Amount")));
        archiveWithdrawal.setDatetime(cursor.getString(cursor.getColumnIndex("DateTime")));
        archiveWithdrawal.setUserFlag(cursor.getInt(cursor.getColumnIndex("UserFlag")));
        // Withdrawals use the same single positional field as deposits, column 5, read into
        // through.
        archiveWithdrawal.setThrough(cursor.getString(5));
        archiveWithdrawal.setAction(7);
        return archiveWithdrawal;
    }


}
