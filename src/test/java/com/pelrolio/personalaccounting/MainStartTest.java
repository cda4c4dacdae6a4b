package com.pelrolio.personalaccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import persian.calendar.PersianCalendar;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void activatedUserWithAWalletReachesTheDashboard() {
        GlobalParams.loadVariablesFromDB();
        GlobalParams.setIsAppActivated(true);
        Wallet wallet = new Wallet("", "Home", "ic", 1L, "0", "", 0L, 0L, "ed", "dev", "", "", "", "");
        WalletDAO.insert(wallet, true, false);
        GlobalParams.setActiveWallet(wallet);
        Account food = new Account("", "Food", "ic", 2L, "", 0L, false, 1L, wallet.getWalletId(), 0L, 0L, "ed", "dev", "", "");
        AccountDAO.insert(food, true, false);
        PersianCalendar today = new PersianCalendar();
        AccTransactionDAO.insert(new AccTransaction("", food.getAccountId(), "Food", "ic", 2L, today.getPersianShortDate(),
                today.getTimeInMillis(), "", 1234, "", "", 0L, "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0,
                false, "", wallet.getWalletId(), "Home", 0L, 0L, "ed", "dev", ""), true, false);

        List<Activity> screens = AppStart.startFromLauncher(2);
        Activity main = screens.get(screens.size() - 1);
        assertEquals(Activity_Main.class, main.getClass());
        List<String> texts = AppStart.visibleTexts(main);
        assertTrue(texts.toString(), String.join(" ", texts).contains("1,234"));
    }
}
