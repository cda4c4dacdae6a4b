/*
 * Drives the contact form end to end on a Robolectric main screen: it opens Contacts from the More
 * tab, taps "+", edits the bank-account rows, saves, then checks the database and the list.
 * MoreMenu supplies the navigation and the polling waits, and the local row helper lays the
 * account list out so its rows exist before each lookup.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.ContactDAO;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** More → Contacts; "+" adds a person through ActivityCU_Contact, and the list shows them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void addsAContactAndListsIt() {
        Fixtures.activatedUserWithWallet("Home");
        ActivityController<Activity_Main> controller = MoreMenu.openRowNamed(R.string.title_actionbar_contact);
        Activity_Main main = controller.get();

        main.findViewById(R.id.imgRightAction).performClick();
        // startNext walks the intents the main screen started until one names ActivityCU_Contact,
        // failing if none does, and returns that form built and set up.
        ActivityCU_Contact editor = MoreMenu.startNext(main, ActivityCU_Contact.class);
        // An account number, "+" for a second row, then two quick taps on the first row's remove.
        RecyclerView accounts = editor.findViewById(R.id.bankAccountInputList);
        ((EditText) row(accounts, 0).findViewById(R.id.txtAccountNumber)).setText("1234");
        row(accounts, 0).findViewById(R.id.imgBtn).performClick();
        // The view is fetched once so both taps below hit the same button with no layout in
        // between; the count check then proves the double tap removes one of the two rows.
        View remove = row(accounts, 0).findViewById(R.id.imgBtn);
        remove.performClick();
        remove.performClick();
        assertEquals(1, accounts.getAdapter().getItemCount());
        ((EditText) editor.findViewById(R.id.txtContactName)).setText("Sara");
        ((EditText) editor.findViewById(R.id.txtNote)).setText("neighbour");
        editor.findViewById(R.id.btnFabSubmit).performClick();
        // Saving may finish off the main thread; waitUntil runs the main looper in 50 ms steps
        // until the form finishes or 10 s pass.
        waitUntil(editor::isFinishing);

        Contact saved = ContactDAO.selectByDisplayName("Sara");
        assertNotNull(saved);
        assertEquals("neighbour", saved.getNote());
        controller.pause().resume();  // the form closes over the main screen
        MoreMenu.waitUntilShown(main, "Sara");
    }

    /** The list's row at the position, laid out as on a screen. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView binds no holders and the lookup below
        // returns null; this runs on every call so rows added since the last call get holders too.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
