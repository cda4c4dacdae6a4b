/*
 * Builds the localized label lists for two chart adapters, one for date ranges and one for
 * transaction types, and maps a selected list position back to a month count or a TransactionType.
 * Each list's order must match the cases of its matching switch, because the position in the list
 * is the only link between a label and its value. Positions outside the known range fall back to 3
 * months and ALL.
 */
package com.pelrolio.personalaccounting.application.chart;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;

import java.util.ArrayList;
import java.util.List;

public class ChartHelper {

    public enum TransactionType {ALL, EXPENSE, INCOME}

    /**
     * Declared in the same order as the labels in getDataRangesString, so each constant's ordinal
     * equals that label's position.
     */
    public enum DataRangeKey {
        THREE_MONTH_AGO, SIX_MONTH_AGO, NINE_MONTH_AGO, TWELVE_MONTH_AGO,
        FIFTEEN_MONTH_AGO, EIGHTEEN_MONTH_AGO, TWENTY_ONE_MONTH_AGO, TWENTY_FOUR_MONTH_AGO
    }

    /**
     * Returns a new list of eight labels on each call. The label at index i stands for (i + 1) * 3
     * months in getDataRangeNumber, so new entries must be added to both methods at the same
     * position.
     */
    public static List<String> getDataRangesString() {
        List<String> dataRanges = new ArrayList<String>();
        //Adapter list for data ranges based on count of months from now
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.three_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.six_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.nine_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.twelve_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.fifteen_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.eighteen_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.twenty_one_month_ago));
        dataRanges.add(NivoApplication.getAppContext().getString(R.string.twenty_four_month_ago));
        return dataRanges;
    }

    /**
     * Maps a position n from 0 to 7 to (n + 1) * 3 months. For example, 4 gives 15. Any other
     * value, including negatives, matches no case and keeps the default of 3.
     */
    public static int getDataRangeNumber(int dataRange) {
        int monthNumber = 3;
        //converting dataRange to month number
        switch (dataRange) {
            case 0:
                monthNumber = 3;
                break;
            case 1:
                monthNumber = 6;
                break;
            case 2:
                monthNumber = 9;
                break;
            case 3:
                monthNumber = 12;
                break;
            case 4:
                monthNumber = 15;
                break;
            case 5:
                monthNumber = 18;
                break;
            case 6:
                monthNumber = 21;
                break;
            case 7:
                monthNumber = 24;
                break;

        }
        return monthNumber;
    }

    /**
     * Three labels whose positions 0, 1 and 2 match the cases in getTransactionType.
     */
    public static List<String> getTransactionTypes() {
        List<String> transactionTypes = new ArrayList<String>();
        //Adapter list for transaction type (Expense, Income or both)
        transactionTypes.add(NivoApplication.getAppContext().getString(R.string.all));
        transactionTypes.add(NivoApplication.getAppContext().getString(R.string.expense));
        transactionTypes.add(NivoApplication.getAppContext().getString(R.string.income));
        return transactionTypes;
    }

    /**
     * Any position other than 0, 1 or 2 keeps the default and returns ALL.
     */
    public static TransactionType getTransactionType(int type) {
        TransactionType transactionType = TransactionType.ALL;
        //converting type to TransactionType
        switch (type) {
            case 0:
                transactionType = TransactionType.ALL;
                break;
            case 1:
                transactionType = TransactionType.EXPENSE;
                break;
            case 2:
                transactionType = TransactionType.INCOME;
                break;

        }
        return transactionType;
    }
}
