/*
 * Lets the user pick tags (Project records) for a wallet and returns the picked ones to an
 * ItemSelectListener. A progress task loads the wallet's projects from ProjectDAO into projectList
 * and a flexbox list, which the search field filters by name. A second, horizontal list offers
 * suggested tags built from a string-array resource. Taps in both lists toggle a selected flag and
 * add to or remove from the shared mSelectedProjects, which initBundle can seed and Confirm sends
 * back. The add row opens the project create screen with request code 2037.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ProjectRecyclerAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.DAO.ProjectDAO;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Project;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ProgressTaskRunner;

public class BottomSheet_TagSelectionList extends BottomSheet_BaseList
    implements BaseRecyclerViewAdapter.RecyclerViewEventListener, View.OnClickListener {
  public static final String KEY_IS_SELECTION_MODE = "isSelectionMode";
  public static final String KEY_SELECTED_WALLET_ID = "selectedWalletId";
  public static final String KEY_SELECTED_PROJECTS = "SelectedProjects";
  /**
   * Holds both loaded projects and suggestion objects with empty ids; the same list object is
   * handed to the listener on confirm.
   */
  private ArrayList<Project> mSelectedProjects = new ArrayList<>();
  private boolean mIsSelectionMode;
  private ProjectRecyclerAdapter mAdapter;
  private RecyclerView mRecyclerView;
  private String mWalletId;
  private ItemSelectListener itemSelectListener;
  private View btnCancel;
  private View btnConfirm;
  private RecyclerView mSuggestionRc;
  private View tvNotFound;
  private View vBoxActions,tagsAndBtnContainer;
  /**
   * Replaced by the DAO result in onExecute. doFilter and the suggestion deselect logic read it,
   * so before loading finishes they see an empty list.
   */
  private List<Project> projectList = new ArrayList<>();
  private ProjectRecyclerAdapter mSuggestionAdapter;

  public BottomSheet_TagSelectionList(ItemSelectListener itemSelectListener) {
    this.itemSelectListener = itemSelectListener;
  }

  /**
   * Case-insensitive substring match on the project name over the full projectList, so an empty
   * constraint matches everything. For example, "ca" keeps "Car" and "Vacation". Because the
   * filtered entries are the same objects, selected flags survive refiltering.
   */
  private void doFilter(String constraint) {
    ArrayList<Project> list = new ArrayList<>();

    for (Project project : projectList) {
      if (project.getProjectName().toLowerCase().contains(constraint.toLowerCase())) {
        list.add(project);
      }
    }
    if (list.size() == 0) {
      // No match sets the sheet to state 4, and "not found" shows only when the empty view is not
      // already covering an empty wallet.
      bottomSheetBehavior.setState(4);
      if (emptyListViewContainer.getVisibility() != View.VISIBLE)
        tvNotFound.setVisibility(View.VISIBLE);
    } else {
      bottomSheetBehavior.setState(3);
      tvNotFound.setVisibility(View.GONE);
    }
    mAdapter.clearAll();
    mAdapter.addRange(list);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Rebuilds the suggestion list from scratch, one new Project per resource string. Each has the
   * suggested name, the current wallet id, and empty or zero other fields.
   */
  private void getDefaultProjectList() {
    mSuggestionAdapter.clearAll();
    List<String> suggestedTagList = getSuggestionList();

    List<Project> projectsList = new ArrayList<>();
    Project project;
    for (int i = 0; i < suggestedTagList.size(); i++) {
      project = new Project(
          "",
          suggestedTagList.get(i),
          "",
          mWalletId,
          0L,
          0L,
          "", "", "", "");

      // Compared by name, because these are freshly created objects. A selected "Food" project
      // from the database therefore also marks the "Food" suggestion as selected.
      for (Project item : mSelectedProjects) {
        if (
            project.getProjectName().equals(item.getProjectName())
        ) {
          project.setSelected(true);
          break;
        }
      }
      projectsList.add(project);
    }

    mSuggestionAdapter.addRange(projectsList);
    mSuggestionAdapter.notifyDataSetChanged();
  }

  private List<String> getSuggestionList() {
    return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.suggestionTag));
  }

  /**
   * Runs only once per RecyclerView, when no adapter is attached yet; the adapter instance itself
   * is reused if it already exists.
   */
  private void initAdapter() {
    if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
      FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
      flexboxLayoutManager.setFlexDirection(0);
      flexboxLayoutManager.setJustifyContent(2);
      mRecyclerView.setLayoutManager(flexboxLayoutManager);

      if (mAdapter == null) {
        mAdapter = new ProjectRecyclerAdapter(getContext(), this);
      }
      mRecyclerView.setAdapter(mAdapter);
    }
  }

  private void initComponents() {
    mRecyclerView = mView.findViewById(R.id.recyclerView);
    mSuggestionRc = mView.findViewById(R.id.rcvSuggestedData);
    tvNotFound = mView.findViewById(R.id.tvNotFound);
    tagsAndBtnContainer = mView.findViewById(R.id.tagsAndBtnContainer);
    vBoxActions = mView.findViewById(R.id.vBoxActions);
    btnCancel = mView.findViewById(R.id.btnCancel);
    btnConfirm = mView.findViewById(R.id.btnConfirm);
    btnCancel.setOnClickListener(this);
    btnConfirm.setOnClickListener(this);
    // Sets the base class's sheet state field to 3 before the sheet is shown.
    bottomSheetState = 3;
    // Falls back to the active wallet when the arguments supplied no wallet id.
    if (mWalletId == null)
      mWalletId = GlobalParams.getActiveWallet().getWalletId();
    FontHelper.setViewTextStyleTypeFace(mView);
  }


  private void initSuggestionAdapter() {
    if (mSuggestionRc != null && mSuggestionRc.getAdapter() == null) {

      // Horizontal with reverseLayout true, so suggestions are laid out from the end of the row.
      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
      mSuggestionRc.setLayoutManager(layoutManager);
      if (mSuggestionAdapter == null) {
        mSuggestionAdapter = new ProjectRecyclerAdapter(getContext(), new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
          @Override
          public void onViewTapped(int tappedViewId, int position) {
            Project item = mSuggestionAdapter.getItem(position);
            // Selecting adds this suggestion object to mSelectedProjects, while deselecting
            // removes by name rather than by identity.
            item.setSelected(!item.isSelected());
            if (item.isSelected()) {
              mSelectedProjects.add(item);
            } else {
              // Walks backwards so removing an entry does not shift indices still to be visited.
              // Entries that projectList contains are skipped, so a loaded project with the same
              // name stays selected.
              for (int i2 = mSelectedProjects.size() - 1; i2 >= 0; i2--) {
                if (item.getProjectName().equals(mSelectedProjects.get(i2).getProjectName())
                    && !projectList.contains(mSelectedProjects.get(i2))) {
                  mSelectedProjects.remove(i2);
                }
              }
            }
            mSuggestionAdapter.notifyDataSetChanged();
          }

          @Override
          public void onContextMenuTapped(int item, int position) {
          }

          @Override
          public void onItemSelectionChanged(int section, boolean selected) {
          }

          @Override
          public void onDataChanged(int section, int position) {

          }

          @Override
          public void onSelectionModeChanged(boolean selectionMode) {

          }
        });
      }
      mSuggestionRc.setAdapter(mSuggestionAdapter);
    }
  }

  private void loadComponentsValues() {
    initLoadingView();
    initEmptyView(getString(R.string.no_transaction_project), "");
    initManageView();
    // editTextSearch and the title and container views become usable here after initManageView;
    // the settings row is hidden.
    editTextSearch.setHint(getString(R.string.setting_search_project));
    txtTitleSetting.setText(getString(R.string.setting_manage_project));
    txtTitleAdd.setText(getString(R.string.setting_add_project));
    vBoxItemsSettingContainer.setOnClickListener(this);
    vBoxAddItemContainer.setOnClickListener(this);
    vBoxItemsSettingContainer.setVisibility(View.GONE);

    editTextSearch.addTextChangedListener(new TextWatcher() {

      public void afterTextChanged(Editable s) {

        // Filtering runs after every edit, against whatever projectList holds at that moment.
        doFilter(s.toString());
      }

      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {

      }

      public void onTextChanged(CharSequence s, int start,
                                int before, int count) {

      }
    });

  }


  @Override
  public int getBottomSheetLayout() {
    return R.layout.bottom_sheet_tag_list;
  }

  public ProgressTaskRunner.ProgressTaskCallback<List<Project>> getDialogWorkerExecuteFunction() {
    return new ProgressTaskRunner.ProgressTaskCallback<List<Project>>() {
      @Override
      public List<Project> onExecute(ProgressDialog dialog) {
        // Assigning projectList here, not only returning it, is what lets doFilter and the
        // suggestion listener see the loaded projects.
        projectList = ProjectDAO.selectAllByWalletId(mWalletId);
        return projectList;
      }

      @Override
      public void onPostExecute(ProgressDialog dialog, List<Project> result) {
        // Cleared first, so an empty or null result leaves the list empty rather than stale.
        mAdapter.clearAll();
        if (result != null && result.size() > 0) {

          if (mSelectedProjects.size() > 0) {
            // Marks loaded projects that match the seeded or already-picked selection before they
            // are shown.
            setAllSelectedProjects(result);
          }
          tagsAndBtnContainer.setVisibility(View.VISIBLE);
          emptyListViewContainer.setVisibility(View.GONE);
          mRecyclerView.setVisibility(View.VISIBLE);
          mAdapter.addRange(result);
          mAdapter.notifyDataSetChanged();
        } else {
          // The tags and buttons stay visible even with no projects, so suggestions and Confirm
          // remain usable.
          tagsAndBtnContainer.setVisibility(View.VISIBLE);
          emptyListViewContainer.setVisibility(View.VISIBLE);
          mRecyclerView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.GONE);
        mLoadingIndicator.stop();
      }

      @Override
      public void onPreExecute(ProgressDialog dialog) {
        tagsAndBtnContainer.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingIndicator.start();
      }
    };
  }

  @Override
  public void initBundle() {
    super.initBundle();
    Bundle bundle = getArguments();
    // Each key is read only when present, so defaults and earlier values survive missing keys. The
    // selected projects are copied into a new list, so toggling here does not add to or remove
    // from the caller's list.
    if (bundle != null) {
      if (bundle.containsKey(KEY_IS_SELECTION_MODE))
        mIsSelectionMode = bundle.getBoolean(KEY_IS_SELECTION_MODE);
      if (bundle.containsKey(KEY_SELECTED_WALLET_ID))
        mWalletId = bundle.getString(KEY_SELECTED_WALLET_ID);

      if (bundle.containsKey(KEY_SELECTED_PROJECTS)) {
        ArrayList<Project> selectedProjects = (ArrayList<Project>) bundle.getSerializable(KEY_SELECTED_PROJECTS);
        mSelectedProjects = new ArrayList<>(selectedProjects);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Confirm returns the selection, Cancel dismisses, the settings row does nothing, and the add
    // row starts ActivityCU_Project.
    if (view == btnConfirm) {
      validateAndFinish();
    } else if (view == btnCancel) {
      dismiss();
    } else if (view == vBoxItemsSettingContainer) {
    } else if (view == vBoxAddItemContainer) {
      startActivityForResult(new Intent(getActivity(), ActivityCU_Project.class), 2037);
    }
  }

  @Override
  public void onContextMenuTapped(int actionId, int entityId) {

  }

  @Override
  public void onCreateBottomSheetView() {
    initComponents();
    loadComponentsValues();
    initAdapter();
    initSuggestionAdapter();
  }

  @Override
  public void onDataChanged(int startPosition, int itemCount) {

  }

  @Override
  public void onItemSelectionChanged(int actionId, boolean selected) {

  }

  @Override
  public void onSelectionModeChanged(boolean selected) {

  }

  @Override
  public void onViewTapped(int actionId, int position) {
    // position is in the adapter's current, possibly filtered, list, not in projectList.
    Project project = mAdapter.getItem(position);
    // Removal uses Project equality, unlike the name-based removal in the suggestion list.
    project.setSelected(!project.isSelected());
    if (project.isSelected()) {
      mSelectedProjects.add(project);
    } else {
      mSelectedProjects.remove(project);
    }
    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void refreshData() {
    // initSuggestionAdapter must precede getDefaultProjectList, which calls methods on
    // mSuggestionAdapter. The suggestions are built from mSelectedProjects as it stands at this
    // call.
    initAdapter();
    ProgressTaskRunner.create(getActivity(), "", FontHelper.getSystemTextStyleTypeFace(), false, false, getDialogWorkerExecuteFunction()).execute();
    initSuggestionAdapter();
    getDefaultProjectList();
  }

  public void validateAndFinish() {
    Bundle bundle = new Bundle();
    // Puts the live mSelectedProjects list in the Bundle, including suggestion entries with empty
    // ids.
    bundle.putSerializable(KEY_SELECTED_PROJECTS, mSelectedProjects);
    itemSelectListener.onEntitySelect(KEY_SELECTED_PROJECTS, bundle);
    dismiss();
  }



  /**
   * Only ever sets the flag to true; it stops at the first entry in mSelectedProjects that equals
   * the result project. The size check repeats the caller's guard.
   */
  private void setAllSelectedProjects(List<Project> result) {
    if (mSelectedProjects.size()>0){
        for (Project projectResult : result) {
            for (Project selectedTag : mSelectedProjects) {
                if (projectResult.equals(selectedTag)) {
                    projectResult.setSelected(true);
                    break;
                }
            }
        }
    }

  }

}
