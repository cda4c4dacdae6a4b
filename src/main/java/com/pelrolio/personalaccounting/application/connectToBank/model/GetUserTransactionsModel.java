/*
 * Gson mapping for a bank transaction query and its results. The outer fields hold the request:
 * token, deposit, bank code, and the from and to bounds. TransactionsList describes one returned
 * transaction, with a signed amount, several date forms, a timestamp and an optional TerminalInfo.
 * BankConnectionHelper reads the amount, timestamp, message, terminal ID and terminal info from it
 * when building account rows. Both nested classes are inner classes, so code that creates one
 * directly needs an enclosing GetUserTransactionsModel instance.
 */
package com.pelrolio.personalaccounting.application.connectToBank.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class GetUserTransactionsModel {

    @SerializedName("deposit")
    @Expose
    private String deposit;
    @SerializedName("bank_code")
    @Expose
    private String bankCode;
    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("token")
    @Expose
    private String token;

    public GetUserTransactionsModel() {
    }

    /**
     * The arguments run token, deposit, bankCode, from, to, which is not the field order. All five
     * are strings, so a swapped pair compiles without warning.
     */
    public GetUserTransactionsModel(String token, String deposit, String bankCode, String from, String to) {
        this.token = token;
        this.deposit = deposit;
        this.bankCode = bankCode;
        this.from = from;
        this.to = to;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getToken() {
        return token;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Terminal details nested in a transaction. Any of its strings may be null, and
     * BankConnectionHelper replaces nulls with empty strings.
     */
    public class TerminalInfo {

        @SerializedName("terminal_id")
        @Expose
        private String terminalId;

        @SerializedName("category_id")
        @Expose
        private String categoryId;

        /**
         * The field name does not match its accessors, but the JSON key and the getTerminalName
         * and setTerminalName methods all map to this field.
         */
        @SerializedName("terminal_name")
        @Expose
        private String terminal_name;

        public String getCategoryId() {
            return categoryId;
        }

        public String getTerminalId() {
            return terminalId;
        }

        public String getTerminalName() {
            return terminal_name;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public void setTerminalName(String terminalName) {
            this.terminal_name = terminalName;
        }
    }

    public class TransactionsList {
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * Its sign decides the type in BankConnectionHelper: a negative amount maps to type 2 and
         * any other amount to type 1. As an int, it holds values up to 2,147,483,647.
         */
        @SerializedName("amount")
        @Expose
        private int amount;
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("gregorian_date")
        @Expose
        private String gregorianDate;
        @SerializedName("jalali_date")
        @Expose
        private String jalaliDate;
        /**
         * BankConnectionHelper passes this value to setTimeInMillis, so it is read as epoch
         * milliseconds.
         */
        @SerializedName("time_stamp")
        @Expose
        private long timeStamp;
        @SerializedName("time")
        @Expose
        private String time;
        @SerializedName("bank_code")
        @Expose
        private String bankCode;
        @SerializedName("terminal_id")
        @Expose
        private String terminalId;
        /**
         * May be absent from a response and then stays null; BankConnectionHelper checks for null
         * before reading it.
         */
        @SerializedName("terminal_info")
        @Expose
        private TerminalInfo terminalInfo;

        public TransactionsList() {
        }

        /**
         * The timestamp parameter is an int that is widened into the long field. terminalInfo is
         * not a parameter and stays null.
         */
        public TransactionsList(String type, int amount, String date, String message, String gregorianDate, String jalaliDate, int timeStamp, String time, String bankCode, String terminalId) {
            this.type = type;
            this.amount = amount;
            this.date = date;
            this.message = message;
            this.gregorianDate = gregorianDate;
            this.jalaliDate = jalaliDate;
            this.timeStamp = timeStamp;
            this.time = time;
            this.bankCode = bankCode;
            this.terminalId = terminalId;
        }

        public int getAmount() {
            return amount;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getDate() {
            return date;
        }

        public String getGregorianDate() {
            return gregorianDate;
        }

        public String getJalaliDate() {
            return jalaliDate;
        }

        public String getMessage() {
            return message;
        }

        public String getTerminalId() {
            return terminalId;
        }

        public TerminalInfo getTerminalInfo() {
            return terminalInfo;
        }

        public String getTime() {
            return time;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public String getType() {
            return type;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setGregorianDate(String gregorianDate) {
            this.gregorianDate = gregorianDate;
        }

        public void setJalaliDate(String jalaliDate) {
            this.jalaliDate = jalaliDate;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public void setTerminalInfo(TerminalInfo terminalInfo) {
            this.terminalInfo = terminalInfo;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
