package com.pelrolio.personalaccounting.ui.fragments;

import static com.pelrolio.personalaccounting.ui.fragments.MoreMenu.waitUntilShown;
import static org.junit.Assert.assertEquals;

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
 * J22: More → Projects lists the wallet's projects (tags); "+" opens ActivityCU_Project in add mode.
 * (Its save also writes the Couchbase Lite copy, whose native SQLite does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    @Test
    public void listsProjectsAndOpensTheAddForm() {
        Wallet wallet = Fixtures.activatedUserWithWallet("Home");
        ProjectDAO.insert(new Project("", "Trip", "", wallet.getWalletId(), 0L, 0L, "", "", "", ""), true, false);
        Activity_Main main = MoreMenu.openRow(R.id.vBox_nav_li_Project).get();
        waitUntilShown(main, "Trip");

        main.findViewById(R.id.imgRightAction).performClick();
        ActivityCU_Project editor = MoreMenu.startNext(main, ActivityCU_Project.class);
        assertEquals(Integer.valueOf(2), editor.mActivityState);
    }
}
