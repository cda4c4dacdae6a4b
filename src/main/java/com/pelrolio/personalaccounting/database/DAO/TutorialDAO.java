/*
 * Builds the bank tutorial data from resources: a slide sequence and the list-card entry that
 * introduces it. Both carry the id 101, the value of INDEX_BANK.
 */
package com.pelrolio.personalaccounting.database.DAO;

import android.content.Context;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.ListItemTutorial;
import com.pelrolio.personalaccounting.database.model.Tutorial;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class TutorialDAO {
    public static final int INDEX_BANK = 101;

    public static Tutorial getBankTutorial(Context ctx) {
        // Titles and image names are paired by position, so both lists must keep the same length
        // and order.
        List<String> title = new ArrayList();
        List<String> images = new ArrayList();
        title.add(ctx.getString(R.string.tutorial_1));
        title.add(ctx.getString(R.string.tutorial_2));
        title.add(ctx.getString(R.string.tutorial_3));
        images.add("tutorial_bank_1");
        images.add("tutorial_bank_2");
        images.add("tutorial_bank_3");
        return new Tutorial(title, images, 101);
    }

    public static ListItemTutorial getBankListItemTutorial(Context ctx) {
        String title = ctx.getString(R.string.bank_tutorial_title);
        String subTitle = ctx.getString(R.string.bank_tutorial_subtitle);
        String description = ctx.getString(R.string.bank_tutorial_description);
        // The card colour is resolved from the nivo3 colour resource for the given context.
        int color = ContextCompat.getColor(ctx, R.color.nivo3);
        return new ListItemTutorial(title, subTitle, description, color, 101);
    }
}
