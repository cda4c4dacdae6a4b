/*
 * Shows bank SMS settings as one list: a "read bank SMS" toggle, a "notify on received bank SMS"
 * toggle, an Integer item, then one row per BankKeyHelper.SmsBankKey. onCreateFragmentView builds
 * the two toggle items, creates the adapter with the filter list parsed from GlobalParams, and
 * then sets each toggle's allow flag from the current permission status. The adapter calls back
 * into itemCheckedChange for toggle taps and into addBankToFilter/removeBankFromFilter for bank
 * rows. Permission results arrive in onRequestPermissionsResult. That method refreshes adapter
 * positions 0 and 1, so the two toggles must stay first in the list.
 */
package com.pelrolio.personalaccounting.ui.fragments;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BankSmsFilterListAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.model.GeneralActionBar;
import com.pelrolio.personalaccounting.database.model.ListItemBankSmsReadOrReceive;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements both adapter listener interfaces, so initAdapter passes this fragment to the adapter
 * twice: once as the bank filter listener and once as the toggle listener.
 */
public class Fragment_BankSms extends Fragment_BaseList implements BankSmsFilterListAdapter.BankSmsFilterListener, BankSmsFilterListAdapter.ItemCheckedChengListener {

    public RecyclerView rcvBanksList;
    public BankSmsFilterListAdapter bankSmsFilterListAdapter;
    /**
     * The two toggle rows. Item type 0 means read and type 1 means receive, and that type chooses
     * the branch in itemCheckedChange and in showDialog.
     */
    public ListItemBankSmsReadOrReceive bankSmsRead = new ListItemBankSmsReadOrReceive();
    public ListItemBankSmsReadOrReceive bankSmsReceive = new ListItemBankSmsReadOrReceive();

    @Override
    public void onCreateFragmentView() {
        // initComponents must run before initAdapter, because initAdapter does nothing while
        // rcvBanksList is null.
        initComponents();
        initAdapter();
        smsReadAndReceivePermission();


    }

    /**
     * The order fixes the adapter positions: the read toggle is at 0 and the receive toggle at 1,
     * which notifyItemChanged relies on. The Integer item is at 2, and bank keys start at 3 in
     * enum declaration order.
     */
    private void addDataList() {
        bankSmsFilterListAdapter.addItem(bankSmsRead);
        bankSmsFilterListAdapter.addItem(bankSmsReceive);

        bankSmsFilterListAdapter.addItem(2);

        for (BankKeyHelper.SmsBankKey smsBankKey : BankKeyHelper.SmsBankKey.values()) {
            bankSmsFilterListAdapter.addItem(smsBankKey);
        }
    }


    private void initComponents() {
        rcvBanksList = mView.findViewById(R.id.rcv_banks_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rcvBanksList.setLayoutManager(linearLayoutManager);
        rcvBanksList.setClickable(true);


        bankSmsRead.setTitle(requireContext().getString(R.string.setting_display_read_sms_bank));
        bankSmsRead.setDescription(requireContext().getString(R.string.description_read_sms_bank));
        // Starts as off; smsReadAndReceivePermission later sets the real value from the permission
        // and the saved setting.
        bankSmsRead.setAllow(false);
        bankSmsRead.setItemType(0);

        bankSmsReceive.setTitle(getContext().getString(R.string.setting_display_receive_sms_bank_notification));
        bankSmsReceive.setDescription(getContext().getString(R.string.description_display_receive_sms_bank_notification));
        bankSmsReceive.setAllow(false);
        bankSmsReceive.setItemType(1);

        FontHelper.setViewTextStyleTypeFace(mView);
    }

    /**
     * Bank key names loaded from the comma-separated GlobalParams value, changed in place by
     * addBankToFilter/removeBankFromFilter and written back after each change.
     */
    public List<String> filteredBanksSms = new ArrayList<>();

    private void initAdapter() {
        // This guard lets refreshData call initAdapter again without re-adding items, because a
        // second call does nothing once an adapter is attached.
        if (rcvBanksList != null && rcvBanksList.getAdapter() == null) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList so that
            // add and remove work later.
            filteredBanksSms = new ArrayList<>(Arrays.asList(GlobalParams.getFilteredBankSms().split(",")));
            bankSmsFilterListAdapter = new BankSmsFilterListAdapter(getContext(), filteredBanksSms, recyclerViewEventListener, this
                    , permissionHelper, this
            );
            rcvBanksList.setAdapter(bankSmsFilterListAdapter);
            addDataList();
        }
    }

