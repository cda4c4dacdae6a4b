/*
 * Seeds an activated user's wallet with one project, opens the projects list through the More menu
 * and waits until that project's name shows. It then drives the add flow: the main screen's right
 * action button starts the project editor, which must be in state 2 before a name is typed and the
 * form is submitted. The test passes when the editor finishes and the wallet's stored projects
 * include the new name.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelrolio.personalaccounting.Fixtures;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.Activity_Main;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * More → Projects lists the wallet's projects (tags); "+" opens ActivityCU_Project in add mode,
 * and its save stores the new project in the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    @Test
    public void listsProjectsAndAddsOne() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        ProjectDAO.insert(new Project("", "Trip", "", wallet.getWalletId(), 0L, 0L, "", "", "", ""), true, false);
        Activity_Main main = MoreMenu.openRowNamed(R.string.title_actionbar_project).get();
        waitUntilShown(main, "Trip");

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Project editor = MoreMenu.startNext(main, ActivityCU_Project.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);

        ((TextView) editor.findViewById(R.id.txtProjectName)).setText("Office");
        editor.findViewById(R.id.btnFabSubmit).performClick();
        // The new project is looked up with a database query on the wallet rather than in the list
        // on screen, so the check does not wait on the list refreshing.
        assertTrue(editor.isFinishing());
        assertTrue(ProjectDAO.selectAllByWalletId(wallet.getWalletId()).stream()
                .anyMatch(p -> p.getProjectName().equals("Office")));
    }
}
