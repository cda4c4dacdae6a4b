/*
 * Shows a screen whose single button opens Activity_AppUpgradePhoneNumberProcess.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelrolio.personalaccounting.R;

public class Activity_ForceUpgradeNumber extends Activity_GeneralBase implements View.OnClickListener {

    public Button btnActiveCloud;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_force_upgrade_number;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void onActivityFirstInit() {
        this.initComponents();



    }

    private void initComponents() {
        this.btnActiveCloud = (Button) findViewById(R.id.btnActiveCloud);
        this.btnActiveCloud.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == this.btnActiveCloud) {
            // This screen is not finished, so back from the started activity returns here.
            startActivity(new Intent(this, Activity_AppUpgradePhoneNumberProcess.class));
        }
    }

}