    /**
     * A toggle shows as on only when its permission status is Granted and its saved GlobalParams
     * setting is true. For example, if the status is Granted but the setting is false, the toggle
     * is off, and a null or denied status is always off. No adapter notify is issued here.
     */
    private void smsReadAndReceivePermission() {
        if (permissionHelper.getReadSmsPermissionStatus() != null) {
            if (permissionHelper.getReadSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
                bankSmsRead.setAllow(GlobalParams.isSettingReadSmsBank());
            } else {
                bankSmsRead.setAllow(false);
            }
        } else {
            bankSmsRead.setAllow(false);
        }

        if (permissionHelper.getReceiveSmsPermissionStatus() != null) {
            if (permissionHelper.getReceiveSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
                bankSmsReceive.setAllow(GlobalParams.isSettingReceiveSmsBank());
            } else {
                bankSmsReceive.setAllow(false);
            }
        } else {
            bankSmsReceive.setAllow(false);
        }
    }

    @Override
    public GeneralActionBar getActionBar() {
        return new GeneralActionBar(getString(R.string.setting_display_sms_bank), null, true);
    }

    @Override
    public void onRightActionClicked() {

    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_bank_sms;
    }


    @Override
    public void refreshData() {
        initAdapter();
    }

    /**
     * Explains why a permission is needed, using the message chosen by item type, and offers to
     * request it. Yes and No both leave the switch and item off. Yes then starts the permission
     * request, and a grant later turns the row on through onRequestPermissionsResult. Cancel
     * changes nothing.
     */
    private void showDialog(SwitchCompat switchCompat, ListItemBankSmsReadOrReceive bankSmsReadOrReceive, boolean canAskAgain) {
        String message;
        if (bankSmsReadOrReceive.getItemType() == 0) {
            message = requireContext().getString(R.string.description_read_sms_bank_msg);
        } else {
            message = requireContext().getString(R.string.description_display_receive_sms_bank_notification_msg);
        }
        YesNoDialog.getNewInstance(0, requireContext().getString(R.string.permission_read_sms_title),
                        message
                        , "", requireContext().getString(R.string.activate),
                        requireContext().getString(R.string.cancel_button_label),
                        new YesNoDialog.OnYesNoDialogResultListener() {
                            @Override
                            public void OnCancelDialogResult(int dialogResultId, Object extraData) {

                            }

                            @Override
                            public void OnNoDialogResult(int dialogResultId, Object extraData) {
                                switchCompat.setChecked(false);
                                bankSmsReadOrReceive.setAllow(false);

                            }

                            @Override
                            public void OnYesDialogResult(int dialogResultId, Object extraData, boolean checkBoxResult) {
                                // The switch is reset before the request, so it shows on only
                                // after onRequestPermissionsResult reports a grant.
                                switchCompat.setChecked(false);
                                bankSmsReadOrReceive.setAllow(false);
                                if (bankSmsReadOrReceive.getItemType() == 0) {
                                    permissionHelper.requestReadSmsPermission();
                                } else {
                                    permissionHelper.requestReceiveSmsPermission();
                                }
                            }
                        }
                        , null
                        , false)
                .show(requireFragmentManager(), "msg");
    }

