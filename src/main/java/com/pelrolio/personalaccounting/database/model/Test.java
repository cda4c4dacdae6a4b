package com.pelrolio.personalaccounting.database.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A list row that builds its own view: a text line with its title.
 */
public class Test {

    private String mTitle;

    public Test(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public View getView(Context context) {
        TextView view = new TextView(context);
        view.setText(mTitle);
        return view;
    }
}
