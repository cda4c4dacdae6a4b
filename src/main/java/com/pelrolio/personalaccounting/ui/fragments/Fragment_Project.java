/*
 * Lists a wallet's projects in a flexbox RecyclerView with case-insensitive search by name, and
 * can act as a multi-select picker. Arguments may set selection mode, a wallet id and preselected
 * projects; without a wallet id the active wallet is used. In selection mode a tap toggles the
 * project's selected flag and its entry in mSelectedProjects, which is mirrored as chips in a
 * token text box, and removing a chip there deselects the project; each change is reported to an
 * optional item-select listener. Outside selection mode a tap opens Fragment_SearchResult for that
 * project. The add action opens the project editor only for users with write privilege on the
 * active wallet.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ProjectRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.TokenHelper;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TokenChip;

public class Fragment_Project extends Fragment_BaseList {
    /**
     * Argument keys read by initBundleData. The selected projects are passed as a serializable
     * ArrayList of Project.
     */
    public static final String KEY_SELECTED_PROJECTS = "SelectedProjects";
    public static final String KEY_SELECTED_WALLET_ID = "selectedWalletId";
    public static final String KEY_IS_SELECTION_MODE = "isSelectionMode";
    private RecyclerView mRecyclerView;
    private ProjectRecyclerAdapter mAdapter;
    private List<Project> projectList = new ArrayList<>();
    private boolean mIsSelectionMode;
    private ArrayList<Project> mSelectedProjects = new ArrayList<>();
    /**
     * Set while refreshTokenData clears and refills the token box, so removals made there are not
     * treated as user deselections.
     */
    private boolean mIsIgnoreTokenRemoveListener;
    private String mWalletId;
    private TokenCompleteTextView txtProjects;
    /**
     * Optional. Told about every project whose selection changes, whether through a list tap or a
     * chip removal.
     */
    private IOnEntityItemSelectListener<Project> mOnEntityItemSelectListener;

    //region ************************************** TokenCompleteTextView Getter *************************************
    private TokenCompleteTextView.TokenListener getTokenListener() {

        return new TokenCompleteTextView.TokenListener() {
            @Override
            public void onTokenAdded(Object token) {
            }

            @Override
            public void onTokenRemoved(Object token) {
                // Skipped while refreshTokenData rebuilds the chips, so only removals made outside
                // that rebuild deselect a project.
                if (!mIsIgnoreTokenRemoveListener) {
                    TokenChip chip = (TokenChip) token;

                    Project project = (Project) chip.getValue();
                    // Removal relies on Project.equals to find the entry. refreshData then reloads
                    // the list and rebuilds the chips from the shortened selection.
                    mSelectedProjects.remove(project);
                    refreshData();
                    // The flag is flipped on the chip's own project object after the reload, and
                    // the listener is told afterwards.
                    project.setSelected(!project.isSelected());
                    if (mOnEntityItemSelectListener != null) {
                        mOnEntityItemSelectListener.onEntitySelect(project);
                    }
                }
            }
        };
    }
    //endregion

    //region *********************************** Private Methods **************************************
    private void initAdapter() {
        if (mRecyclerView != null) {
            // refreshData calls this on every reload, but the layout manager and adapter are set
            // only the first time. The existing adapter is kept and refilled instead.
            if (mRecyclerView.getAdapter() == null) {
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
                // Flex direction and justify-content are set by their numeric values.
                layoutManager.setFlexDirection(0);
                layoutManager.setJustifyContent(2);
                mRecyclerView.setLayoutManager(layoutManager);
                // specify an adapter
                if (mAdapter == null) {
                    mAdapter = new ProjectRecyclerAdapter(getContext(), recyclerViewEventListener);
                }

                // Set in List view
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    private void initBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_IS_SELECTION_MODE)) {
                mIsSelectionMode = bundle.getBoolean(KEY_IS_SELECTION_MODE);
            }

            if (bundle.containsKey(KEY_SELECTED_WALLET_ID)) {
                mWalletId = bundle.getString(KEY_SELECTED_WALLET_ID);
            }

            if (bundle.containsKey(KEY_SELECTED_PROJECTS)) {
                ArrayList<Project> entities = (ArrayList<Project>) bundle.getSerializable(KEY_SELECTED_PROJECTS);
                // Copying means later adds and removes change this fragment's list, not the list
                // object taken from the arguments.
                mSelectedProjects = new ArrayList<>(entities);
            }
        }
    }

    /*Initial Variable and other component*/
    private void initComponents() {
        initLoadingView();
        initEmptyView(getString(R.string.no_transaction_project), getString(R.string.no_transaction_press_plus_button_project));
        initSearchBar(getString(R.string.search_project));
        mRecyclerView = mView.findViewById(R.id.listView);

        txtProjects = (TokenCompleteTextView) mView.findViewById(R.id.txtEntity);
        initialTokenTextViews();
        // Without a wallet id argument, the wallet active at creation is used, and that wallet
        // must be non-null here.
        if (mWalletId == null) {
            Wallet activeWallet = GlobalParams.getActiveWallet();
            mWalletId = activeWallet.getWalletId();
        }
    }

    private void initialTokenTextViews() {
        TokenHelper.initToken(txtProjects, getContext());
        txtProjects.setTokenListener(getTokenListener());
    }

    private void refreshTokenData() {
        // Raised before removeAllToken and lowered only after the refill, so that every
        // onTokenRemoved raised during the rebuild is ignored.
        mIsIgnoreTokenRemoveListener = true;
        TokenHelper.removeAllToken(txtProjects);
        if (mSelectedProjects.size() > 0) {
            for (Project project : mSelectedProjects) {
                //Don't Remove it's a check condition due to
                //For not create duplicate item in token box
                if (!TokenHelper.isTokenExist(txtProjects, project)) {
                    TokenHelper.addToken(txtProjects, project);
                }
            }
            // The token box is visible only while at least one project is selected.
            txtProjects.setVisibility(View.VISIBLE);
        } else {
            txtProjects.setVisibility(View.GONE);
        }
        mIsIgnoreTokenRemoveListener = false;
    }

    /**
     * Marks each loaded project that equals a selected one; unmatched projects keep the flag they
     * were loaded with. With selections A and C and loaded projects A, B and C, only A and C get
     * setSelected(true).
     */
    private void setAllSelectedProjects(List<Project> projectList) {
        if (mSelectedProjects.size() > 0) {
            for (Project project : projectList) {
                for (Project selectedProject : mSelectedProjects) {
                    if (project.equals(selectedProject)) {
                        project.setSelected(true);
                        break;
                    }
                }
            }
        }
    }
    //endregion

    //region *********************************** Public Methods ***************************************
    public IOnEntityItemSelectListener<Project> getOnEntityItemSelectListener() {
        return mOnEntityItemSelectListener;
    }

    public void setOnEntityItemSelectListener(IOnEntityItemSelectListener<Project> onEntityItemSelectListener) {
        this.mOnEntityItemSelectListener = onEntityItemSelectListener;
    }
    //endregion

    //region *********************************** RecyclerViewEventListener ****************************

    private BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onSelectionModeChanged(boolean isSelectionModeActive) {

        }

        @Override
        public void onViewTapped(int requestCode, int position) {
            final Project project = mAdapter.getItem(position);
            if (mIsSelectionMode) {
                // Adding or removing right after the toggle keeps mSelectedProjects in step with
                // the flag. The whole adapter is then redrawn and the chips rebuilt.
                project.setSelected(!project.isSelected());
                if (project.isSelected()){
                    mSelectedProjects.add(project);
                }else{
                    mSelectedProjects.remove(project);
                }
                mAdapter.notifyDataSetChanged();
                refreshTokenData();
                if (mOnEntityItemSelectListener != null) {
                    mOnEntityItemSelectListener.onEntitySelect(project);
                }
            } else if (project != null) {
                Bundle bundle;

                bundle = new Bundle();

                // Only the project id is passed, under the EntityId key, to the search-result
                // screen pushed on the navigation stack.
                bundle.putSerializable("EntityId", project.getProjectId());
                Fragment_SearchResult fragment_searchResult = new Fragment_SearchResult();
                mFragmentNavigation.pushFragment(fragment_searchResult, bundle);
            }
        }

        @Override
        public void onContextMenuTapped(int position, int requestCode) {

        }

        @Override
        public void onDataChanged(int position, int requestCode) {

        }

        @Override
        public void onItemSelectionChanged(int position, boolean isSelected) {

        }
    };
    //endregion

    // region ******************************* BaseFragment Methods *************************************
    @Override
    public int getInflateLayout() {
        return R.layout.fragment_entity_recycler_list;
    }

    @Override
    public void onCreateFragmentView() {
        // Order matters. Arguments are read first so that a passed wallet id is not replaced by
        // the active wallet, and initComponents must find the views before initAdapter uses
        // mRecyclerView.
        initBundleData();
        initComponents();
        initAdapter();
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.title_actionbar_project), GeneralActionBar.RightActionType.Add, true);
        actionBar.setOnRightActionListener(this);
        return actionBar;
    }

    @Override
    public void onRightActionClicked() {
        // Same write-privilege gate as elsewhere: without access, an error dialog is shown and the
        // editor is not opened.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";

            MessageDialog dialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessage);
            dialog.show(getActivity().getSupportFragmentManager(), "error_message");
            return;
        }
        /* Add New data */
        Intent addNewProjectIntent = new Intent(getContext(), ActivityCU_Project.class);
        addNewProjectIntent.putExtra("ActivityState", 2);
        // State 2 opens the editor for a new project, under request code 2025.
        startActivityForResult(addNewProjectIntent, 2025);
    }
    //endregion

    //region *************************** BaseList Fragment Methods ***********************************

    @Override
    public void refreshData() {
        initAdapter();
        // The search text is dropped on every refresh, so the full list is shown again.
        mSearchEditBox.setText("");
        //--- delete all existing data
        mAdapter.clearAll();

        //Fill data
        projectList = ProjectDAO.selectAllByWalletId(mWalletId);

        // A null or empty result shows the empty view. In this branch the token box is left as it
        // was.
        if (projectList == null || projectList.size() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            emptyListViewContainer.setVisibility(View.VISIBLE);
        } else {
            if (mSelectedProjects.size() > 0) {
                // Restores the selected flags on the newly loaded objects before they reach the
                // adapter, so selected items draw as selected.
                setAllSelectedProjects(projectList);
            }
            refreshTokenData();
            mAdapter.addRange(projectList);
            mAdapter.notifyDataSetChanged();

            mRecyclerView.setVisibility(View.VISIBLE);
            emptyListViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void doFilter(Editable filter) {
        ArrayList<Project> filteredList = new ArrayList<>();
        // A null projectList counts as empty. The match is a case-insensitive substring of the
        // name, so the filter "ho" keeps "Home" and "Shop". Results come from the last loaded
        // list, not from the database.
        for (Project project : projectList != null ? projectList : new ArrayList<Project>()) {
            final String text = project.getProjectName().toLowerCase();
            if (text.contains(filter.toString().toLowerCase())) {
                filteredList.add(project);
            }
        }
        mAdapter.clearAll();
        mAdapter.addRange(filteredList);
        mAdapter.notifyDataSetChanged();
    }

    public void setFilterValue(String filterValue) {
        // Goes through the adapter's own Filter instead of doFilter.
        mAdapter.getFilter().filter(filterValue);
    }
    //endregion
}
