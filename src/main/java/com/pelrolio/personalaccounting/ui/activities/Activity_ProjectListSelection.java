/*
 * Hosts Fragment_Project in selection mode and collects the projects the user checks, returning
 * them to the caller as the "SelectedProjects" extra. On first init, initBundle reads any
 * preselected projects, the wallet id and the add-menu flag from the intent. These values are put
 * into the fragment's arguments, and the fragment reports each toggle through onEntitySelect.
 * Confirm sends the list back with result code 1; back closes the screen without setting a result.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_BaseList;
import com.pelrolio.personalaccounting.ui.fragments.Fragment_Project;

import java.util.ArrayList;

public class Activity_ProjectListSelection extends Activity_GeneralBase implements Fragment_BaseList.IOnEntityItemSelectListener<Project> {

    /**
     * Receives the caller's list or a new one and is updated in place by onEntitySelect. The
     * fragment gets this same list in its arguments.
     */
    private ArrayList<Project> mSelectedProject;
    private boolean mIsAddMenuVisible;
    private String mSelectedWalletId;
    public static final String KEY_IS_ADD_MENU_VISIBLE = "isAddMenuVisible";
    private View btnFab;

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_activity_project_list_selection);

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_fragment_container;
    }

    public void initComponents() {
        btnFab = findViewById(R.id.btnFab);

        // while this activity is running in selection mode, right icon is confirmation icon
        setSelectionActivityActionBar(true);
    }

    @Override
    public void onActionBackClicked() {
        // in selection mode, discard all changes and exit.
        finish();
    }

    @Override
    public void onActionConfirmClicked() {
        // in selection mode, save changes and exit.
        super.onActionConfirmClicked();
        validateAndFinish();
    }


    @Override
    public void onActivityFirstInit() {
        // The order matters: loadComponentsValue needs btnFab from initComponents and
        // mIsAddMenuVisible, which initFragment sets through initBundle.
        initComponents();
        initFragment();
        loadComponentsValue();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "selectedWalletId" extra, the active wallet's id from GlobalParams is
            // used.
            this.mSelectedProject = bundle.containsKey("SelectedProjects") ?
                    (ArrayList<Project>) bundle.getSerializable("SelectedProjects") :
                    new ArrayList<Project>();

            this.mSelectedWalletId = bundle.containsKey("selectedWalletId") ?
                    bundle.getString("selectedWalletId") : GlobalParams.getActiveWallet().getWalletId();

            // Bundle.getBoolean returns false for a missing key. Without any extras, the field
            // keeps its default of false, so the add button stays hidden.
            this.mIsAddMenuVisible = bundle.getBoolean(KEY_IS_ADD_MENU_VISIBLE);
        } else {
            this.mSelectedProject = new ArrayList<>();
            this.mSelectedWalletId = GlobalParams.getActiveWallet().getWalletId();
        }
    }

    private void initFragment() {
        initBundle();
        Fragment_Project projectFragment = new Fragment_Project();
        projectFragment.setOnEntityItemSelectListener(this);
        Bundle bundle = new Bundle();
        // The intent's extras are reused as the base, so any other keys the caller sent also reach
        // the fragment.
        if (getIntent() != null && getIntent().getExtras() != null)
            bundle = getIntent().getExtras();
        bundle.putSerializable("SelectedProjects", mSelectedProject);
        bundle.putString("selectedWalletId", mSelectedWalletId);
        bundle.putBoolean("isSelectionMode", true);
        projectFragment.setArguments(bundle);
        // replace() swaps out whatever fragment is already in frame_container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, projectFragment).commit();
    }

    private void loadComponentsValue() {
        btnFab.setVisibility(mIsAddMenuVisible ? View.VISIBLE : View.GONE);
        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEntity();
            }
        });
    }

    private void addEntity() {
        Intent intent = new Intent(this, ActivityCU_Project.class);
        startActivity(intent);
    }

    @Override
    public void onEntitySelect(Project data) {
        // A null item is ignored. Selected items are appended, so selecting the same project twice
        // adds it twice.
        if (data != null) {
            if (data.isSelected()) {
                mSelectedProject.add(data);
            } else {
                // List.remove(Object) drops only the first element that equals the project.
                mSelectedProject.remove(data);
            }
        }
    }

    public void validateAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("SelectedProjects", mSelectedProject);
        // Result code 1 equals Activity.RESULT_FIRST_USER.
        setResult(1, intent);
        finish();
    }
}
