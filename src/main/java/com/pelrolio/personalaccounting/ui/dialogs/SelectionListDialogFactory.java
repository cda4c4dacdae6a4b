/*
 * Builds and shows list-selection dialogs for accounts, account groups, banks, currencies, date
 * periods, projects, wallets and plain strings. Each public method fills a fresh adapter with
 * SimpleDialogObject rows, each carrying a payload, a label, a second text (currency sign, amount
 * or date range), an image id and a selected flag. It then hands the adapter, the caller's
 * listener and a request number to SelectionListDialogFragment.getNewInstance and shows the
 * fragment under a fixed tag. Most methods return the adapter so the caller keeps a reference to
 * the rows the dialog displays.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseListAdapter;
import com.pelrolio.personalaccounting.adapter.CheckBoxDialogAdapter;
import com.pelrolio.personalaccounting.adapter.SimpleDialogAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Wallet;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.fragment.app.DialogFragment;
import unnamed.CurrencyFormatter;
import unnamed.DateRangeHelper;

/**
 * Has only static methods and no state, so each call builds its adapter and dialog from scratch.
 */
public class SelectionListDialogFactory {

    /**
     * Lists the accounts of one account group within a wallet, marking the one whose id equals
     * accountId.
     */
    public static SimpleDialogAdapter showAccounts(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            String accountId, long accountGroupId, String walletId, boolean showAddNewButton) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        List<Account> accounts = AccountDAO.selectByGroupId(accountGroupId, false, walletId);
        for (int i = 0; i < accounts.size(); ++i) {
            Account account = accounts.get(i);
            // The comparison is made on the stored id, so a null accountId marks no row instead of
            // throwing.
            SimpleDialogObject obj = new SimpleDialogObject(account, account.getAccountName(),
                    "", account.getImageId(), "",
                    account.getAccountId().equals(accountId));
            adapter.addItem(obj);
        }
        // The account create-update activity class and its label go to the fragment together with
        // showAddNewButton.
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1001, ActivityCU_Account.class, context.getResources().getString(R.string.hint_account),
                context.getString(R.string.title_activity_cu_new_account),
                showAddNewButton, adapter, listener, R.layout.dialog_list_selection, "", "");
        dialog.show(fragmentManager, "fragment_AccountChoiceDialog");
        return adapter;
    }

    /**
     * Offers exactly two fixed choices whose payloads are the Long ids 1 and 2, matched against
     * selectedId.
     */
    public static SimpleDialogAdapter showAccountGroups(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            long selectedId) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        SimpleDialogObject incomeItem = new SimpleDialogObject(1L, context.getResources().getString(R.string.account_income_title),
                "", "", "", selectedId == 1L);
        SimpleDialogObject expenseItem = new SimpleDialogObject(2L, context.getResources().getString(R.string.account_expense_title),
                "", "", "", selectedId == 2L);
        adapter.addItem(incomeItem);
        adapter.addItem(expenseItem);
        // A null activity class and a false flag give this dialog no add-new target.
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1003, null,
                context.getResources().getString(R.string.hint_account_group_name),
                "", false, adapter, listener, R.layout.dialog_list_selection, "", "");
        dialog.show(fragmentManager, "fragment_TypeOfAccountChoiceDialog");
        return adapter;
    }

    /**
     * Delegates with an empty exclusion list, so every bank of the wallet is offered.
     */
    public static SimpleDialogAdapter showBankList(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            String bankId, String walletId, boolean showAddNewButton) {
        return showBankList(context, fragmentManager, listener, bankId, new ArrayList<>(), walletId, showAddNewButton);
    }

    /**
     * Lists the wallet's banks except those whose ids are in exceptIds, which must not be null
     * because contains is called on it for every bank.
     */
    public static SimpleDialogAdapter showBankList(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            String bankId, List<String> exceptIds, String walletId, boolean showAddNewButton) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        for (Bank bank : BankDAO.selectAllByWalletId(walletId)) {
            if (exceptIds.contains(bank.getBankId()))
                continue;
            SimpleDialogObject obj = new SimpleDialogObject(bank, bank.getBankName(), "",
                    bank.getImageId(), "", bank.getBankId().equals(bankId));
            adapter.addItem(obj);
        }
        // The last argument is the message passed for an empty list, which happens when the wallet
        // has no banks or all of them are excluded.
        DialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1007, ActivityCU_Bank.class,
                context.getResources().getString(R.string.title_activity_select_bank_key),
                context.getResources().getString(R.string.title_activity_cu_new_cash_bank),
                showAddNewButton, adapter, listener, R.layout.dialog_list_selection, "",
                context.getString(R.string.no_transaction_cash_bank));
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "fragment_BankChoiceDialog");
        return adapter;
    }

    /**
     * Lists every currency type from the database in a rearranged order and marks the one whose id
     * equals selectedTypeId.
     */
    public static SimpleDialogAdapter showCurrencyType(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            long selectedTypeId) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        List<CurrencyType> items = CurrencyTypeDAO.selectAll();
        List<CurrencyType> currencies = new ArrayList<>();
        // The currency at index 24 is put in fourth place; the one with id 26 is left out of its usual place
        for (CurrencyType currencyType : items) {
            // Reached on the fourth pass, when items 0 to 2 are already copied: item 24 is
            // inserted first and item 3 follows, giving the order 0, 1, 2, 24, 3, 4 and so on.
            // Needs at least 25 entries once this point is hit, or get(24) throws.
            if (currencies.size() == 3) {
                currencies.add(items.get(24));
                currencyType = items.get(3);
            } else if (currencyType.getCurrencyTypeId() == 26L || currencies.size() > 3 && currencyType == items.get(24)) {
                continue;
            }
            currencies.add(currencyType);
        }
        // The second text of each row is the currency sign.
        for (CurrencyType currencyType : currencies) {
            SimpleDialogObject obj = new SimpleDialogObject(currencyType, currencyType.getCurrencyTypeName(),
                    currencyType.getCurrencySign(), currencyType.getImageId(), "",
                    currencyType.getCurrencyTypeId() == selectedTypeId);
            adapter.addItem(obj);
        }
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1006, null,
                context.getResources().getString(R.string.hint_wallet_currency_type_colon),
                "", false, adapter, listener, R.layout.dialog_list_selection, "", "");
        dialog.show(fragmentManager, "fragment_CurrencyTypeChoiceDialog");
        return adapter;
    }

    /**
     * Shows seven fixed period choices, each row's payload being the same code passed to
     * DateRangeHelper.getPeriodRange for it. The method returns nothing, so the caller only learns
     * the choice through the listener.
     */
    public static void showDatePeriodSelectionDialog(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            String viewId, String title, Long periodCode) {
        BaseListAdapter<SimpleDialogObject> adapter = new SimpleDialogAdapter(context);
        // Each range array is printed as element 1, a dash, then element 0, in Persian short-date
        // form.
        PersianCalendar[] range = DateRangeHelper.getPeriodRange(7);
        SimpleDialogObject thisMonth = new SimpleDialogObject(7, context.getResources().getString(R.string.date_title_this_month),
                range[1].getPersianShortDate() + " - " + range[0].getPersianShortDate(), "", "",
                periodCode == 7L);
        adapter.addItem(thisMonth);
        PersianCalendar[] range2 = DateRangeHelper.getPeriodRange(8);
        SimpleDialogObject thisSeason = new SimpleDialogObject(8, context.getResources().getString(R.string.date_title_this_season),
                range2[1].getPersianShortDate() + " - " + range2[0].getPersianShortDate(), "", "",
                periodCode == 8L);
        adapter.addItem(thisSeason);
        PersianCalendar[] range3 = DateRangeHelper.getPeriodRange(9);
        SimpleDialogObject thisYear = new SimpleDialogObject(9, context.getResources().getString(R.string.date_title_this_year),
                range3[1].getPersianShortDate() + " - " + range3[0].getPersianShortDate(), "", "",
                periodCode == 9L);
        adapter.addItem(thisYear);
        PersianCalendar[] range4 = DateRangeHelper.getPeriodRange(12);
        SimpleDialogObject nextMonth = new SimpleDialogObject(12, context.getResources().getString(R.string.date_title_next_month),
                range4[1].getPersianShortDate() + " - " + range4[0].getPersianShortDate(), "", "",
                periodCode == 12L);
        adapter.addItem(nextMonth);
        PersianCalendar[] range5 = DateRangeHelper.getPeriodRange(13);
        SimpleDialogObject nextSeason = new SimpleDialogObject(13, context.getResources().getString(R.string.date_title_next_season),
                range5[1].getPersianShortDate() + " - " + range5[0].getPersianShortDate(), "", "",
                periodCode == 13L);
        adapter.addItem(nextSeason);
        PersianCalendar[] range6 = DateRangeHelper.getPeriodRange(14);
        SimpleDialogObject nextYear = new SimpleDialogObject(14, context.getResources().getString(R.string.date_title_next_year),
                range6[1].getPersianShortDate() + " - " + range6[0].getPersianShortDate(), "", "",
                periodCode == 14L);
        adapter.addItem(nextYear);
        // The custom choice has no computed range; its second text is a fixed placeholder.
        SimpleDialogObject customRange = new SimpleDialogObject(15,
                context.getResources().getString(R.string.date_period_selection), "---", "", "",
                periodCode == 15L);
        adapter.addItem(customRange);
        // Unlike the other factory methods, the caller supplies the title, and viewId is forwarded
        // to the fragment.
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1014, null, title, "", false, adapter, listener, R.layout.dialog_list_selection, viewId, "");
        // Uses the same tag as showSimpleListSelectionDialog, so a lookup by this tag cannot tell
        // the two apart.
        dialog.show(fragmentManager, "fragment_showSimpleListSelectionDialog");
    }

    /**
     * Lists the wallet's projects; several rows can start selected, since every project whose id
     * appears in projectIds is marked, and projectIds must not be null.
     */
    public static SimpleDialogAdapter showProjectList(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            List<String> projectIds, String walletId, boolean showAddNewButton, boolean multiSelect) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        for (Project project : ProjectDAO.selectAllByWalletId(walletId)) {
            SimpleDialogObject obj = new SimpleDialogObject(project, project.getProjectName(), "",
                    project.getImageId(), "", projectIds.contains(project.getProjectId()));
            adapter.addItem(obj);
        }
        // Uses the getNewInstance overload that also takes multiSelect, which decides whether more
        // than one project may be picked.
        DialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1009, ActivityCU_Project.class,
                context.getResources().getString(R.string.title_activity_project_list_selection),
                context.getResources().getString(R.string.title_activity_cu_new_project),
                showAddNewButton, adapter, listener, R.layout.dialog_list_selection, "",
                context.getString(R.string.no_transaction_project), multiSelect);
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "fragment_ProjectChoiceDialog");
        return adapter;
    }

    /**
     * Shows caller-built rows with checkboxes, using the checkbox layout and an
     * OnCheckBoxDialogResult listener instead of the single-choice one.
     */
    public static CheckBoxDialogAdapter showSelectionCheckBoxDialog(
            Context context, FragmentManager fragmentManager, String title, String getButtonTitle,
            boolean showAddNewButton, SelectionListDialogFragment.OnCheckBoxDialogResult listener,
            ArrayList<SimpleDialogObject> items) {
        CheckBoxDialogAdapter adapter = new CheckBoxDialogAdapter(context);
        // The rows are added as given, so their selected flags decide which boxes start checked.
        adapter.addRange(items);
        // This overload takes no viewId or empty-list message, and the request number is 0.
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                0, null, title, getButtonTitle, showAddNewButton, adapter, listener,
                R.layout.dialog_list_checkbox_selection);
        dialog.show(fragmentManager, "fragment_simpleSelection");
        return adapter;
    }

    /**
     * Shows an adapter the caller has already filled, with the caller's title, viewId, empty
     * message and add-button flag; nothing is returned since the caller already owns the adapter.
     */
    public static void showSimpleListSelectionDialog(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            SimpleDialogAdapter adapter, String title, String viewId, String emptyMessage, boolean showAddButton) {
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1012, null, title, "", showAddButton, adapter, listener,
                R.layout.dialog_list_selection, viewId, emptyMessage);
        dialog.show(fragmentManager, "fragment_showSimpleListSelectionDialog");
    }

    /**
     * Turns plain strings into rows in list order, none preselected.
     */
    public static SimpleDialogAdapter showSimpleSelectionDialog(
            Context context, FragmentManager fragmentManager, String title,
            SelectionListDialogFragment.OnSimpleDialogResult listener, ArrayList<String> names) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        for (String name : names) {
            // Each string is both the payload and the label, so duplicate names yield rows the
            // listener cannot tell apart by payload.
            adapter.addItem(new SimpleDialogObject(name, name, "", "", "", false));
        }
        SelectionListDialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                0, null, title, "", false, adapter, listener,
                R.layout.dialog_list_selection, "", "");
        // Boolean.FALSE is passed as the enter transition object.
        dialog.setEnterTransition(Boolean.FALSE);
        dialog.show(fragmentManager, "fragment_simpleSelection");
        return adapter;
    }

    /**
     * Lists all wallets with their formatted balances, marking the one whose id equals walletId;
     * exceptIds may be null here, unlike in showBankList.
     */
    public static SimpleDialogAdapter showWalletList(
            Context context, FragmentManager fragmentManager, SelectionListDialogFragment.OnSimpleDialogResult listener,
            String walletId, List<String> exceptIds, boolean showAddWalletButton, boolean showSharedWallets) {
        SimpleDialogAdapter adapter = new SimpleDialogAdapter(context);
        List<Wallet> wallets = WalletDAO.selectAll();
        List<SimpleDialogObject> simpleWallets = new ArrayList<>();
        for (Wallet wallet : wallets) {
            // The null check lets callers pass null to exclude nothing.
            if (exceptIds != null && exceptIds.contains(wallet.getWalletId()))
                continue;
            // The balance is formatted with the name returned by getFaName of the wallet's own
            // currency, so each row shows its amount in that wallet's currency.
            String amount = CurrencyFormatter.format(wallet.getTotalWalletAmount(), wallet.getCurrencyType().getFaName());
            String shared = "";
            // Wallets shared by another cloud user get a share icon, or are hidden when not wanted
            if (!wallet.isOwner(GlobalParams.getCloudUserId()) && GlobalParams.isRegisteredCloudUser()) {
                if (!showSharedWallets)
                    continue;
                shared = "ic_wallet_share";
            }
            simpleWallets.add(new SimpleDialogObject(wallet, wallet.getWalletName(),
                    amount, wallet.getImageId(), shared, wallet.getWalletId().equals(walletId)));
        }
        // Rows are gathered in a separate list and added in one call after filtering.
        adapter.addRange(simpleWallets);
        // The add-new label is empty here while the activity class is still passed, and the
        // empty-list message covers the case where every wallet is excluded or hidden.
        DialogFragment dialog = SelectionListDialogFragment.getNewInstance(
                1004, ActivityCU_Wallet.class,
                context.getResources().getString(R.string.title_dialog_wallet),
                "", showAddWalletButton, adapter, listener, R.layout.dialog_list_selection, "",
                context.getString(R.string.no_transaction_wallet));
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "fragment_WalletChoiceDialog");
        return adapter;
    }
}
