/*
 * Shows the last intro page, whose start button logs analytics and opens the login process, and
 * applies the app's typeface once the view is created.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.ui.activities.Activity_AppLoginProcess;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class Fragment_Intro_3 extends Fragment_GeneralBase {

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_intro_3;
    }

    public void initComponents() {
        View txtBegin = mView.findViewById(R.id.txtBegin);

        // Each tap sends an analytics event, opens the login activity and then records the button
        // click with the current time.
        txtBegin.setOnClickListener((v)-> {
            NivoAnalyticsHelper.startBtnEvent();
            startActivity(new Intent(getContext(), Activity_AppLoginProcess.class));
            dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.startButton), System.currentTimeMillis());
        });
        // Gives the start button focus as soon as the page is set up.
        txtBegin.requestFocus();
        FontHelper.setViewTextStyleTypeFace(mView);
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }
}
