/*
 * Imports new archive transactions from the other app into the local accounting database. It
 * starts from the last receive time stored in GlobalParams and fetches newer rows through
 * TejaratAppDAO. It then drops any whose action and id already appear in the tag of an earlier
 * import, and inserts the rest as AccTransaction records. The tag written on insert
 * ("vendor:tmb;action:N;ref_id:M") is the same text that getImportedItems later parses for
 * duplicate detection. The newest imported time is stored back so the next run starts after it.
 */
package com.pelrolio.personalaccounting.vendors.tejarat;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.vendors.tejarat.DAO.TejaratAppDAO;
import com.pelrolio.personalaccounting.vendors.tejarat.model.ArchiveModel;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.NumberParser;

public class TejaratVendorHelper {
    /***
     * Tejarat Mobile Banking Android App Permission
     */
    public static final String TEJARAT_MOBILE_APP_PERMISSION = "tejarat.mobile.banking.permission.read_and_update_data";

    /**
     * Must run in this order: read the last receive time, fetch newer rows, load the keys of
     * already imported rows since that time, insert the new ones, then save the highest time seen.
     */
    public static void checkForNewTransactions() {
        long lastTejaratReceiveDate = GlobalParams.getLastTejaratReceiveDate();
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(GlobalParams.getLastTejaratReceiveDate());
        // The filter string is the Persian date with an empty separator followed by the short time
        // with its colons removed. This gives a digit-only value that the provider compares
        // against its DateTime column.
        List<ArchiveModel> archiveModelList = TejaratAppDAO.getAllTransaction(calendar.getPersianShortDate("") + calendar.getShortTime().replace(":", ""));
        // Only imported rows registered after the same moment are loaded, which keeps the
        // duplicate check to the window being fetched.
        List<String> importedItems = getImportedItems(calendar.getTimeInMillis());
        for (int i = 0; i < archiveModelList.size(); i++) {
            ArchiveModel tejaratTransaction = archiveModelList.get(i);
            // Matches the last two tag segments, e.g. the tag "vendor:tmb;action:3;ref_id:42"
            // yields "action:3;ref_id:42", and an archive row with action 3 and id 42 is then
            // skipped.
            if (importedItems.contains("action:" + tejaratTransaction.getAction() + ";ref_id:" + tejaratTransaction.getId())) {
                continue;
            }
            double amount = NumberParser.parseDouble(tejaratTransaction.getAmount());
            // group 2 is expense: stored as a negative amount
            if (getAccountGroupIdByTejaratActionType(tejaratTransaction.getAction()) == 2L) {

                // Expenses are always stored negative, whatever sign the source amount has: both
                // "500" and "-500" become -500.0. Income (group 1) keeps the parsed sign.
                amount = Math.abs(amount) * -1;
            }
            // The description is the subtype's toString title. The date comes from the archive
            // row's calendar. The tag carries the vendor marker, the action and the row id needed
            // to detect this row as already imported next time.
            AccTransaction tempAccTransaction = new AccTransaction("", "bank_transaction",
                    NivoApplication.getAppContext().getString(R.string.account_mobile_bank_transaction),
                    "ic_nt_bank",
                    getAccountGroupIdByTejaratActionType(tejaratTransaction.getAction()),
                    tejaratTransaction.getCalendar().getPersianShortDate(),
                    tejaratTransaction.getCalendar().getTimeInMillis(),
                    tejaratTransaction.toString(),
                    amount, "", "", 0L, "", "", "", "", "", "", "", "", "", "", "bank_transaction", "", "", "", 0.0, false, "vendor:tmb;action:" + tejaratTransaction.getAction() + ";ref_id:" + tejaratTransaction.getId(), "", "", 0L, 0L, "", "", "");


            AccTransactionDAO.insert(tempAccTransaction,true,false);
                // Keeps the largest row time seen. A skipped duplicate does not move it forward.
                if (tejaratTransaction.getCalendar().getTimeInMillis() > lastTejaratReceiveDate) {
                    lastTejaratReceiveDate = tejaratTransaction.getCalendar().getTimeInMillis();
                }
            }
        // Written even when nothing was inserted, in which case the value stored is unchanged.
        GlobalParams.setLastTejaratReceiveDate(lastTejaratReceiveDate);
    }

    /**
     * Maps an action to an account group id: 2 (expense) for the seven outgoing actions, and 1
     * otherwise. For example, ACTION_DEPOSIT (6) or an unknown code gives 1, and ACTION_CHARITY
     * (4) gives 2.
     */
    public static long getAccountGroupIdByTejaratActionType(int actionType) {
        long groupId = 1L;
        switch (actionType) {
            case ArchiveModel.ACTION_CHARITY:
            case ArchiveModel.ACTION_PAY_BILL:
            case ArchiveModel.ACTION_PAYA_TRANSFER:
            case ArchiveModel.ACTION_PAYMENT:
            case ArchiveModel.ACTION_PURCHASE_CHARGE:
            case ArchiveModel.ACTION_TRANSFER:
            case ArchiveModel.ACTION_WITHDRAWAL:
                groupId = 2L;
                break;
        }
        return groupId;
    }

    /**
     * Only charity, bill payment and charge purchase have a predefined account type. For every
     * other action, predefinedType stays 0 and null is returned without a database lookup.
     */
    public static Account getAccountOfTejaratActionType(int actionType) {
        Account account = null;
        long predefinedType = 0;
        switch (actionType) {
            case ArchiveModel.ACTION_CHARITY:
                predefinedType = Account.KEY_TYPE_EXPENSE_PAY_CHARITY;
                break;
            case ArchiveModel.ACTION_DEPOSIT:
                break;
            case ArchiveModel.ACTION_PAY_BILL:
                predefinedType = Account.KEY_TYPE_EXPENSE_PAY_BILLS;
                break;
            case ArchiveModel.ACTION_PAYA_TRANSFER:
                break;
            case ArchiveModel.ACTION_PAYMENT:
                break;
            case ArchiveModel.ACTION_PURCHASE_CHARGE:
                predefinedType = Account.KEY_TYPE_EXPENSE_PURCHASE_CHARGE;
                break;
            case ArchiveModel.ACTION_TRANSFER:
                break;
            case ArchiveModel.ACTION_WITHDRAWAL:
                break;
        }
        if (predefinedType != 0)
            account = AccountDAO.selectByPredefinedType(predefinedType);
        return account;
    }

    /**
     * Collects "action:N;ref_id:M" keys from local transactions whose tag contains "vendor:tmb"
     * and whose RegGeDate is strictly after minDate. This is the same strict bound the DAO uses.
     */
    public static List<String> getImportedItems(long minDate) {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("Tag", "like", "%vendor:tmb%");
        filterGroup.add("RegGeDate", ">", minDate);

        List<AccTransaction> accTransactions = AccTransactionDAO.selectAll(filterGroup.getFilterString());

        List<String> result = new ArrayList<String>();
        for (int i = 0; i < accTransactions.size(); i++) {
            AccTransaction accTransaction = accTransactions.get(i);
            if (accTransaction.getTag().equals(""))
                continue;
            String tag = accTransaction.getTag();
            // Tags with fewer than three ';' parts cannot carry both action and ref_id, so they
            // are ignored rather than indexed past the end.
            if (tag.split(";").length >= 3)
                result.add(tag.split(";")[1] + ";" + tag.split(";")[2]);

        }
        return result;
    }
}
