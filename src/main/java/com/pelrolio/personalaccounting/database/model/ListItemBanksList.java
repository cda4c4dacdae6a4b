package com.pelrolio.personalaccounting.database.model;

import java.util.List;

/**
 * Dashboard row holding the wallet's bank list.
 */
public class ListItemBanksList {

    private List<Bank> mBanks;

    public ListItemBanksList(List<Bank> banks) {
        mBanks = banks;
    }

    public List<Bank> getBanks() {
        return mBanks;
    }
}
