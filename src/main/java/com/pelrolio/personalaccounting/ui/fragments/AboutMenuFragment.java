/*
 * Builds an about menu with four clickable rows that share the app, open tutorial and contact web
 * pages, and open an about screen, plus a version label. getInflateLayout names the layout, and
 * onCreateFragmentView looks up the views, styles their fonts and registers this fragment as the
 * one click listener for every row. onClick picks the action by comparing view ids.
 * onActivityResult handles a two-step security-code flow under request code 2022, saving or
 * clearing the password in GlobalParams.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.LinkHelper;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.ui.activities.Activity_AboutNivo;
import com.pelrolio.personalaccounting.ui.activities.Activity_GeneralWebView;
import com.pelrolio.personalaccounting.ui.activities.Activity_SecurityCode;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class AboutMenuFragment extends Fragment_GeneralBase implements View.OnClickListener {

    private View vBox_nav_li_Referal;
    private View vBox_nav_li_Tutorial;
    private View vBox_Contact_Us;
    private View vBox_About;
    private TextView txtVersion;

    public AboutMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_about_menu;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    /**
     * Reads views from the inherited mView, which must already hold the inflated layout; a missing
     * id would make the setOnClickListener calls below throw.
     */
    private void initComponents() {
        vBox_nav_li_Tutorial = mView.findViewById(R.id.vBox_nav_li_Tutorial);
        vBox_nav_li_Referal = mView.findViewById(R.id.vBox_nav_li_Referal);
        vBox_Contact_Us = mView.findViewById(R.id.vBox_Contact_Us);
        vBox_About = mView.findViewById(R.id.vBox_About);
        txtVersion = mView.findViewById(R.id.txtVersion);
        // Styles fonts across the whole view tree in one call.
        FontHelper.setViewTextStyleTypeFace(mView);

        vBox_nav_li_Referal.setOnClickListener(this);
        vBox_nav_li_Tutorial.setOnClickListener(this);

        loadComponentValues();
    }

    /**
     * Registers the last two rows, so all four rows route to onClick, and appends a fixed version
     * string to the localized label.
     */
    private void loadComponentValues() {
        vBox_Contact_Us.setOnClickListener(this);
        vBox_About.setOnClickListener(this);
        txtVersion.setText(getString(R.string.version) + " 12.11.02");
    }

    private void showAboutUs() {
        Intent intent = new Intent(getContext(), Activity_AboutNivo.class);
        requireContext().startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2022) {
            // Code 1 is a first entry: the same screen is started again with PassToConfirm so the
            // value is typed a second time, and its result returns here under 2022.
            if (resultCode == 1) {
                String PasswordValue = data.getStringExtra("PasswordValue");

                Intent intent = new Intent(getContext(), Activity_SecurityCode.class);
                intent.putExtra("PassToConfirm", PasswordValue);
                startActivityForResult(intent, 2022);


            } else if (resultCode == 2) {
                // Code 2 means the entry was confirmed: store it and mark the lock as passed.
                String pass = data.getStringExtra("PasswordValue");
                GlobalParams.setSettingSecurityPassword(pass);
                GlobalParams.setIsSecurityLockPassed(true);
            } else if (resultCode == 3) {
                // Code 3 clears the password by storing an empty string; other result codes change
                // nothing.
                GlobalParams.setSettingSecurityPassword("");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against one row's id, so the first matching row wins.
        if (v.getId() == vBox_nav_li_Referal.getId()) {
            AppHelper.shareNivo(getActivity());
            // Logs a sharing event stamped with the current time in milliseconds.
            dataAnalysis.addEvent(DataAnalysis.getLogEvent(DataAnalysis.LogTypeEvent.appSharing), System.currentTimeMillis(), "");
        } else if (v.getId() == vBox_Contact_Us.getId()) {
            NivoAnalyticsHelper.contactUsEvent();

            // Both web rows open the same generic web view and pass the target under "URL" and the
            // title under "webViewTitle".
            Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
            intent.putExtra("URL", LinkHelper.getNivoContactUsUrl());
            intent.putExtra("webViewTitle", getString(R.string.setting_display_contact_us));
            requireContext().startActivity(intent);

        } else if (v.getId() == vBox_About.getId()) {
            showAboutUs();
        } else if (v.getId() == vBox_nav_li_Tutorial.getId()) {
            NivoAnalyticsHelper.nivoTutorialEvent();

            Intent intent = new Intent(getContext(), Activity_GeneralWebView.class);
            intent.putExtra("URL", LinkHelper.getNivoTutorialUrl());
            intent.putExtra("webViewTitle", getString(R.string.setting_nivo_tutorial));
            requireContext().startActivity(intent);
        }
    }
}
