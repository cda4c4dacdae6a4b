package com.pelrolio.personalaccounting;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;

import persian.calendar.PersianCalendar;

/** Data the tests start from, saved through the app's own DAOs and settings. */
public final class Fixtures {
    private Fixtures() {
    }

    /** A wallet saved as the app saves one (no cloud tracking). */
    public static Wallet wallet(String name) {
        Wallet wallet = new Wallet("", name, "ic", 1L, "0", "", 0L, 0L, "ed", "dev", "", "", "", "");
        WalletDAO.insert(wallet, true, false);
        return wallet;
    }

    /** An activated user whose active wallet is a new wallet of this name. */
    public static Wallet activatedUserWithWallet(String name) {
        GlobalParams.loadVariablesFromDB();
        GlobalParams.setIsAppActivated(true);
        Wallet wallet = wallet(name);
        GlobalParams.setActiveWallet(wallet);
        return wallet;
    }

    /** An account of the group (1 income, 2 expense) in the wallet. */
    public static Account account(Wallet wallet, String name, long groupId) {
        Account account = new Account("", name, "ic", groupId, "", 0L, false, 1L, wallet.getWalletId(), 0L, 0L, "ed", "dev", "", "");
        AccountDAO.insert(account, true, false);
        return account;
    }

    /** A transaction of the account on the date, saved through AccTransactionDAO. */
    public static AccTransaction transaction(Wallet wallet, Account account, PersianCalendar date, double amount) {
        AccTransaction transaction = new AccTransaction("", account.getAccountId(), account.getAccountName(), "ic",
                account.getGroupId(), date.getPersianShortDate(), date.getTimeInMillis(), "", amount, "", "", 0L,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, false, "", wallet.getWalletId(),
                wallet.getWalletName(), 0L, 0L, "ed", "dev", "");
        return AccTransactionDAO.insert(transaction, true, false);
    }
}
