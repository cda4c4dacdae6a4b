/*
 * Pairs a group id with a header name. Its group constants repeat Account's income and expense
 * values 1 and 2 and have no transfer group. mGroupId is public, so it can be changed without
 * going through the setter.
 */
package com.pelrolio.personalaccounting.database.model;

public class AccountHeader {

    public static final long KEY_INCOME_GROUPID = 1;
    public static final long KEY_EXPENSE_GROUPID = 2;

    public long mGroupId;
    private String mAccountHeaderName;

    public AccountHeader(long groupId, String accountHeaderName) {
        this.mAccountHeaderName = accountHeaderName;
        this.mGroupId = groupId;
    }

    public String getAccountHeaderName() {
        return mAccountHeaderName;
    }

    public void setAccountHeaderName(String accountHeaderName) {
        this.mAccountHeaderName = accountHeaderName;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

}
