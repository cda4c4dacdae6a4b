/*
 * Static builders that assemble FilterGroup conditions for accounts, budgets, debts, transactions,
 * search results and charts. Each builder starts from an empty FilterGroup (or one made from a
 * given filter) and adds column, operator and value triples, or nested groups. Several builders
 * resolve account ids through AccountDAO first, and some read GlobalParams settings or the active
 * wallet. The debt and locked-account helpers look up accounts by predefined type per wallet, and
 * getDebtMainFilter uses those ids in the filter it builds.
 */
package com.pelrolio.personalaccounting.database.helper;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Account;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

public class FilterHelper
{
    /**
     * With isChildActive and an account id, the filter matches that account or any child returned
     * by AccountDAO.selectAllChildren. Without isChildActive, it matches just the given account,
     * or rows with an empty ParentAccountId if no id is given. A groupId of 0 adds no group
     * condition.
     */
    public static FilterGroup getAccountFilter(long groupId,String accountId,boolean isChildActive,String walletId
            ,  Fragment_Account.LockedAccountType type)
    {
        FilterGroup group = new FilterGroup();
        if (groupId != 0)

            group.add("GroupId", "=", groupId);
        if (isChildActive)
        {

            if (accountId != null && accountId.length() > 0)
            {
                // The nested group is set to Or so that a row matches when its AccountId equals
                // any one of the listed ids, not all of them.
                FilterGroup childGroup = new FilterGroup();
                childGroup.setFilterType(FilterGroup.FilterType.Or);
                childGroup.add("AccountId","=",accountId);
                // A null or empty child list still leaves the parent's own id in the Or group, so
                // the nested group is never empty.
                List<Account> children = AccountDAO.selectAllChildren(accountId);
                if (children!=null && children.size()>0)
                {
                    for (Account child : children)
                    {
                        childGroup.add("AccountId","=",child.getAccountId());
                    }

                }
                group.add(childGroup);
            }

        } else
        {

            if (accountId != null && accountId.length() > 0)
            {
                group.add("AccountId", "=", accountId);

            } else
            {
                // With no account id, the condition compares ParentAccountId with the literal
                // empty string.
                group.add("ParentAccountId", "=", "");

            }
        }

 // None hides locked accounts, and JustOther drops the listed predefined types. Any other
 // LockedAccountType adds no lock or type condition.
 if (type == Fragment_Account.LockedAccountType.None)
          group.add("IsLocked","=",0);
    else if (type == Fragment_Account.LockedAccountType.JustOther)
        {
            // exclude the predefined system accounts
            group.add("PredefinedType", "<>", 101L);
            group.add("PredefinedType", "<>", 102L);
            group.add("PredefinedType", "<>", 105L);
            group.add("PredefinedType", "<>", 104L);
            group.add("PredefinedType", "<>", 106L);
            group.add("PredefinedType", "<>", 201L);

            group.add("PredefinedType", "<>", 207L);
            group.add("PredefinedType", "<>", 208L);
            group.add("PredefinedType", "<>", 209L);
            group.add("PredefinedType", "<>", 206L);
            group.add("PredefinedType", "<>", 210L);

        }
        // The wallet condition is added in every case, after all the branches above.
        group.add("WalletId","=",walletId);

        return group;
    }


    /**
     * Concatenates getDebtAccountIds over every wallet from WalletDAO.selectAll. A wallet missing
     * any one of its four debt accounts adds nothing, and the result keeps wallet order without
     * removing duplicates.
     */
    public static ArrayList<String> getAllDebtAccountIds() {
        ArrayList<String> res = new ArrayList<>();
        List<Wallet> wallets = WalletDAO.selectAll();
        for (Wallet wallet : wallets)
        {
            res.addAll(getDebtAccountIds(wallet.getWalletId()));
        }
        return res;
    }

