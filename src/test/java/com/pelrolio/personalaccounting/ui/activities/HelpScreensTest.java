/*
 * Builds the tutorial and about activities directly from intents and reads their views. The
 * tutorial test takes each page's fragment from the activity's adapter at the pager's current
 * index. It finds the navigation words within that page's view and taps them at their drawn
 * positions through AppStart. Three private helpers share that page lookup: one returns the page's
 * view, one a word's height and one its body text.
 */
package com.pelrolio.personalaccounting.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolio.personalaccounting.AppStart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.TutorialDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The bank tutorial pages back and forth and through to "done" by the words a person taps (no image lies on them), and the about screen shows the version and links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' and images' real sizes, for a finger's tap on a word
public class HelpScreensTest {

    @Test
    public void bankTutorialPagesToDoneAndReturnsItsIndex() {
        GlobalParams.loadVariablesFromDB();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Tutorial.class);
        // The bank tutorial's pages are handed to the activity as the Tutorials extra.
        intent.putExtra("Tutorials", TutorialDAO.getBankTutorial(RuntimeEnvironment.getApplication()));
        Activity_Tutorial tutorial = Robolectric.buildActivity(Activity_Tutorial.class, intent).setup().get();

        assertEquals(tutorial.getString(R.string.tutorial_1), pageText(tutorial));
        // wordHeight calls getHeight on the found view, so the word must exist on the page; a
        // height of 0 means it is there but takes no space.
        assertEquals(0, wordHeight(tutorial, R.string.done)); // "Done" shows on the last page only, with its button
        assertNull(AppStart.shownText(currentPage(tutorial), tutorial.getString(R.string.tutorial_previous))); // nor "Previous" on the first, with its button
        // Two taps on Next go from the first of the three pages to the last.
        for (int i = 0; i < 2; i++) {
            AppStart.tap(currentPage(tutorial), tutorial.getString(R.string.tutorial_next));
        }
        assertEquals(tutorial.getString(R.string.tutorial_3), pageText(tutorial));
        // On the last page Next is present but takes no height.
        assertEquals(0, wordHeight(tutorial, R.string.tutorial_next));
        AppStart.tap(currentPage(tutorial), tutorial.getString(R.string.tutorial_previous));
        assertEquals(tutorial.getString(R.string.tutorial_2), pageText(tutorial));
        AppStart.tap(currentPage(tutorial), tutorial.getString(R.string.tutorial_next));

        // Done is tapped after returning to the third page; it must finish the activity with
        // result code 101.
        AppStart.tap(currentPage(tutorial), tutorial.getString(R.string.done));
        assertTrue(tutorial.isFinishing());
        assertEquals(101, shadowOf(tutorial).getResultCode());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebsite() {
        GlobalParams.loadVariablesFromDB();
        Activity_AboutNivo about = Robolectric.buildActivity(Activity_AboutNivo.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_AboutNivo.class)).setup().get();
        // The shown version must equal this literal, so the test changes whenever the app's
        // version name does.
        assertEquals("12.11.02", about.txtVersion.getText().toString());

        about.boxWebsite.performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Only the scheme prefix is checked, not the full address.
        assertTrue(web.getDataString().startsWith("http"));
    }

    private static View currentPage(Activity_Tutorial tutorial) {
        // The adapter's item is indexed by the pager's current position; requireView throws if
        // that page's view has not been created yet.
        Fragment page = tutorial.mAdapter.getItem(tutorial.mViewPager.getCurrentItem());
        return page.requireView();
    }

    private static int wordHeight(Activity_Tutorial tutorial, int word) {
        // shownText can return null, as the first-page check shows, so a word missing from the
        // current page makes this line throw.
        return AppStart.shownText(currentPage(tutorial), tutorial.getString(word)).getHeight();
    }

    private static String pageText(Activity_Tutorial tutorial) {
        return ((TextView) currentPage(tutorial).findViewById(R.id.mainText)).getText().toString();
    }
}
