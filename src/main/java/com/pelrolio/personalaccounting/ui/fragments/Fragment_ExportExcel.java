/*
 * Hosts a transaction filter form as a child fragment and turns its filter into a search result
 * screen that can be exported. The form is placed in frame_container when the view is created. The
 * Apply filters action reads the form's filter, sets an export action bar and pushes
 * Fragment_SearchResult with that filter. Export checks the subscription first, then storage
 * permission, and only then opens the Excel/CSV dialog.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.os.Bundle;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.tools.common.PermissionHelper;

import androidx.core.content.ContextCompat;

public class Fragment_ExportExcel extends Fragment_ToolsBase {

    /**
     * Nothing is loaded on refresh; results are built only when the filters are applied.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.nav_li_tools_export_excel), GeneralActionBar.RightActionType.Text, true);
        actionBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        actionBar.setRightActionTitle(getString(R.string.apply_filters));
        actionBar.setOnRightActionListener(() -> {
            search();
        });
        return actionBar;
    }

    @Override
    public String getAddBtnTitle() {
        return "";
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_tools_exoprt_excel;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
        initFragment();
    }

    @Override
    public void onFabClick() {

    }


    private void initComponents() {

    }

    /**
     * Created together with this fragment and read by search, so the filter always comes from the
     * instance placed in frame_container.
     */
    public Fragment_TransactionSearchParams fragment = new Fragment_TransactionSearchParams();

    private void initFragment() {
        initBundle();
        // The form is given an empty arguments bundle.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    private void search() {
        Fragment_SearchResult objFragment = new Fragment_SearchResult();
        // The same FilterGroup goes into both the bundle and the export action, so the export uses
        // the filter of the results being shown.
        FilterGroup f = fragment.getSearchFilter();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FilterList", f);
        bundle.putBoolean("IsActionBarSet", true);
        GeneralActionBar actionBar = new GeneralActionBar("", GeneralActionBar.RightActionType.TextAndIcon, true);
        actionBar.setOnRightActionListener(() -> {
            checkExportPermission(f);
        });
        actionBar.setRightActionTitle(getString(R.string.export));
        actionBar.setRightActionIconRes(R.drawable.ic_export);
        actionBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nivo3));
        actionBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));

        // The export bar is set before the push, and IsActionBarSet is passed in the bundle with
        // it.
        mFragmentNavigation.setActionBar(actionBar);
        mFragmentNavigation.pushFragment(objFragment, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Returns before logging when the subscription check fails, so the click is logged only for
     * valid subscriptions, whether or not permission is granted.
     */
    private void checkExportPermission(FilterGroup f){
        if (!isSubscriptionValid("", getString(R.string.export_excel)))
            return;
        //check storage permission
        if (permissionHelper.getPermissionStatus()!= PermissionHelper.PermissionStatus.Granted) {
            // Without storage permission, only the permission dialog is shown; the export dialog
            // is not opened on the same tap.
            Fragment_GeneralBase.showStoragePermissionDialog(requireActivity(), getFragmentManager(),permissionHelper);
        } else
            AppHelper.excelAndCsvDialog(getFragmentManager(), getActivity(), f);
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newExcelOutputTools), System.currentTimeMillis());
    }


}
