package com.pelrolio.personalaccounting.vendors.tejarat.model;

/**
 * Archive row for a deposit. The constructor fixes action to ACTION_DEPOSIT. "through" is the channel the
 * archive reports for it, and is also the row's title.
 */
public class ArchiveDeposit extends ArchiveModel {
    private String through;

    public ArchiveDeposit() {
        super();
        action = ACTION_DEPOSIT;
    }

    public String getThrough() {
        return through;
    }

    public void setThrough(String through) {
        this.through = through;
    }

    @Override
    public String toString() {
        return through;
    }
}
