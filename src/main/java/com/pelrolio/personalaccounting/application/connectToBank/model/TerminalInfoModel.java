/*
 * Gson-mapped record that links a user, a terminal ID, a category ID and a terminal name.
 * BankConnectionHelper turns it into a JSON object with the same four keys when queuing it, and
 * builds it from those keys again when sending the queue. The keys and that stored format must
 * therefore stay in step.
 */
package com.pelrolio.personalaccounting.application.connectToBank.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class TerminalInfoModel {

    @SerializedName("terminal_id")
    @Expose
    private String terminalId;

    @SerializedName("category_id")
    @Expose
    private String categoryId;

    @SerializedName("terminal_name")
    @Expose
    private String terminalName;

    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * The arguments run userID, terminalID, categoryID, terminalName. All four are strings, so
     * callers must keep this order, as sendMissedTerminalInfo does when it reads the stored keys.
     */
    public TerminalInfoModel(String userID, String terminalID, String categoryID, String terminalName) {
        this.userId = userID;
        this.terminalId = terminalID;
        this.categoryId = categoryID;
        this.terminalName = terminalName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getUserId() {
        return userId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
