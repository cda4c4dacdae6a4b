/*
 * Runs one-off data migrations over the local accounting database. Each one is a static method
 * that loads rows through the DAO classes, changes fields in memory and writes them back with
 * update or insert. Most of them go wallet by wallet, repairing or creating that wallet's
 * predefined category accounts. The others walk transactions, recurring transactions, cheques and
 * contacts and rewrite the fields that link rows together: tags, project ids, people ids and
 * master transaction references. No state is kept between calls, since everything passes through
 * the database. upgradeToNivo3 chains several steps in an order they depend on.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;

import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BudgetDAO;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.CommonDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.DAO.EventDAO;
import com.pelrolio.personalaccounting.database.DAO.RecurringAccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.StuffDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Budget;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.Event;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;
import com.pelrolio.personalaccounting.database.model.Stuff;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static migration steps; every method reads and writes only through the DAO
 * classes and GlobalParams, so the database is the only shared state between steps.
 */
public class ApplicationUpgradeHelper {

    /**
     * Scans all accounts with no wallet filter, so every wallet is covered. Any account whose
     * predefined type is either of the two transfer types gets the fixed name and is saved; other
     * fields stay unchanged. Running it again rewrites the same name, so repeated calls leave the
     * same result.
     */
    public static void changeTransferExpression() {
        List<Account> accounts = AccountDAO.selectAll();
        for (Account account : accounts) {
            if (account.getPredefinedType() == Account.KEY_TYPE_EXPENSE_TRANSFER
                    || account.getPredefinedType() == Account.KEY_TYPE_INCOME_TRANSFER) {
                account.setAccountName("جیب به جیب");
                AccountDAO.update(account);
            }
        }
    }

    /**
     * For each wallet, creates the two transfer category accounts (predefined type 206 in group 2,
     * and 104 in group 1), but only when the wallet has no account of that type yet. A second run
     * therefore inserts nothing.
     */
    public static void upgradeForTransferAccounts(){

            List<Wallet> wallets = WalletDAO.selectAll();
            for (int i = 0; i < wallets.size(); i++) {

            Wallet wallet = wallets.get(i);

                // The check is on size() == 0, so the DAO must return an empty list rather than
                // null when nothing matches. The eighth constructor argument is the slot that the
                // cheque methods fill with a creation order. Here it is the current count of
                // group-2 accounts in the wallet, so a wallet with 12 such accounts gives the new
                // account 12, the index just after the existing ones.
                if (AccountDAO.selectAllByWalletIdAndPredefinedType(wallet.getWalletId(), 206L).size() == 0) {
                    String imgId = "nicon_58#palette_20";
                            AccountDAO.insert(new Account(
                            "",
                            "انتقال",
                            imgId,
                            2L,
                            "",
                            206L,
                            true,
                            AccountDAO.getCountItemsByGroupId(2L, wallet.getWalletId()),
                            wallet.getWalletId(),
                            0L,
                            0L,
                            "",
                            "",
                            "",
                            ""
                    ), true);
                }
                // Same check and insert as above, for the income side: type 104, group 1 and a
                // different icon. The count is taken over group 1, so the two new accounts are
                // numbered independently.
                if (AccountDAO.selectAllByWalletIdAndPredefinedType(wallet.getWalletId(), 104L).size() == 0) {
                    String imgId = "nicon_57#palette_4";
                            AccountDAO.insert(new Account(
                            "",
                            "انتقال",
                            imgId,
                            1L,
                            "",
                            104L,
                            true,
                            AccountDAO.getCountItemsByGroupId(1L, wallet.getWalletId()),
                            wallet.getWalletId(),
                            0L,
                            0L,
                            "",
                            "",
                            "",
                            ""
                    ), true);
                }
            }
    }

