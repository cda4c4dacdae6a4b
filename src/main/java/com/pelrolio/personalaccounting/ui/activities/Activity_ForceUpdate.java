/*
 * Shows an update prompt built from the force-update section of the app config: the version name,
 * a list of new features, and one button for each store the config marks active. When the intent
 * extra "isForceUpdate" is true, the deny button is hidden. initComponents reads isForce, so it
 * relies on initBundleData having run first. Accept opens the default market, a store button opens
 * the market named in its tag, and accept and deny both record the current time as the last update
 * pop-up.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.NewFeatureListAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.ForceUpdateHelper;
import com.pelrolio.personalaccounting.database.model.retrofitModel.ForceUpdate;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import persian.calendar.PersianCalendar;

public class Activity_ForceUpdate extends Activity_GeneralBase implements View.OnClickListener {


    /**
     * Market used by the accept button and by initStoreIntent; nothing in the shown code reassigns
     * it.
     */
    private String marketName = "gPlay";
    private boolean isForce = false;
    private TextView txtUpdateDescription;
    private TextView btnAcceptUpdate;
    private TextView btnDenyUpdate;
    private RecyclerView rcNewFeature;
    private TextView txtVersionName;
    private TextView btnGooglePlayUpdate;

    private TextView btnBaazarUpdate;

    private TextView btnMyketUpdate;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_force_update;
    }

    @Override
    public String getActionBarTitle() {
        return "";
    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {

            // getBoolean returns false when the key is missing, so the prompt is dismissible by
            // default.
            this.isForce = bundle.getBoolean("isForceUpdate");
        }
    }

    @Override
    public void onActivityFirstInit() {
        this.initComponents();
        bindDataToView();
    }

    /**
     * Each store button is shown or hidden by its own flag in the config's active-store section.
     * The feature list goes to a vertical RecyclerView.
     */
    private void bindDataToView() {
        ForceUpdate force_update = GlobalParams.getAppConfig().getForce_update();
        List<String> new_features = force_update.getNew_features();
        NewFeatureListAdapter adapter = new NewFeatureListAdapter();
        rcNewFeature.setLayoutManager(new LinearLayoutManager(this));
        rcNewFeature.setAdapter(adapter);
        adapter.updateList(new_features);
        // Substitutes the version name, e.g. "2.3.0" gives "v 2.3.0".
        txtVersionName.setText("v %s".replace("%s", force_update.getVersion_name()));
        if (force_update.getActive_app_store().getGoogle_play()) {
            btnGooglePlayUpdate.setVisibility(View.VISIBLE);
        } else {
            btnGooglePlayUpdate.setVisibility(View.GONE);
        }
        if (force_update.getActive_app_store().getBazaar()) {
            btnBaazarUpdate.setVisibility(View.VISIBLE);
        } else {
            btnBaazarUpdate.setVisibility(View.GONE);

        }
        if (force_update.getActive_app_store().getMyket()) {
            btnMyketUpdate.setVisibility(View.VISIBLE);
        } else {
            btnMyketUpdate.setVisibility(View.GONE);
        }
        // The description text is hidden regardless of the config.
        txtUpdateDescription.setVisibility(View.GONE);
    }


    private void initComponents() {
        txtUpdateDescription = findViewById(R.id.txtUpdateDescription);
        btnAcceptUpdate = findViewById(R.id.btnAcceptUpdate);
        btnDenyUpdate = findViewById(R.id.btnDenyUpdate);
        rcNewFeature = findViewById(R.id.rcNewFeature);
        txtVersionName = findViewById(R.id.txtVersionName);
        btnGooglePlayUpdate = findViewById(R.id.btnGooglePlayUpdate);
        btnBaazarUpdate = findViewById(R.id.btnBaazarUpdate);
        btnMyketUpdate = findViewById(R.id.btnMyketUpdate);
        TextView txtNewFeatureTitle = findViewById(R.id.txtNewFeatureTitle);
        btnAcceptUpdate.setOnClickListener(this);
        btnDenyUpdate.setOnClickListener(this);
        btnGooglePlayUpdate.setOnClickListener(this);
        btnBaazarUpdate.setOnClickListener(this);
        btnMyketUpdate.setOnClickListener(this);


        // Without the deny button, the screen's own buttons offer no way to dismiss the prompt.
        if (isForce) {
            btnDenyUpdate.setVisibility(View.GONE);
        }


        FontHelper.setViewTextBoldStyleTypeFace(txtVersionName);
        FontHelper.setViewTextBoldStyleTypeFace(txtNewFeatureTitle);
    }

    /**
     * Fills the literal placeholder "marketName" in update_description with the localized store
     * name. A market name matching no case leaves the text unchanged.
     */
    private void initStoreIntent() {
        switch (marketName) {
            case "gPlay":
                    txtUpdateDescription.setText(getString(R.string.update_description).replace("marketName",getString(R.string.play_store_fa)));
                break;
            case "Bazaar":
                    txtUpdateDescription.setText(getString(R.string.update_description).replace("marketName",getString(R.string.cafebazaar_fa)));
                break;
            case "Myket":
                    txtUpdateDescription.setText(getString(R.string.update_description).replace("marketName",getString(R.string.myket_fa)));
                break;
            case "Cando":
                    txtUpdateDescription.setText(getString(R.string.update_description).replace("marketName",getString(R.string.cando_fa)));
                break;
            case "IranApps":
                txtUpdateDescription.setText(getString(R.string.update_description).replace("marketName",getString(R.string.iranappas_fa)));
                break;
        }

    }

    /**
     * Accept and deny both stamp the pop-up time before acting. Deny finishes without opening a
     * store, and clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        String marketName;
        if (v == btnAcceptUpdate) {
            // Stored as epoch milliseconds for the current moment.
            GlobalParams.setLastPopUpUpdate(new PersianCalendar().getTimeInMillis());
            marketName = this.marketName;
        } else if (v == btnDenyUpdate) {
            GlobalParams.setLastPopUpUpdate(new PersianCalendar().getTimeInMillis());
            finish();
            return;
        } else if (v == btnGooglePlayUpdate || v == btnBaazarUpdate || v == btnMyketUpdate) {
            // each store button carries its market name in its tag
            marketName = ((TextView) v).getTag().toString();
        } else {
            return;
        }
        ForceUpdateHelper.openMarketForUpdating(marketName, this);
    }


}
