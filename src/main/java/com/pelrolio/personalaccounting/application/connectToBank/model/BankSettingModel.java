package com.pelrolio.personalaccounting.application.connectToBank.model;

import java.util.List;

import unnamed.o32;
import unnamed.t90;

/**
 * Holds an on/off flag and a list of bank strings.
 */
public class BankSettingModel {

    @o32("is_active")
    @t90
    private boolean isActive;
    /**
     * Stays null until the list is passed in or set.
     */
    @o32("banks")
    @t90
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
