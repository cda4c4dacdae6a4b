package com.pelrolio.personalaccounting.vendors.tejarat.model;

/**
 * Archive row for a withdrawal. The constructor fixes action to ACTION_WITHDRAWAL. "through" is the channel the
 * archive reports for it, and is also the row's title.
 */
public class ArchiveWithdrawal extends ArchiveModel {
    private String through;

    public ArchiveWithdrawal() {
        super();
        action = ACTION_WITHDRAWAL;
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