    /**
     * The saved GlobalParams setting decides the direction, not the switch's current visual state.
     * If the setting is on, the tap turns it off. If it is off, a null permission status requests
     * the permission directly. A Granted status turns it on at once. Any other status shows the
     * explanation dialog only when canAskAgain is true, and otherwise nothing changes. The view
     * must be the row's SwitchCompat, or the cast fails.
     */
    @Override
    public void itemCheckedChange(ListItemBankSmsReadOrReceive data, boolean canAskAgain, View view) {
        SwitchCompat switchCompat = (SwitchCompat) view;

        if (data.getItemType() == 0) {
            if (GlobalParams.isSettingReadSmsBank()) {
                GlobalParams.setSettingReadSmsBank(false);
                switchCompat.setChecked(false);
                data.setAllow(false);
            } else {
                if (permissionHelper.getReadSmsPermissionStatus() == null) {
                    switchCompat.setChecked(false);
                    data.setAllow(false);
                    permissionHelper.requestReadSmsPermission();

                } else if (permissionHelper.getReadSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
                    GlobalParams.setSettingReadSmsBank(true);
                    switchCompat.setChecked(true);
                    data.setAllow(true);

                } else if (canAskAgain) {
                    showDialog(switchCompat, data, canAskAgain);

                }
            }
        } else if (data.getItemType() == 1) {

            if (GlobalParams.isSettingReceiveSmsBank()) {
                GlobalParams.setSettingReceiveSmsBank(false);
                switchCompat.setChecked(false);
                data.setAllow(false);
            } else {
                if (permissionHelper.getReceiveSmsPermissionStatus() == null) {
                    switchCompat.setChecked(false);
                    data.setAllow(false);
                    permissionHelper.requestReceiveSmsPermission();
                } else if (permissionHelper.getReceiveSmsPermissionStatus().equals(PermissionHelper.PermissionStatus.Granted)) {
                    GlobalParams.setSettingReceiveSmsBank(true);
                    switchCompat.setChecked(true);
                    data.setAllow(true);

                } else if (canAskAgain) {
                    showDialog(switchCompat, data, canAskAgain);
                }
            }

        }

    }

    /**
     * On a grant, the matching toggle item and its saved setting are set on, and only that row
     * (position 0 or 1) is redrawn. An empty results array or a denial shows an error snackbar
     * whose Retry action asks again. Both branches use the same error text.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: // read SMS permission request
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bankSmsRead.setAllow(true);
                    GlobalParams.setSettingReadSmsBank(true);
                    bankSmsFilterListAdapter.notifyItemChanged(0);

                } else {
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error
                            , getString(R.string.grant_permission_read_sms_error),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionHelper.requestReadSmsPermission();
                                }
                            });
                }

                break;
            case 8: // receive SMS permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bankSmsReceive.setAllow(true);
                    GlobalParams.setSettingReceiveSmsBank(true);
                    bankSmsFilterListAdapter.notifyItemChanged(1);


                } else {
                    SnackBarHelper.showSnack(getActivity(), SnackBarHelper.SnackState.Error
                            , getString(R.string.grant_permission_read_sms_error),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionHelper.requestReceiveSmsPermission();
                                }
                            });
                }
                break;
        }
    }

    /**
     * The position must belong to a bank row, since positions 0 to 2 hold items that are not
     * SmsBankKey and the cast would fail. A duplicate is not checked, so adding the same key twice
     * stores it twice. The whole list is persisted using its toString form.
     */
    @Override
    public void addBankToFilter(int position) {
        BankKeyHelper.SmsBankKey smsBankKey = (BankKeyHelper.SmsBankKey) bankSmsFilterListAdapter.getItem(position);
        filteredBanksSms.add(smsBankKey.toString());
        GlobalParams.setFilteredBankSms(filteredBanksSms.toString());

    }

    @Override
    public void removeBankFromFilter(int position) {
        BankKeyHelper.SmsBankKey smsBankKey = (BankKeyHelper.SmsBankKey) bankSmsFilterListAdapter.getItem(position);
        // List.remove removes only the first matching name, so one call removes one copy of a
        // duplicated key.
        filteredBanksSms.remove(smsBankKey.toString());
        GlobalParams.setFilteredBankSms(filteredBanksSms.toString());
    }

    /**
     * The adapter constructor takes an event listener; every callback here deliberately does
     * nothing.
     */
    public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
        @Override
        public void onDataChanged(int totalCount, int itemType) {

        }

        @Override
        public void onItemSelectionChanged(int totalSelected, boolean isSelected) {

        }

        @Override
        public void onContextMenuTapped(int menuId, int selectedItemId) {

        }

        @Override
        public void onSelectionModeChanged(boolean isOnActionMode) {

        }

        @Override
        public void onViewTapped(int viewId, int position) {


        }
    };

}
