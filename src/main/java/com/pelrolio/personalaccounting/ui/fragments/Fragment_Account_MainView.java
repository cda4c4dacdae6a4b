/*
 * Account screen that places the tabbed account pager in a child container and rebuilds it on
 * every resume. The pager is configured with both group tabs, search hidden, and page index 1
 * selected. Choosing an account pushes a search-result screen keyed by that account's id. The add
 * action opens account creation only when the active wallet grants write privilege to the current
 * cloud user; otherwise it shows an error dialog.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;

public class Fragment_Account_MainView extends Fragment_BaseList {


    /**
     * Handed to each new pager in initFragment. Null selections are ignored, and otherwise the
     * account id travels under "EntityId".
     */
    public Fragment_BaseList.IOnEntityItemSelectListener<Account> IOnItemClickListener = new Fragment_BaseList.IOnEntityItemSelectListener<Account>() {
        @Override
        public void onEntitySelect(Account entityItem) {
            if (entityItem != null) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("EntityId", entityItem.getAccountId());
                Fragment_SearchResult fragment = new Fragment_SearchResult();
                mFragmentNavigation.pushFragment(fragment, bundle);
            }
        }
    };

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_account_main_view;
    }

    @Override
    public void onCreateFragmentView() {
        initComponents();
    }

    private void initComponents() {
        initEmptyView(getString(R.string.no_transaction_account), getString(R.string.no_transaction_press_plus_button_account));
        // The empty view is visible until initFragment places the pager and hides it again.
        emptyListViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public GeneralActionBar getActionBar() {
        GeneralActionBar actionBar = new GeneralActionBar(getString(R.string.title_actionbar_account), GeneralActionBar.RightActionType.Add, true);
        actionBar.setOnRightActionListener(this);
        actionBar.setDashBoardActionBar(false);
        return actionBar;
    }

    @Override
    public void onRightActionClicked() {

        // Both the active wallet and the user are read at click time, so a wallet switch takes
        // effect without rebuilding the screen.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessage = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog dialog = MessageDialog.getNewInstance(0,
                    getString(R.string.error_title),
                    errorMessage);

            dialog.show(getActivity().getSupportFragmentManager(), "error_message");
            return;
        }

        startActivity(new Intent(getActivity(), ActivityCU_Account.class));
    }

    @Override
    public void refreshData() {
        // Every resume builds a fresh pager, which picks up the wallet that is active at that
        // moment.
        initFragment();
    }

    private void initFragment() {
        Fragment_AccountTabViewPager fragment = new Fragment_AccountTabViewPager();
        fragment.setOnEntityItemSelectListener(IOnItemClickListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedWallet", GlobalParams.getActiveWallet());
        bundle.putSerializable("BaseAccounts", Fragment_Account.LockedAccountType.All);
        bundle.putBoolean("IsButtonNewEnabled", true);
        // Page index 1, which is the group 2 tab because both tabs are built.
        bundle.putLong(Fragment_AccountTabViewPager.KEY_DEFAULT_ACCOUNT_GROUP_TAB, 1L);
        bundle.putBoolean("IncludeAllAccounts",false);
        bundle.putBoolean("DisableMenuIcon", true);
        bundle.putBoolean(Fragment_AccountTabViewPager.KEY_SEARCH_OPTION, false);
        fragment.setArguments(bundle);

        // replace discards the previous pager so that repeated resumes never stack copies in the
        // container.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_container_child, fragment).commit();
        // The list is in place: its own empty view shows when it holds no account.
        emptyListViewContainer.setVisibility(View.GONE);
    }
}
