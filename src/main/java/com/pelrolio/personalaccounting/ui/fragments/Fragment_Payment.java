/*
 * Shows the active wallet's projects as chips in a flow layout, each labelled with its name and
 * the number of transactions whose ProjectId filter matches it, and sorted by that count from
 * highest to lowest. onResume and a successful return from the project editor both rebuild the
 * chips through refreshData. A long press on a chip opens a two-item quick menu: edit starts
 * ActivityCU_Project with the project, and delete asks for confirmation and, on yes, updates the
 * project's references before deleting it. Edits and deletes are refused with an error dialog when
 * the active wallet grants the cloud user no write privilege. The quick menu is kept in a field so
 * that key presses and back presses can dismiss it first.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.EmptyListBackgroundViewHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import unnamed.NumberParser;

/**
 * Both the quick menu and the context-menu callback send delete confirmations to OnYesDialogResult
 * with request code 3001, with this fragment as the dialog's listener.
 */
public class Fragment_Payment extends Fragment_Base implements UiHelper.OnContextMenuItemClickListener, YesNoDialog.OnYesNoDialogResultListener {

    // --- Views ---//
    public FlowLayout flowLayout;
    public View v;
    public ImageButton btnAddNewEntity;
    /**
     * Saved in onCreateView and reused by refreshData to inflate chip views, so refreshData must
     * not run before onCreateView.
     */
    public LayoutInflater mInflater;
    /**
     * The most recently shown quick menu: null until the first long press and replaced on each
     * one. The key listener and onBackPressed check it.
     */
    public QuickAction quick;
    private RelativeLayout emptyListViewContainer;

