/*
 * Robolectric tests drive the cheque screens the way a user would. Fixtures create an activated
 * user's wallet, and cheques are saved through ChequeDAO. Helper classes then open Main, the
 * cheque tool, the form and the preview, and the tests click through them. Results are checked on
 * screen, through the DAO, in the Couchbase document and in the shadow AlarmManager. The static
 * cheque builder gives every saved row the same type, status, amount, dates and number, and the
 * GlobalParams subscription JSON set before each add click decides which path that click takes.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.couchbase.lite.Document;
import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ToolsTab;
import com.pelrolio.personalaccounting.application.ApplicationInitializeHelper;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.receiver.ChequeReminderAlarmReceiver;
import com.pelrolio.personalaccounting.database.DAO.ChequeDAO;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_ChequeSearchParams;
import com.pelrolio.personalaccounting.ui.activities.Activity_ChequeSearchResult;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Cheque;
import com.pelrolio.personalaccounting.ui.activities.preview.Activity_PreviewCheque;
import com.pelrolio.personalaccounting.ui.fragments.MoreMenu;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import persian.calendar.PersianCalendar;

/**
 * The cheque list shows saved cheques and its add button; a user whose trial has ended is asked to renew to add one,
 * and a paid user's new cheque is saved with the form's first status and its reminder's alarm set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' real layout, for a finger's tap on a row
public class ChequeMainTest {

    @Test
    public void listShowsTheSavedChequeAndAddingAsksToRenewThenSavesAPaidUsersCheque() {
        // Every cheque built below carries this wallet's id and name through cheque().
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        GlobalParams.setIsRegisteredCloudUser(true);
        GlobalParams.setFirstStepOnboarding(true); // Main's tour has been seen
        // With this status, the first add click must bring up the subscription dialog and start no
        // activity, as the checks after that click assert.
        GlobalParams.setSubscription("{\"status\":\"TRIAL_ENDED\"}");
        for (int i = 0; i < 8; i++) { // more rows than the screen holds
            ChequeDAO.insert(cheque(wallet, "Rent cheque", new PersianCalendar()), true, false);
        }
        // A cheque with its own number and counterparty, so its row can be found by text and the
        // counterparty reappears in the transaction note.
        Cheque farhads = cheque(wallet, "Rent for the garden flat", new PersianCalendar());
        farhads.setChequeNo("730114");
        farhads.setPeopleName("Farhad Samimi");
        ChequeDAO.insert(farhads, true, false);

        Activity_Main main = ToolsTab.startMain();
        ChequeMainFragment cheques = (ChequeMainFragment) ToolsTab.openTool(main, "Cheque");
        RecyclerView list = main.findViewById(R.id.rcvData);
        // Scrolling to the adapter's last position and idling lets those rows bind before their
        // texts are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ToolsTab.idle();
        // Each default row shows number 1001, so any bound default row passes; the message lists
        // all visible texts on failure.
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("1001"));
        assertTrue(cheques.mBtnFab.isShown()); // a list with rows offers to add one more
        // 48 dp in pixels: at density 1.0 the button must be at least 48 pixels wide and high, at
        // 2.0 at least 96.
        int finger = Math.round(48 * main.getResources().getDisplayMetrics().density); // its size, whatever the list's length
        assertTrue("the add button is " + cheques.mBtnFab.getWidth() + "x" + cheques.mBtnFab.getHeight(),
                cheques.mBtnFab.getWidth() >= finger && cheques.mBtnFab.getHeight() >= finger);

        // Queued starts are cleared first, so a null next activity after the click proves the
        // click itself started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        cheques.mBtnFab.performClick();
        assertNotNull(ToolsTab.subscriptionDialog(main));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The dialog is closed and the status switched, so the second click runs with a paid
        // status.
        ToolsTab.subscriptionDialog(main).dismiss();
        GlobalParams.setSubscription("{\"status\":\"PREMIUM_ACTIVE\"}"); // paid, in this test only
        cheques.mBtnFab.performClick();
        // startNext builds the activity that Main started and returns it as the form.
        ChequeCuActivity form = MoreMenu.startNext(main, ChequeCuActivity.class);
        // The amount tap shows a dialog fragment tagged "amount"; idling commits it so the lookup
        // by tag finds it.
        form.findViewById(R.id.txtAmount).performClick();
        ToolsTab.idle();
        Dialog calculator = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("amount")).getDialog();
        // The keys are clicked one after another in the array's order, ending with equals.
        for (int key : new int[]{R.id.calcBtnTwo, R.id.calcBtn3Zero, R.id.calcBtnEqual}) {
            calculator.findViewById(key).performClick();
        }
        Bundle picked = new Bundle(); // what the contact list hands back
        // Whatever ContactDAO.insert returns is wrapped in a one-element ArrayList under
        // "SelectedContacts", the same key passed to onEntitySelect.
        picked.putSerializable("SelectedContacts", new ArrayList<>(Collections.singletonList(ContactDAO.insert(new Contact("", "",
                "Sara", "", "", "", "", "", "", false, false, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), 0, 0, 0, "ed", "dev", "", ""), true, false))));
        // Calling onEntitySelect directly hands the bundle to the form as the contact screen's
        // result would.
        form.onEntitySelect("SelectedContacts", picked);
        ((TextView) form.findViewById(R.id.cheque_no_edit_text)).setText("2002");
        // More details is opened before the reminder row is tapped, and the reminder tap shows the
        // fragment tagged "datePicker".
        form.findViewById(R.id.btnMoreDetails).performClick();
        form.findViewById(R.id.vBox_Reminder).performClick(); // a reminder, at the picker's first date and time
        ToolsTab.idle();
        ((AlertDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form must be finishing after Submit, before the saved row is looked up.
        AppStart.tap(form, "Submit");
        assertTrue(form.isFinishing());
        // The new cheque is found by number 2002, which no other cheque here uses; get() throws if
        // none was saved.
        Cheque saved = ChequeDAO.selectAll().stream().filter(c -> c.getChequeNo().equals("2002")).findFirst().get();
        assertEquals(1L, saved.getChequeStatus()); // ongoing, the form's first status
        // A positive reminder time shows the picker's confirm stored a date. Some scheduled alarm
        // must then fire at exactly that millisecond and target ChequeReminderAlarmReceiver
        // through its pending intent.
        assertTrue(saved.getReminderGeDate() > 0);
        assertTrue(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream().anyMatch(alarm ->
                alarm.getTriggerAtMs() == saved.getReminderGeDate() && ChequeReminderAlarmReceiver.class.getName()
                        .equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())));

        // Farhad's cheque marked as passed: its transaction's note keeps his name and the cheque's note apart.
        for (int row = 0; AppStart.shownText(main.getWindow().getDecorView(), "730114") == null; row++) {
            // Rows are scrolled in one position at a time until 730114 is shown; the loop has no
            // bound and ends only once that row appears.
            list.scrollToPosition(row);
            ToolsTab.idle();
        }
        // Tapping the row opens the preview.
        MoreMenu.tap(main, "730114");
        Activity_PreviewCheque preview = MoreMenu.startNext(main, Activity_PreviewCheque.class);
        // Mark as passed opens the transaction form, whose note must hold the cheque number,
        // "From", the counterparty and the cheque's note, in that order and separated by spaces.
        AppStart.tap(preview, "Mark as passed");
        ChequeCuTransactionActivity transaction = MoreMenu.startNext(preview, ChequeCuTransactionActivity.class);
        assertTrue(((TextView) transaction.findViewById(R.id.txtNote)).getText().toString().contains("730114 From Farhad Samimi Rent for the garden flat"));
    }

    /**
     * Editor fields set at insert must still be in the stored document after the cheque is loaded
     * and updated.
     */
    @Test
    public void aChequeRejectedAfterLoadingKeepsItsEditorInItsDocument() throws Exception {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        Cheque cheque = cheque(wallet, "Rent cheque", new PersianCalendar());
        cheque.setEditor("sara@example.com");
        cheque.setEditorDeviceId("phone-1");
        ChequeDAO.insert(cheque, true);

        // The cheque is read back from the database, so the update starts from a loaded model
        // rather than the inserted object.
        Cheque loaded = ChequeDAO.selectAll().get(0);
        loaded.setChequeStatus(3L); // rejected, as the preview's button saves it
        ChequeDAO.update(loaded);
        // The Couchbase document is fetched by the cheque's cloud id and read by property name, so
        // the check sees what was stored rather than the model.
        Document doc = CBLDatabaseManager.getDatabaseInstance().getExistingDocument(loaded.getCloudId());
        assertEquals("sara@example.com", doc.getProperty("Editor"));
        assertEquals("phone-1", doc.getProperty("EditorDeviceId"));
    }

    @Test
    public void searchOpensTheResultsOfTheActiveWallet() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        ChequeDAO.insert(cheque(wallet, "Rent cheque", new PersianCalendar()), true, false);
        // setup() carries the search screen through create, start and resume.
        Activity_ChequeSearchParams params = Robolectric.buildActivity(Activity_ChequeSearchParams.class).setup().get();
        // Searching with the screen's default parameters must still scope the results to the
        // wallet.
        params.findViewById(R.id.btnSearch).performClick();
        Activity_ChequeSearchResult results = MoreMenu.startNext(params, Activity_ChequeSearchResult.class);
        // The filter's string must contain the wallet's id.
        assertTrue(((FilterGroup) results.getIntent().getSerializableExtra("FilterList")).getFilterString().contains(wallet.getWalletId()));
        RecyclerView list = results.findViewById(R.id.rcvData);
        // At least one row, the cheque inserted above, must be listed.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theAmountCalculatorClosesWhenTheFormIsRecreated() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        ApplicationInitializeHelper.initialApp(); // currencies seeded, the active wallet read back with its currency
        // The active wallet is read back by id after the app's initialisation.
        GlobalParams.setActiveWallet(WalletDAO.selectByWalletID(wallet.getWalletId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCU_Cheque.class);
        intent.putExtra("ActivityState", 2);
        // setup() brings the form to resumed before the amount row is tapped.
        ActivityController<ActivityCU_Cheque> form = Robolectric.buildActivity(ActivityCU_Cheque.class, intent).setup();
        // The tap shows the calculator fragment under the tag "amount".
        form.get().findViewById(R.id.vBoxAmount).performClick();
        ToolsTab.idle();
        assertNotNull(form.get().getSupportFragmentManager().findFragmentByTag("amount"));
        form.recreate(); // as turning the phone does; the calculator has lost whom to answer
        ToolsTab.idle();
        // After recreation no fragment is registered under that tag.
        assertNull(form.get().getSupportFragmentManager().findFragmentByTag("amount"));
    }

    /** A received cheque, built as ChequeCuActivity builds a new one. */
    static Cheque cheque(Wallet wallet, String note, PersianCalendar due) {
        // Both tests build their rows here; status 1 is the ongoing status the first test expects
        // on a new cheque.
        Cheque cheque = new Cheque();
        cheque.setChequeType(106);
        cheque.setChequeStatus(1);
        cheque.setWalletId(wallet.getWalletId());
        cheque.setWalletName(wallet.getWalletName());
        cheque.setAmount(5000);
        // One calendar supplies both the Gregorian millis and the Persian short date for the
        // receivable and registration dates, so each pair describes the same moment.
        cheque.setReceivableGeDate(due.getTimeInMillis());
        cheque.setReceivableFaDate(due.getPersianShortDate());
        cheque.setRegGeDate(due.getTimeInMillis());
        cheque.setRegFaDate(due.getPersianShortDate());
        cheque.setNote(note);
        // 1001 is the number the list test looks for on default rows.
        cheque.setChequeNo("1001");
        // Empty counterparty name and ids.
        cheque.setPeopleName("");
        cheque.setPeopleIds("");
        return cheque;
    }
}
