/*
 * Gson-mapped bank setting that holds an active flag under "is_active" and a list of bank strings
 * under "banks". The no-arg constructor leaves the flag false and the list null, so callers of
 * getBanks must handle null until the list is set.
 */
package com.pelrolio.personalaccounting.application.connectToBank.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class BankSettingModel {

    @SerializedName("is_active")
    @Expose
    private boolean isActive;
    @SerializedName("banks")
    @Expose
    private List<String> banks = null;

    public BankSettingModel(){}

    public BankSettingModel(boolean isActive, List<String> banks) {
        this.isActive = isActive;
        this.banks = banks;
    }

    public List<String> getBanks() {
        return banks;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setBanks(List<String> banks) {
        this.banks = banks;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