    /**
     * Collects the ids of eleven predefined-type accounts in this wallet, skipping any lookup that
     * returned null. The INCOME_OTHER and EXPENSE_OTHER accounts are included only when
     * isOptionals is true, so the list has at most nine ids without it and eleven with it.
     */
    public static ArrayList<String> getAllLockedAccounts(String walletId,boolean isOptionals)
    {
        ArrayList<String> list = new ArrayList<>();
        Account childPayableAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_LEND);
        Account childReceivableAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_GIVE_BACK);
        Account savingAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_BORROWED);
        Account bankAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_GIVE);
        Account asnadAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_SAVING);
        Account  profitAccount= AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_SAVING);
        Account  tashimAccount= AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_INSTALLMENT);
        Account  lossAccount= AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_TRANSFER);
        Account  tajmiAccount= AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_TRANSFER);
        Account  savingAccount2= AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_OTHER);
        Account  hargAccount= AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_OTHER);


        if (childPayableAccount != null)
            list.add(childPayableAccount.getAccountId());
        if (childReceivableAccount != null)
            list.add(childReceivableAccount.getAccountId());
        if (savingAccount != null)
            list.add(savingAccount.getAccountId());
        if (bankAccount != null)
            list.add(bankAccount.getAccountId());
        if (asnadAccount != null)
            list.add(asnadAccount.getAccountId());
        if (profitAccount != null)
            list.add(profitAccount.getAccountId());
        if (tashimAccount != null)
            list.add(tashimAccount.getAccountId());
        if (lossAccount != null)
            list.add(lossAccount.getAccountId());
        if (tajmiAccount != null)
            list.add(tajmiAccount.getAccountId());
        // Only these last two lookups are also gated on isOptionals. They are still queried even
        // when the flag is false.
        if (savingAccount2 != null && isOptionals)
            list.add(savingAccount2.getAccountId());
        if (hargAccount != null && isOptionals)
            list.add(hargAccount.getAccountId());


        return list;
    }


    /**
     * Returns either exactly four ids, in the order LEND, GIVE_BACK, INCOME_BORROWED, INCOME_GIVE,
     * or an empty list.
     */
    public static  ArrayList<String> getDebtAccountIds(String walletId)
    {
        Account childPayableAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_LEND);
        Account childReceivableAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_GIVE_BACK);
        Account savingAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_BORROWED);
        Account bankAccount = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_GIVE);
        ArrayList<String> list = new ArrayList<>();

        // all four accounts must exist, otherwise the list stays empty
        if (childPayableAccount != null
                && childReceivableAccount != null
                && savingAccount != null
                && bankAccount!=null)
        {

            list.add( childPayableAccount.getAccountId());
            list.add( childReceivableAccount.getAccountId());
            list.add(savingAccount.getAccountId());
            list.add(bankAccount.getAccountId());

        }

        return list;
    }

    /**
     * Both bounds are inclusive and apply to different columns, so only budgets lying wholly
     * inside the range match. For example, with a range of 100..200, a budget running 150..250 is
     * excluded because its end 250 exceeds 200.
     */
    public static FilterGroup getBudgetMainFilter(String walletId, long startDate, long endDate)
    {
        FilterGroup group = new FilterGroup();
        group.add("WalletId","=",walletId);
        group.add("BudgetStartDate",">=",startDate);
        group.add("BudgetEndDate","<=",endDate);
        return group;
    }
    /**
     * Restricts to the wallet and to any of its four debt accounts, and optionally to an exact
     * PeopleIds value. If the wallet lacks a debt account, the Or group receives no entries.
     */
    public static FilterGroup getDebtMainFilter(String walletId, String accountIds  )
    {
        ArrayList<String> debtAccountIds = getDebtAccountIds(walletId);
        FilterGroup group = new FilterGroup();
        FilterGroup accountGroup = new FilterGroup();
        accountGroup.setFilterType(FilterGroup.FilterType.Or);

        for (String accountId:debtAccountIds)
        {
            accountGroup.add("AccountId", "=", accountId);
        }
        group.add("WalletId","=",walletId);

        group.add(accountGroup);
        // The whole accountIds string is compared as one value with "=", not split into separate
        // ids.
        if (accountIds!=null && accountIds.length()>0)
        {
            group.add("PeopleIds","=",accountIds);
        }
        return group;
    }

    /**
     * A null or empty walletId or accountId drops that condition. The date range is always
     * applied, and both ends are inclusive.
     */
    public static FilterGroup getCommonTransactionFilter(String walletId, long startGeDate, long endGeDate, String accountId)
    {
        FilterGroup group = new FilterGroup();
        if(walletId != null && walletId.length() > 0)
            group.add("WalletId","=",walletId);
        if(accountId != null && accountId.length() > 0)
            group.add("AccountId","=",accountId);

        group.add("RegGeDate",">=",startGeDate);
        group.add("RegGeDate","<=",endGeDate);


        return group;
    }
    /**
     * Same as the account-id overload, but it filters by AccountGroupId, and a value of 0 means no
     * group condition.
     */
    public static FilterGroup getCommonTransactionFilter(String walletId, long startGeDate, long endGeDate, long accountGroup)
    {
        FilterGroup group = new FilterGroup();
        if(walletId != null && walletId.length() > 0)
            group.add("WalletId","=",walletId);
        if(accountGroup != 0)
            group.add("AccountGroupId","=",accountGroup);

        group.add("RegGeDate",">=",startGeDate);
        group.add("RegGeDate","<=",endGeDate);


        return group;
    }


    /**
     * Extends the caller's search filter with exclusions for each transfer kind whose display
     * setting is off. The "%...%" patterns in a "not like" condition reject a value containing the
     * text anywhere.
     */
    public static FilterGroup getSearchResultMainFilter(FilterGroup searchFilter)
    {
        FilterGroup group = new FilterGroup(searchFilter);

        if(!GlobalParams.isSettingShowBankTransferTransactions())
        {
            group.add("GeneralReferenceId","not like","%bank_transaction%");
        }
        if(!GlobalParams.isSettingShowInternalTransferTransactions())
        {
            group.add("Tag","not like","%transfer_internal%");
        }
        if(!GlobalParams.isSettingShowTransferBetweenWalletTransactions())
        {
            group.add("Tag", "not like", "%transfer_between_wallets%");
        }

        return group;
    }

    /**
     * Uses substring matches on Tag, so a tag holding several markers is excluded if any one of
     * them matches.
     */
    public static FilterGroup getDashBoardChartFilter(Wallet wallet)
    {
        FilterGroup out = new FilterGroup();
        out.add("WalletId","=",wallet.getWalletId());
        out.add("Tag","not like","%transfer_internal%");
        out.add("Tag","not like","%transfer_between_wallets%");
        out.add("Tag", "not like", "%exclude_report%");
        out.add("AccountGroupId","=",2L);
        return out;

    }

    /**
     * Null calendars leave that side of the date range open. The wallet comes from GlobalParams at
     * call time.
     */
    public static FilterGroup getPieChartFilter( PersianCalendar fromCalendar, PersianCalendar toCalendar, long type)
    {
        FilterGroup group = new FilterGroup();
        group.add("GeneralReferenceId","not like","%sms_transaction%");
        group.add("WalletId","=",GlobalParams.getActiveWallet().getWalletId());
        // Unlike the "not like" patterns used elsewhere, "<>" excludes only tags that are exactly
        // equal to this text.
        group.add("Tag","<>","transfer_internal");
        group.add("Tag", "<>", "exclude_report");
        group.add("AccountGroupId","=",type);
        if(fromCalendar != null)
            group.add("RegGeDate",">=",fromCalendar.getTimeInMillis());
        if(toCalendar != null)
            group.add("RegGeDate","<=",toCalendar.getTimeInMillis());
        return group;
    }


}