    /**
     * Replaces the image id value "nicon_58#palet17" with "nicon_58#palette_17". It does this
     * first on account rows and then on the copy of the image id kept in each transaction's
     * AccountImageId column, so both places end up with the same value. Rows already holding the
     * new value no longer match the filter, so a rerun finds nothing to do.
     */
    public static void upgradeTransferAccounts(){
        FilterGroup fg = new FilterGroup();
        fg.add("ImageId", "=", "nicon_58#palet17");
        List<Account> accounts = AccountDAO.selectAll(fg.getFilterString(), true);
        for (int i = 0; i < accounts.size(); i++) {
            Account account = accounts.get(i);
            account.setImageId("nicon_58#palette_17");
            AccountDAO.update(account);
        }
        // The same FilterGroup is reused. Without clear() the transaction query would still carry
        // the ImageId condition from the account query.
        fg.clear();
        fg.add("AccountImageId", "=", "nicon_58#palet17");
        List<AccTransaction> txs = AccTransactionDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < txs.size(); i++) {
            AccTransaction accTransaction = txs.get(i);
            accTransaction.setAccountImageId("nicon_58#palette_17");
            AccTransactionDAO.update(accTransaction, true);
        }
    }

    /**
     * Inserts the single currency seed only when the table holds fewer than 27 currency types. The
     * row count is the only guard; the table is not searched for this particular currency. For
     * example, 26 rows leads to an insert, and 27 or more leads to none.
     */
    public static void fixTurkishLira() {
        if (CurrencyTypeDAO.getCountItems() < 27) {
            List<CurrencyType> currencyTypeSeeds = new ArrayList<>();
            currencyTypeSeeds.add(new CurrencyType(7L, "لیر ترکیه", "₺", true, "ic_currency_try", "try", "لیر"));
            CurrencyTypeDAO.insert(currencyTypeSeeds);
        }
    }

    /**
     * For each wallet, selects the accounts whose name contains any of four debt phrases, using
     * LIKE with % on both sides. Each one is then moved into the group that fits its phrase.
     * Accounts already in the right group are skipped with continue, so update runs only for rows
     * that actually changed.
     */
    public static void fixDebtAccounts() {
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            FilterGroup basicFilter = new FilterGroup();
            basicFilter.add("WalletId", "=", wallet.getWalletId());
            // The phrases go into an Or-typed sub-group, so a name matching any one of them is
            // selected. That sub-group is then nested inside the filter that holds the wallet id
            // condition.
            FilterGroup subFilter = new FilterGroup(FilterGroup.FilterType.Or);
            subFilter.add("AccountName", "like", "%قرض دادن%");
            subFilter.add("AccountName", "like", "%قرض گرفتن%");
            subFilter.add("AccountName", "like", "%پس گرفتن%");
            subFilter.add("AccountName", "like", "%پس دادن%");
            basicFilter.add(subFilter);
            List<Account> accounts = AccountDAO.selectAll(basicFilter.getFilterString());
            for (int j = 0; j < accounts.size(); j++) {
                Account account = accounts.get(j);
                // The phrases are tested in this order. A name containing two of them is handled
                // only by the first branch that matches, and the later phrases are never checked
                // for that account.
                if (account.getAccountName().contains("قرض دادن")) {
                    // The current group is compared with the group constant, while the new group
                    // is set from a literal. When they already agree, continue skips the save.
                    if (account.getGroupId()== Account.KEY_EXPENSE_GROUPID)
                        continue;
                    else account.setGroupId(2L);
                } else if (account.getAccountName().contains("قرض گرفتن")) {
                    // The borrowing phrase belongs with the income group constant; any other group
                    // is replaced with group 1 before the save below.
                    if (account.getGroupId()== Account.KEY_INCOME_GROUPID)
                        continue;
                    else account.setGroupId(1L);
                } else if (account.getAccountName().contains("پس گرفتن")) {
                    // The take-back phrase is treated like borrowing: it stays if already in the
                    // income group and is otherwise moved to group 1.
                    if (account.getGroupId()== Account.KEY_INCOME_GROUPID)
                        continue;
                    else account.setGroupId(1L);
                } else if (account.getAccountName().contains("پس دادن")) {
                    // The give-back phrase is treated like lending: it stays if already in the
                    // expense group and is otherwise moved to group 2.
                    if (account.getGroupId()== Account.KEY_EXPENSE_GROUPID)
                        continue;
                    else account.setGroupId(2L);
                } else {
                    // Skips, without saving, any row that the SQL LIKE selected but whose name
                    // contains none of the four phrases under Java's contains().
                    continue;
                }
                // Reached only after one of the four branches has changed the group, so unchanged
                // accounts are never written.
                AccountDAO.update(account);
            }
        }
    }

    /**
     * Makes sure every wallet has its eleven predefined accounts: five income types and six
     * expense types. For each type it looks up the account by wallet and predefined type. If the
     * account exists but its name or its image differs from the expected value, both are reset,
     * the account is saved, and then it is passed to updateAccountReferences. If the account is
     * missing, a new one is inserted with creation order 0. Accounts that already match are not
     * touched, so a rerun writes nothing.
     */
    public static void updateAccounts() {
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            // The OR means that a mismatch in either field rewrites both fields. The account row
            // is saved before updateAccountReferences runs, and that call receives the
            // already-corrected object.
            Account genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_INCOME_BORROWED);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_debt_income#palette_28") || !genericIncome.getAccountName().equals("قرض گرفتن")) {
                    genericIncome.setAccountName("قرض گرفتن");
                    genericIncome.setImageId("ic_debt_income#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                // The fallback insert uses a literal predefined type (101 here) rather than the
                // constant used in the lookup. The two must keep naming the same type; otherwise
                // the next run would not find the inserted row and would insert another one.
                genericIncome = new Account("", "قرض گرفتن", "ic_debt_income#palette_28",
                        1L, "", 101L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // The variable genericIncome is reused for every type below, including the expense
            // ones. Each block overwrites it with a fresh lookup before using it.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_INCOME_GIVE);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_debt_income#palette_28") || !genericIncome.getAccountName().equals("پس گرفتن")) {
                    genericIncome.setAccountName("پس گرفتن");
                    genericIncome.setImageId("ic_debt_income#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "پس گرفتن", "ic_debt_income#palette_28",
                        1L, "", 102L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Same pattern for the other-income account: its expected icon and name, and literal
            // type 103 in group 1 when it has to be created.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_INCOME_OTHER);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_other_income#palette_28") || !genericIncome.getAccountName().equals("سایر")) {
                    genericIncome.setAccountName("سایر");
                    genericIncome.setImageId("ic_other_income#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "سایر", "ic_other_income#palette_28",
                        1L, "", 103L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Income-side transfer account, created as type 104. This is the same literal that
            // upgradeForTransferAccounts checks for.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_INCOME_TRANSFER);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_transfer_income#palette_28") || !genericIncome.getAccountName().equals("انتقال")) {
                    genericIncome.setAccountName("انتقال");
                    genericIncome.setImageId("ic_transfer_income#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "انتقال", "ic_transfer_income#palette_28",
                        1L, "", 104L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Income-side saving account, created as type 105. updateSavingAndInstallmentAccounts
            // later looks it up without a null check, so this creation step has to come first.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_INCOME_SAVING);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_saving_income#palette_28") || !genericIncome.getAccountName().equals("اضافه کردن به پس انداز")) {
                    genericIncome.setAccountName("اضافه کردن به پس انداز");
                    genericIncome.setImageId("ic_saving_income#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28",
                        1L, "", 105L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // The expense-side blocks start here. Fallback inserts from this point on use group 2
            // and type literals in the 200s.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_EXPENSE_LEND);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_debt_expense#palette_28") || !genericIncome.getAccountName().equals("قرض دادن")) {
                    genericIncome.setAccountName("قرض دادن");
                    genericIncome.setImageId("ic_debt_expense#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "قرض دادن", "ic_debt_expense#palette_28",
                        2L, "", 201L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Expense-side transfer account, created as type 206. This is the same literal that
            // upgradeForTransferAccounts checks for.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_EXPENSE_TRANSFER);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_transfer_expense#palette_28") || !genericIncome.getAccountName().equals("انتقال")) {
                    genericIncome.setAccountName("انتقال");
                    genericIncome.setImageId("ic_transfer_expense#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "انتقال", "ic_transfer_expense#palette_28",
                        2L, "", 206L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Expense-side saving account, created as type 207. The saving rewrite in
            // updateSavingAndInstallmentAccounts depends on it existing.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_EXPENSE_SAVING);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_saving_expense#palette_28") || !genericIncome.getAccountName().equals("برداشت از پس انداز")) {
                    genericIncome.setAccountName("برداشت از پس انداز");
                    genericIncome.setImageId("ic_saving_expense#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28",
                        2L, "", 207L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_EXPENSE_GIVE_BACK);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_debt_expense#palette_28") || !genericIncome.getAccountName().equals("پس دادن")) {
                    genericIncome.setAccountName("پس دادن");
                    genericIncome.setImageId("ic_debt_expense#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "پس دادن", "ic_debt_expense#palette_28",
                        2L, "", 208L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Installment account, created as type 209. updateSavingAndInstallmentAccounts uses it
            // without a null check.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_EXPENSE_INSTALLMENT);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_installment#palette_28") || !genericIncome.getAccountName().equals("قسط")) {
                    genericIncome.setAccountName("قسط");
                    genericIncome.setImageId("ic_installment#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "قسط", "ic_installment#palette_28",
                        2L, "", 209L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
            // Expense-side other account, created as type 202 and checked last. It shares its name
            // with the income-side other account but uses a different icon.
            genericIncome = AccountDAO.selectByPredefinedType(wallet.getWalletId(), Account.KEY_TYPE_EXPENSE_OTHER);
            if (genericIncome != null) {
                if (!genericIncome.getImageId().equals("ic_other_expense#palette_28") || !genericIncome.getAccountName().equals("سایر")) {
                    genericIncome.setAccountName("سایر");
                    genericIncome.setImageId("ic_other_expense#palette_28");
                    AccountDAO.update(genericIncome);
                    AccountDAO.updateAccountReferences(genericIncome);
                }
            } else {
                genericIncome = new Account("", "سایر", "ic_other_expense#palette_28",
                        2L, "", 202L, true, 0L, wallet.getWalletId(), 0L, 0L, "", "", "", "");
                AccountDAO.insert(genericIncome, true);
            }
        }
    }

    /**
     * Converts icons with CommonDAO, then copies events and stuffs into the project fields. Every
     * transaction, recurring transaction and cheque linked to an event has that event's id, with
     * "acc+Event" replaced by "acc+Project", added to ProjectId, and the event's name added to
     * ProjectName. Stuffs are then handled the same way using "acc+Stuff". The EventId and StuffId
     * links are left in place, so each run appends the ids once more.
     */
    public static void upgradeNivo2() {
        CommonDAO.upgradeIconsToNewStyle(NivoApplication.getAppContext());
        List<Event> events = EventDAO.selectAll();
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            FilterGroup fg = new FilterGroup();
            fg.add("EventId", "=", event.getEventId());
            List<AccTransaction> txs = AccTransactionDAO.selectAll(fg.getFilterString());
            for (int j = 0; j < txs.size(); j++) {
                AccTransaction accTransaction = txs.get(j);
                String projectName = "";
                // A blank or whitespace-only ProjectId is replaced instead of appended to, which
                // avoids a leading ";". For example, an empty ProjectId and event id "acc+EventA"
                // named N give "acc+ProjectA" and "N". An existing value P with name Q gives
                // "P;acc+ProjectA" and "Q;N".
                if(accTransaction.getProjectId().trim().length()>0){
                    accTransaction.setProjectId(accTransaction.getProjectId() + ";" + event.getEventId().replace("acc+Event", "acc+Project"));
                    projectName = accTransaction.getProjectName() + ";" + event.getEventName();
                } else {
                    accTransaction.setProjectId(event.getEventId().replace("acc+Event", "acc+Project"));
                    projectName = event.getEventName();
                }

                accTransaction.setProjectName(projectName);
                AccTransactionDAO.update(accTransaction);
            }

            // The condition is rebuilt after clear(), so the same EventId match is run against the
            // recurring transaction table.
            fg.clear();
            fg.add("EventId", "=", event.getEventId());
            List<RecurringAccTransaction> rtxs = RecurringAccTransactionDAO.selectAll(fg.getFilterString());
            for (int j = 0; j < rtxs.size(); j++) {
                RecurringAccTransaction accTransaction = rtxs.get(j);
                String projectName = "";
                if(accTransaction.getProjectId().trim().length()>0){
                    accTransaction.setProjectId(accTransaction.getProjectId() + ";" + event.getEventId().replace("acc+Event", "acc+Project"));
                    projectName = accTransaction.getProjectName() + ";" + event.getEventName();
                } else {
                    accTransaction.setProjectId(event.getEventId().replace("acc+Event", "acc+Project"));
                    projectName = event.getEventName();
                }

                accTransaction.setProjectName(projectName);
                RecurringAccTransactionDAO.update(accTransaction);
            }

            // The same EventId match is applied to cheques, with the same append-or-replace rule
            // on their project fields.
            fg.clear();
            fg.add("EventId", "=", event.getEventId());
            List<Cheque> cheques = ChequeDAO.selectAll(fg.getFilterString());
            for (int j = 0; j < cheques.size(); j++) {
                Cheque cheque = cheques.get(j);
                String projectName = "";
                if(cheque.getProjectId().trim().length()>0){
                    cheque.setProjectId(cheque.getProjectId() + ";" + event.getEventId().replace("acc+Event", "acc+Project"));
                    projectName = cheque.getProjectName() + ";" + event.getEventName();
                } else {
                    cheque.setProjectId(event.getEventId().replace("acc+Event", "acc+Project"));
                    projectName = event.getEventName();
                }

                cheque.setProjectName(projectName);
                ChequeDAO.update(cheque);
            }
        }

        // Stuffs are processed after all events. A row linked to both an event and a stuff ends up
        // with the event's project id first and the stuff's second.
        List<Stuff> stuffs = StuffDAO.selectAll();
        for (int i = 0; i < stuffs.size(); i++) {
            Stuff stuff = stuffs.get(i);
            FilterGroup fg = new FilterGroup();
            fg.add("StuffId", "=", stuff.getStuffId());
            // This query is built from a new FilterGroup holding only the StuffId condition, so
            // rows are matched by stuff alone.
            List<AccTransaction> txs = AccTransactionDAO.selectAll(fg.getFilterString());
            for (int j = 0; j < txs.size(); j++) {
                AccTransaction accTransaction = txs.get(j);
                String projectName = "";
                if(accTransaction.getProjectId().trim().length()>0){
                    accTransaction.setProjectId(accTransaction.getProjectId() + ";" + stuff.getStuffId().replace("acc+Stuff", "acc+Project"));
                    projectName = accTransaction.getProjectName() + ";" + stuff.getStuffName();
                } else {
                    accTransaction.setProjectId(stuff.getStuffId().replace("acc+Stuff", "acc+Project"));
                    projectName = stuff.getStuffName();
                }

                accTransaction.setProjectName(projectName);
                AccTransactionDAO.update(accTransaction);
            }

            fg.clear();
            fg.add("StuffId", "=", stuff.getStuffId());
            List<RecurringAccTransaction> rtxs = RecurringAccTransactionDAO.selectAll(fg.getFilterString());
            for (int j = 0; j < rtxs.size(); j++) {
                RecurringAccTransaction accTransaction = rtxs.get(j);
                String projectName = "";
                if(accTransaction.getProjectId().trim().length()>0){
                    accTransaction.setProjectId(accTransaction.getProjectId() + ";" + stuff.getStuffId().replace("acc+Stuff", "acc+Project"));
                    projectName = accTransaction.getProjectName() + ";" + stuff.getStuffName();
                } else {
                    accTransaction.setProjectId(stuff.getStuffId().replace("acc+Stuff", "acc+Project"));
                    projectName = stuff.getStuffName();
                }

                accTransaction.setProjectName(projectName);
                RecurringAccTransactionDAO.update(accTransaction);
            }

            // Cheques linked to the stuff receive the same "acc+Stuff" to "acc+Project" rewrite as
            // the transactions above.
            fg.clear();
            fg.add("StuffId", "=", stuff.getStuffId());
            List<Cheque> cheques = ChequeDAO.selectAll(fg.getFilterString());
            for (int j = 0; j < cheques.size(); j++) {
                Cheque cheque = cheques.get(j);
                String projectName = "";
                if(cheque.getProjectId().trim().length()>0){
                    cheque.setProjectId(cheque.getProjectId() + ";" + stuff.getStuffId().replace("acc+Stuff", "acc+Project"));
                    projectName = cheque.getProjectName() + ";" + stuff.getStuffName();
                } else {
                    cheque.setProjectId(stuff.getStuffId().replace("acc+Stuff", "acc+Project"));
                    projectName = stuff.getStuffName();
                }

                cheque.setProjectName(projectName);
                ChequeDAO.update(cheque);
            }
        }
    }

    /**
     * For each of the three icon packs that MarketHelper reports as owned, the pack is removed
     * from the inventory, downloaded again, and added back only if downloadIcons returns true. A
     * failed download therefore leaves that pack out of the inventory. Packs not found in the
     * inventory are never downloaded.
     */
    public static void upgradeIcons(Activity activity){
        if(MarketHelper.searchMarketInventory("iconset_pack_1")){
            MarketHelper.removeFromMarketInventory("iconset_pack_1");
            boolean result = MarketHelper.downloadIcons(activity, "iconset_pack_1");
            if(result)
                MarketHelper.addToMarketInventory("iconset_pack_1");
        }

        if(MarketHelper.searchMarketInventory("iconset_pack_2")){
            MarketHelper.removeFromMarketInventory("iconset_pack_2");
            boolean result = MarketHelper.downloadIcons(activity, "iconset_pack_2");
            if(result)
                MarketHelper.addToMarketInventory("iconset_pack_2");
        }

        if(MarketHelper.searchMarketInventory("iconset_pack_3")){
            MarketHelper.removeFromMarketInventory("iconset_pack_3");
            boolean result = MarketHelper.downloadIcons(activity, "iconset_pack_3");
            if(result)
                MarketHelper.addToMarketInventory("iconset_pack_3");
        }
    }

    /**
     * Deletes every budget whose account has a non-empty parent account id, which means budgets
     * attached to sub-accounts. Budgets whose account cannot be found, or whose account has no
     * parent, are kept. The deletes do not disturb the loop, because it walks the list that was
     * already loaded into memory.
     */
    public static void updateBudgets() {
        List<Budget> budgets = BudgetDAO.selectAll();
        for (int i = 0; i < budgets.size(); i++) {
            Budget budget = budgets.get(i);
            Account account = AccountDAO.selectByAccountID(budget.getAccountId());
            if(account != null){
                if(account.getParentAccountId() != null && account.getParentAccountId().length()>0){
                    BudgetDAO.deleteById(budget.getBudgetId());
                }
            }
        }
    }

    /**
     * For every wallet, inserts an expense and an income cheque account. No check is made for
     * existing cheque accounts, so each call adds another pair per wallet. The creation order of
     * each new account comes from the lend or give account, or from the current time when that
     * account is missing.
     */
    public static void addChequeCategoryUserLoggedIn(){
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            String walletId = wallet.getWalletId();
            Account chequeExpense = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_LEND);
            Account chequeIncome = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_GIVE);
            long chequeExpCreationOrder = System.currentTimeMillis();
            long chequeIncCreationOrder = System.currentTimeMillis();

            // Adds 100000000000000 minus 100000, which is 99999999900000, to the reference
            // account's creation order. For example, a lend account with order 5 gives the cheque
            // account 99999999900005. The two currentTimeMillis fallbacks are read separately and
            // can differ by a millisecond.
            if(chequeExpense != null) chequeExpCreationOrder= chequeExpense.getCreationOrder() +100000000000000L-100000L;
            if(chequeIncome != null) chequeIncCreationOrder= chequeIncome.getCreationOrder() +100000000000000L-100000L;

            chequeExpense =  new Account("", "چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, chequeExpCreationOrder, walletId, 0L, 0L, "", "", "", "");
            AccountDAO.insert(chequeExpense, true);
            // chequeExpense is reused to hold the income-side account before the second insert.
            // Both accounts are inserted with the same name.
            chequeExpense =  new Account("", "چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, chequeIncCreationOrder, walletId, 0L, 0L, "", "", "", "");
            AccountDAO.insert(chequeExpense, true);
        }
    }

    /**
     * Same as the logged-in variant, but it skips any wallet that already has an expense or an
     * income cheque account, and it uses a different account name. Because of that skip, a rerun
     * inserts nothing for wallets it has already handled.
     */
    public static void addChequeCategoryUserNotLoggedIn(){
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            String walletId = wallet.getWalletId();
            Account chequeExpense = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_CHEQUE);
            Account chequeIncome = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_CHEQUE);
            // Because the test uses ||, a wallet that has only one of the two cheque accounts gets
            // neither one added.
            if(chequeExpense != null || chequeIncome != null)
                continue;

            Account tmp = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_LEND);
            Account tmpInc = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_INCOME_GIVE);
            long chequeExpCreationOrder = System.currentTimeMillis();
            long chequeIncCreationOrder = System.currentTimeMillis();

            // Creation orders use the same offset of 99999999900000 on top of the lend and give
            // accounts. The time fallback applies only when those accounts are missing.
            if(tmp != null) chequeExpCreationOrder= tmp.getCreationOrder() +100000000000000L-100000L;
            if(tmpInc != null) chequeIncCreationOrder= tmpInc.getCreationOrder() +100000000000000L-100000L;

            chequeExpense =  new Account("", "وصول چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, chequeExpCreationOrder, walletId, 0L, 0L, "", "", "", "");
            AccountDAO.insert(chequeExpense, true);
            chequeExpense =  new Account("", "وصول چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, chequeIncCreationOrder, walletId, 0L, 0L, "", "", "", "");
            AccountDAO.insert(chequeExpense, true);
        }
    }

    /**
     * Pairs each expense-side transfer transaction (AccountGroupId 2) with an income-side one
     * (group 1) that carries the same tag and the same CreatedAt / 10000 value. Only the first
     * income match is used. Both rows are retagged, as internal when their wallet ids are equal
     * and as between wallets otherwise, and each stores the other's id in GeneralReferenceId. The
     * second pass repeats this for the "transfer;exclude_report" tag.
     */
    public static void upgradeTransferTransactions() {
        FilterGroup filter = new FilterGroup();
        filter.add("Tag", "like", "%transfer_bank%");
        filter.add("AccountGroupId", "=", 2L);
        List<AccTransaction> txs = AccTransactionDAO.selectAll(filter.getFilterString());
        for (int t = 0; t < txs.size(); t++) {
            AccTransaction accTransaction = txs.get(t);
            FilterGroup filter2 = new FilterGroup();
            filter2.add("Tag", "like", "%transfer_bank%");
            filter2.add("AccountGroupId", "=", 1L);
            // The SQL side casts the quotient to text and compares it with the Java long division
            // turned into a string. For example, CreatedAt 1234567 and 1239999 both give "123" and
            // are paired, while 1240000 gives "124" and is not.
            filter2.add("cast((CreatedAt / 10000 ) as text)", "=", (accTransaction.getCreatedAt() / 10000) + "");
            List<AccTransaction> filteredTxs = AccTransactionDAO.selectAll(filter2.getFilterString());
            if(filteredTxs.size()>0){
                AccTransaction accTransaction2 = filteredTxs.get(0);
                if(accTransaction2.getWalletId().equals(accTransaction.getWalletId())){
                    accTransaction2.setTag("transfer_internal");
                    accTransaction.setTag("transfer_internal");
                } else {
                    accTransaction2.setTag("transfer_between_wallets");
                    accTransaction.setTag("transfer_between_wallets");
                }
                // Each row needs the other's id before either is saved, so both setters run first
                // and both updates follow.
                accTransaction2.setGeneralReferenceId(accTransaction.getAccTransactionId());
                accTransaction.setGeneralReferenceId(accTransaction2.getAccTransactionId());
                AccTransactionDAO.update(accTransaction2);
                AccTransactionDAO.update(accTransaction);
            }
        }

        // The retagged rows from the first pass no longer contain "transfer_bank". The filter is
        // cleared and rebuilt for the second tag.
        filter.clear();
        filter.add("Tag", "like", "%transfer;exclude_report%");
        filter.add("AccountGroupId", "=", 2L);
        txs = AccTransactionDAO.selectAll(filter.getFilterString());
        for (int t = 0; t < txs.size(); t++) {
            AccTransaction accTransaction = txs.get(t);
            FilterGroup filter2 = new FilterGroup();
            // The extra % at the end of this pattern matches the same rows as a single %, since %
            // already matches any run of characters, including an empty one.
            filter2.add("Tag", "like", "%transfer;exclude_report%%");
            filter2.add("AccountGroupId", "=", 1L);
            filter2.add("cast((CreatedAt / 10000 ) as text)", "=", (accTransaction.getCreatedAt() / 10000) + "");
            List<AccTransaction> filteredTxs = AccTransactionDAO.selectAll(filter2.getFilterString());
            if(filteredTxs.size()>0){
                AccTransaction accTransaction2 = filteredTxs.get(0);
                if(accTransaction2.getWalletId().equals(accTransaction.getWalletId())){
                    accTransaction2.setTag("transfer_internal");
                    accTransaction.setTag("transfer_internal");
                } else {
                    accTransaction2.setTag("transfer_between_wallets");
                    accTransaction.setTag("transfer_between_wallets");
                }
                accTransaction2.setGeneralReferenceId(accTransaction.getAccTransactionId());
                accTransaction.setGeneralReferenceId(accTransaction2.getAccTransactionId());
                AccTransactionDAO.update(accTransaction2);
                AccTransactionDAO.update(accTransaction);
            }
        }
    }

    /**
     * The order matters. updateAccounts guarantees that the saving, installment, lend and give
     * accounts exist. updateSavingAndInstallmentAccounts uses those accounts without null checks,
     * and addChequeCategoryUserNotLoggedIn bases its creation orders on the lend and give
     * accounts. Currency types are initialized first.
     */
    public static void upgradeToNivo3() {
        ApplicationInitializeHelper.initCurrencyTypes();
        updateAccounts();
        updateSavingAndInstallmentAccounts();
        updateBudgets();
        addChequeCategoryUserNotLoggedIn();
    }

    /**
     * Rewrites each non-empty MasterAccTransactionId that is a bare id into the quoted form with
     * the amount. For example, id abc with amount 500 becomes 'abc':500, written in whatever form
     * the amount takes when concatenated.
     */
    public static void upgradeDebtPaymentsMasterTransactionField(){
        FilterGroup fg = new FilterGroup();
        fg.add("MasterAccTransactionId", "<>", "");
        List<AccTransaction> txs = AccTransactionDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < txs.size(); i++) {
            AccTransaction tx = txs.get(i);
            String txId = tx.getMasterAccTransactionId();
            // Values containing a quote or a semicolon are taken to be already converted and are
            // left alone, so a rerun does not wrap them a second time.
            if(!txId.contains("'") && !txId.contains(";")){
                tx.setMasterAccTransactionId("'" + txId + "':" + tx.getAmount());
                AccTransactionDAO.update(tx);
            }
        }
    }

    /**
     * For each wallet, points every transaction whose GeneralReferenceId contains "Saving" at the
     * wallet's saving account for the transaction's group. Transactions containing "Installment"
     * are pointed at the expense installment account. The account id, name, image and group are
     * copied onto the transaction, and it is saved only when at least one of them differs. The
     * accounts looked up here must exist, because the result is dereferenced without a null check.
     */
    public static void updateSavingAndInstallmentAccounts() {
        List<Wallet> wallets = WalletDAO.selectAll();
        for (int i = 0; i < wallets.size(); i++) {
            Wallet wallet = wallets.get(i);
            String walletId = wallet.getWalletId();

            FilterGroup basicFilter = new FilterGroup();
            basicFilter.add("WalletId", "=", walletId);
            basicFilter.add("GeneralReferenceId", "like", "%Saving%");
            List<AccTransaction> savingAccounts = AccTransactionDAO.selectAll(basicFilter.getFilterString());
            if(savingAccounts != null && savingAccounts.size()>0) {
                for (int j = 0; j < savingAccounts.size(); j++) {
                    AccTransaction accTransaction = savingAccounts.get(j);
                    long predefinedType = 0;
                    // Only income and expense groups are mapped to a saving type. Transactions in
                    // any other group are skipped and keep their current account.
                    if(accTransaction.getAccountGroupId() == Account.KEY_INCOME_GROUPID){
                        predefinedType = Account.KEY_TYPE_INCOME_SAVING;
                    } else if(accTransaction.getAccountGroupId() == Account.KEY_EXPENSE_GROUPID){
                        predefinedType = Account.KEY_TYPE_EXPENSE_SAVING;
                    } else {
                        continue;
                    }
                    Account account = AccountDAO.selectByPredefinedType(walletId, predefinedType);
                    // The group is compared with != on the getter results. Any single mismatch
                    // among the four fields makes all four be copied, which keeps the
                    // transaction's stored account data consistent.
                    if(!accTransaction.getAccountId().equals(account.getAccountId())
                            || !accTransaction.getAccountName().equals(account.getAccountName())
                            || !accTransaction.getAccountImageId().equals(account.getImageId())
                            || accTransaction.getAccountGroupId() != account.getGroupId()){
                        accTransaction.setAccountId(account.getAccountId());
                        accTransaction.setAccountName(account.getAccountName());
                        accTransaction.setAccountImageId(account.getImageId());
                        accTransaction.setAccountGroupId(account.getGroupId());
                        AccTransactionDAO.update(accTransaction);
                    }
                }
            }

            // The filter is cleared so that the installment query carries only the wallet
            // condition and the "Installment" condition.
            basicFilter.clear();
            basicFilter.add("WalletId", "=", walletId);
            basicFilter.add("GeneralReferenceId", "like", "%Installment%");
            List<AccTransaction> installmentAccounts = AccTransactionDAO.selectAll(basicFilter.getFilterString());
            if(installmentAccounts != null && installmentAccounts.size()>0) {
                for (int j = 0; j < installmentAccounts.size(); j++) {
                    AccTransaction accTransaction = installmentAccounts.get(j);
                    // The same installment account is looked up again for every transaction. The
                    // result does not depend on the transaction, so each lookup returns the same
                    // row.
                    Account account = AccountDAO.selectByPredefinedType(walletId, Account.KEY_TYPE_EXPENSE_INSTALLMENT);
                    if(!accTransaction.getAccountId().equals(account.getAccountId())
                            || !accTransaction.getAccountName().equals(account.getAccountName())
                            || !accTransaction.getAccountImageId().equals(account.getImageId())
                            || accTransaction.getAccountGroupId() != account.getGroupId()){
                        accTransaction.setAccountId(account.getAccountId());
                        accTransaction.setAccountName(account.getAccountName());
                        accTransaction.setAccountImageId(account.getImageId());
                        accTransaction.setAccountGroupId(account.getGroupId());
                        AccTransactionDAO.update(accTransaction);
                    }
                }
            }
        }
    }

    /**
     * Collects transactions that have people names but an empty PeopleIds, and adds those whose
     * non-empty PeopleIds is not among the Contact ids selected by the subquery text. The two
     * conditions rule each other out, so no row is collected twice. Each row is then rebuilt from
     * its names. Cheques go through the same two queries afterwards.
     */
    public static void upgradeTransactionsAndChequesOldPeopleStyle() {
        FilterGroup filter = new FilterGroup();
        filter.add("PeopleIds", "=", "");
        filter.add("PeopleName", "<>", "");
        List<AccTransaction> txs = AccTransactionDAO.selectAll(filter.getFilterString());
        filter.clear();
        // The subquery is passed as the value, and FilterGroup builds it into the "not in"
        // condition. The ifnull condition keeps NULL and empty PeopleIds out of this second set.
        filter.add("PeopleIds", "not in", "Select ContactId From Contact");
        filter.add("ifnull( PeopleIds, '')", "<>", "");
        txs.addAll(AccTransactionDAO.selectAll(filter.getFilterString()));
        for (int i = 0; i < txs.size(); i++) {
            AccTransaction accTransaction = txs.get(i);
            upgradeTransactionPeopleIds(accTransaction);
        }

        // The filter is cleared and the same two conditions are rebuilt against the cheque table.
        filter.clear();
        filter.add("PeopleIds", "=", "");
        filter.add("PeopleName", "<>", "");
        List<Cheque> cheques = ChequeDAO.selectAll(filter.getFilterString());
        filter.clear();
        filter.add("PeopleIds", "not in", "Select ContactId From Contact");
        filter.add("ifnull( PeopleIds, '')", "<>", "");
        cheques.addAll(ChequeDAO.selectAll(filter.getFilterString()));
        for (int i = 0; i < cheques.size(); i++) {
            Cheque cheque = cheques.get(i);
            upgradeChequePeopleIds(cheque);
        }
    }

    /**
     * Splits PeopleName on commas and skips blank pieces. Names are not trimmed before the lookup,
     * so a piece with a space after the comma is looked up with that space. An existing contact is
     * marked as used in a transaction, gets this wallet added once, and is saved. An unknown name
     * gets a new contact holding this wallet. Each contact id is followed by ";", so two names
     * give "id1;id2;". PeopleIds is written only when at least one id was collected. The string is
     * returned either way, and is empty when no name was usable.
     */
    public static String upgradeTransactionPeopleIds(AccTransaction accTransaction){
        String profileId = GlobalParams.getCloudProfileId();
        Contact tmp = null;
        List<String> walletIds = null;
        String walletId = accTransaction.getWalletId();
        String peopleIds = "";
        String[] peopleNames = accTransaction.getPeopleName().split(",");
        for (int k = 0; k < peopleNames.length; k++) {
            if(peopleNames[k].trim().equals("")) continue;
            tmp = ContactDAO.selectByDisplayName(peopleNames[k]);
            if (tmp != null) {
                peopleIds += tmp.getContactId() + ";";
                tmp.setUsedInTransaction(true);
                if(!tmp.getWalletIds().contains(walletId))
                    tmp.getWalletIds().add(walletId);
                ContactDAO.update(tmp, false);
            } else {
                walletIds = new ArrayList<>();
                walletIds.add(walletId);
                tmp = new Contact("", "", peopleNames[k], GlobalParams.getCloudUserId()
                        ,profileId, "", "", "", "", true, false, walletIds,
                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0L,0L,0L, GlobalParams.getCloudUserId(), GlobalParams.getInstallationID(), "", "");
                // The new contact's id is read after the insert, and that id is what goes into
                // PeopleIds.
                ContactDAO.insert(tmp, true);
                peopleIds += tmp.getContactId() + ";";
            }
        }
        // When every name was blank, nothing is saved and the row keeps its old PeopleIds.
        if(peopleIds.trim().length()>0){
            accTransaction.setPeopleIds(peopleIds);
            AccTransactionDAO.update(accTransaction);
        }
        return peopleIds;
    }

    /**
     * Follows the same rules as upgradeTransactionPeopleIds, but for cheques. Existing contacts
     * are marked as used in a cheque instead, and the result is written to the cheque's PeopleIds.
     */
    public static String upgradeChequePeopleIds(Cheque cheque){
        String profileId = GlobalParams.getCloudProfileId();
        Contact tmp = null;
        String walletId = cheque.getWalletId();
        String peopleIds = "";
        String[] peopleNames = cheque.getPeopleName().split(",");
        for (int k = 0; k < peopleNames.length; k++) {
            if(peopleNames[k].trim().equals("")) continue;
            tmp = ContactDAO.selectByDisplayName(peopleNames[k]);
            if (tmp != null) {
                peopleIds += tmp.getContactId() + ";";
                tmp.setUsedInCheque(true);
                if(!tmp.getWalletIds().contains(walletId))
                    tmp.getWalletIds().add(walletId);
                ContactDAO.update(tmp, false);
            } else {
                List<String> walletIds = new ArrayList<>();
                walletIds.add(walletId);
                tmp = new Contact("", "", peopleNames[k], GlobalParams.getCloudUserId()
                        ,profileId, "", "", "", "", true, false, walletIds,
                        new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0L,0L,0L, GlobalParams.getCloudUserId(), GlobalParams.getInstallationID(), "", "");
                ContactDAO.insert(tmp, true);
                peopleIds += tmp.getContactId() + ";";
            }
        }
        // As with transactions, the cheque is saved only when at least one contact id was
        // collected.
        if(peopleIds.trim().length()>0){
            cheque.setPeopleIds(peopleIds);
            ChequeDAO.update(cheque);
        }
        return peopleIds;
    }



    /**
     * Puts the current cloud profile id and user id on every contact whose ProfileId is empty. It
     * returns without any change when either id is empty, so contacts are never given blank
     * values. Contacts updated here no longer match the filter, so a rerun leaves them alone.
     */
    public static void updateContactsWithoutProfileId() {
        if(GlobalParams.getCloudProfileId().length()==0 || GlobalParams.getCloudUserId().length()==0)
            return;
        FilterGroup fg = new FilterGroup();
        fg.add("ProfileId", "=", "");
        List<Contact> contacts = ContactDAO.selectAll(fg.getFilterString());
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            contact.setProfileId(GlobalParams.getCloudProfileId());
            contact.setUserId(GlobalParams.getCloudUserId());
            ContactDAO.update(contact, false);
        }
    }
}