    // --- Token View OnLongClickListener ---
    public View.OnLongClickListener tokenViewOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Chips carry their Project as the view tag, set in refreshData. A view without a tag
            // gets no menu, but the long press is still consumed by the return below.
            final Project selectedProject = (Project) view.getTag();
            if (selectedProject != null) {
                //prepare quick menu
                ActionItem edit = new ActionItem(1, "ویرایش     ", getContext().getResources().getDrawable(R.drawable.ic_edit));
                ActionItem Delete = new ActionItem(2, "حذف        ", getContext().getResources().getDrawable(R.drawable.ic_delete));
                // A new menu is built on every long press. Action ids 1 and 2 carry the edit and
                // delete icons and are matched in the switch below.
                quick = new QuickAction(getContext(), 1, false);
                quick.addActionItem(edit);
                quick.addActionItem(Delete);
                quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        // The check runs when an item is clicked, not when the menu is built, so
                        // the wallet active at that moment decides. Without write access neither
                        // edit nor delete runs.
                        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
                            String errorMessage = "- " + Fragment_Payment.this.getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

                            MessageDialog dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
                            dialog.show(getFragmentManager(), "error_message");
                            return;
                        }
                        switch (actionId) {
                            case 1:
                                if (selectedProject != null) {
                                    Intent updateProjectActivity = new Intent(getContext(), ActivityCU_Project.class);
                                    updateProjectActivity.putExtra("Entity", selectedProject);
                                    // State 1 together with the Entity extra opens the editor on
                                    // an existing project. Request code 2005 is matched in
                                    // onActivityResult to reload the chips.
                                    updateProjectActivity.putExtra("ActivityState", 1);
                                    startActivityForResult(updateProjectActivity, 2005);
                                }
                                break;
                            case 2:
                                // The project travels as the dialog's data and comes back in
                                // OnYesDialogResult, where code 3001 performs the deletion.
                                YesNoDialog.getNewInstance(3001
                                        , "توجه"
                                        , getString(R.string.delete_question)
                                        , getString(R.string.dialog_yes_button_title)
                                        , getString(R.string.dialog_no_button_title)
                                        , Fragment_Payment.this
                                        , selectedProject
                                        , true
                                ).show(getActivity().getSupportFragmentManager(), "Delete_Confirm");
                                break;
                        }
                    }
                });
                quick.show(view);
            }
            return true;
        }
    };
    // --- Token View onClick listener ---//
    public View.OnClickListener tokenViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Project tokenTag = (Project) view.getTag();
            if (tokenTag != null) {
                FilterGroup filterGroup = new FilterGroup();
                // Builds the filter in the same ProjectId like %id% form that refreshData uses to
                // count transactions.
                filterGroup.add("ProjectId", "like", "%" + tokenTag.getProjectId() + "%");

                Bundle bundle = new Bundle();
                bundle.putSerializable("FilterList", filterGroup);
            }
        }
    };

    //region Initial Fragment
    // --- Add Component to Action Bar */
    private void initActionBar() {
        // The add button lives in the host activity's toolbar, not in this fragment's layout. This
        // relies on the activity already holding a mainToolBar view that contains supportToolbar.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.mainToolBar).findViewById(R.id.supportToolbar);
        btnAddNewEntity = (ImageButton) toolbar.findViewById(R.id.btnAddNewEntity);
        btnAddNewEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewEntity();
            }
        });
    }

    private void initComponents() {
        initActionBar();
    }
    //endregion


    //region Menu Item Event
    private void AddNewEntity() {
        Intent addNewProject = new Intent(getContext(), ActivityCU_Project.class);
        // State 2 with no Entity extra opens the editor for a new project. Request code 2005
        // shares the reload path with edits.
        addNewProject.putExtra("ActivityState", 2);
        startActivityForResult(addNewProject, 2005);
    }
    //endregion

    //region Override Fragment Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        v = inflater.inflate(R.layout.fragment_flow_entity_list, container, false);
        flowLayout = (FlowLayout) v.findViewById(R.id.flowLayout);

        emptyListViewContainer = (RelativeLayout) v.findViewById(R.id.llEmptyListView);
        // The empty-list placeholder is added once here. refreshData only shows or hides it.
        emptyListViewContainer.addView(EmptyListBackgroundViewHelper.getEmptyListBackgroundView(getActivity(),
                getString(R.string.no_transaction_project),
                getString(R.string.no_transaction_press_plus_button_project),
                "",
                null));
        //Take focus so that key events reach this layout
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        //Hide the quick popup menu on a key press while it's shown
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //Hide quick menu popup if it's shown
                if ((quick != null) && (quick.mWindow.isShowing())) {
                    quick.dismiss();
                    // Consuming the key closes the menu without letting the key act further. Keys
                    // pressed while no menu is open pass through.
                    return true;
                }
                return false;
            }
        });

        initComponents();
        return v;
    }

    //region Refresh Data
    private void refreshData() {
        // Starts as an empty list, so a missing active wallet yields no chips and shows the empty
        // placeholder.
        List<Project> tags = new ArrayList<>();
        Wallet wallet = GlobalParams.getActiveWallet();
        if (wallet != null) {
            tags = ProjectDAO.selectAllByWalletId(wallet.getWalletId());
        }

        FlowLayout.LayoutParams flowLayoutParam = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);

        // Every call removes all chips and rebuilds them, so old views and their listeners do not
        // pile up.
        flowLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            Project project = tags.get(i);

            FilterGroup filter = new FilterGroup();
            filter.add("ProjectId", "like", "%" + project.getProjectId() + "%");
            // The transaction count is stored as a string in the project's tag. It serves both as
            // the sort key and as the chip's value text. For a project id of 12, the filter is
            // ProjectId like %12%.
            project.setTag(String.valueOf(AccTransactionDAO.getCountItems(filter.getFilterString())));
        }

        Collections.sort(tags, new Comparator<Project>() {
            @Override
            public int compare(Project s1, Project s2) {
                final Integer transactionCount1 = NumberParser.parseInteger(s1.getTag());
                final Integer transactionCount2 =  NumberParser.parseInteger(s2.getTag());
                // Comparing the second count to the first gives descending order: counts 3 and 7
                // put the chip with 7 first.
                return transactionCount2.compareTo(transactionCount1);
            }
        });

        for (int i = 0; i < tags.size(); i++) {
            Project project = tags.get(i);

            // Inflated without a parent, so the chip layout's root params are not applied and the
            // flow layout supplies defaults on addView.
            View view = mInflater.inflate(R.layout.list_item_flow_chip, null);

            //Find View
            final TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
            final TextView txtName = (TextView) view.findViewById(R.id.txtName);

            //Fill View
            txtName.setText(project.getProjectName());
            txtValue.setText(project.getTag());

            FontHelper.setViewTextStyleTypeFace(view);
            FontHelper.setViewDigitTypeFace(txtValue);

            final View tagView = view.findViewById(R.id.vBoxContainer);
            // The tag and both listeners go on the inner vBoxContainer, because each listener
            // reads the Project from the view it is called with.
            tagView.setTag(project);
            tagView.setOnLongClickListener(tokenViewOnLongClickListener);
            tagView.setOnClickListener(tokenViewOnClickListener);
            flowLayout.addView(view);
        }
        flowLayout.addView(new View(getContext()));
        flowLayout.requestLayout();

        // The placeholder appears only when the wallet has no projects. The blank view appended
        // above does not count toward this.
        if (tags.size() == 0) {
            emptyListViewContainer.setVisibility(View.VISIBLE);
        } else {
            emptyListViewContainer.setVisibility(View.GONE);
        }
    }
    //endregion

    /*
    * handling result of backButton
    */
    @Override
    public boolean onBackPressed() {
        //Hide quick menu popup if it's shown
        if ((quick != null) && (quick.mWindow.isShowing())) {
            // While a menu is open, back only closes it and the press is consumed. Only when no
            // menu is open does the base class handle back.
            quick.dismiss();
        } else {
            return super.onBackPressed();
        }
        return true;
    }
    //endregion

    //region Refresh Fragment
    /*
     * Refresh fragment when resume
     * */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so counts reflect changes made while the
        // fragment was hidden.
        refreshData();
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2005:
                // Only result code 1 from the editor causes a reload. Any other result leaves the
                // chips unchanged.
                if (resultCode == 1) {
                    refreshData();
                }
                break;
        }
    }

    /*This method handle Popup menu item click event*/
    @Override
    public void contextMenuItemClicked(Object data, int actionId) {
        // A null item or action id 0 is ignored. Action 2 deletes and action 1 edits, the same ids
        // the quick menu uses.
        if (data != null && actionId != 0) {
            // Same write-privilege gate as the quick menu: without access, an error dialog is
            // shown and nothing else happens.
            if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
                String errorMessage = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

                MessageDialog dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
                dialog.show(getFragmentManager(), "error_message");
                return;
            }

            switch (actionId) {
                case 2:
                    YesNoDialog.getNewInstance(3001
                            , "توجه"
                            , getString(R.string.delete_question)
                            , getString(R.string.dialog_yes_button_title)
                            , getString(R.string.dialog_no_button_title)
                            , Fragment_Payment.this
                            , data
                            , true
                    ).show(getActivity().getSupportFragmentManager(), "Delete_Confirm");
                    break;
                case 1:
                    Project editEntity = (Project) data;
                    Intent editProjectIntent = new Intent(getContext(), ActivityCU_Project.class);
                    editProjectIntent.putExtra("Entity", editEntity);
                    editProjectIntent.putExtra("ActivityState", 1);
                    startActivityForResult(editProjectIntent, 2005);
                    break;
            }
        }
    }

    @Override
    public void OnCancelDialogResult(int requestCode, Object dataList) {
    }

    @Override
    public void OnYesDialogResult(int requestCode, Object data, boolean isCheckBoxChecked) {
        switch (requestCode) {
            case 3001:
                Project selectedProject = (Project) data;
                // References are updated first, then the project row is removed by id, and the
                // chips are rebuilt so the deleted project disappears.
                ProjectDAO.updateProjectReferences(selectedProject, true);
                ProjectDAO.deleteById(selectedProject.getProjectId());
                refreshData();
                break;
        }
    }

    @Override
    public void OnNoDialogResult(int requestCode, Object data) {
    }

    //endregion

}
