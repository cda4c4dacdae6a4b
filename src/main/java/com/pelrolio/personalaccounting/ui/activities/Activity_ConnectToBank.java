/*
 * Shows one list row for each bank connection profile, followed by the user's banks under it, and
 * lets the user connect or disconnect each profile. First init builds the views, fills the adapter
 * through refreshData and getProviderByBankData, then checkBanksWithNoWallet may open the wallet
 * selection screen. Adapter events go through recyclerViewEventListenerntListener to
 * connectToProvider or disconnectFromProvider. Both of those swap the list for the loading panel
 * while they work, and then swap it back. The views, the adapter and bankConnectionApi are fields
 * shared by all these steps.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.smileyloadingview.lib.SmileyLoadingView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BankProfileDepositsRecyclerAdapter;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.connectToBank.restfulApi.BankConnectionApi;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.BankConnectionProfile;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConnectivityChecker;

public class Activity_ConnectToBank extends Activity_GeneralBase {

  public RecyclerView rcvData;
  public BankProfileDepositsRecyclerAdapter adapter;

  /**
   * Built as the activity is constructed, before any layout exists; it is only used once the user
   * picks a profile to connect.
   */
  public BankConnectionApi bankConnectionApi = new BankConnectionApi(this, this);

  // .................. Loading

  public View vBoxLoadingView;
  public View btnFab;
  public SmileyLoadingView smileyLoadingView;
  public TextView txtProgressMsg;

  //....................... init

  @Override
  public int getActivityLayout() {
    return R.layout.activity_connect_to_bank;
  }

  @Override
  public String getActionBarTitle() {
    return getString(R.string.title_activity_third_parties);
  }

  @Override
  public void onActivityFirstInit() {
    setSelectionActivityActionBar(false);
    initComponents();
    checkBanksWithNoWallet();
  }

//----------------------- init

  private void initComponents() {

    //Loading

    vBoxLoadingView = findViewById(R.id.vBoxLoadingView);
    txtProgressMsg = findViewById(R.id.txtProgressMsg);
    smileyLoadingView = findViewById(R.id.smileyLoadingView);

    txtProgressMsg.setText(R.string.forwarding_to_bank);


    //Loading

    btnFab = findViewById(R.id.btnFab);
    // This screen has no add action, so the floating button is hidden.
    btnFab.setVisibility(View.GONE);

    rcvData = findViewById(R.id.rcvData);
    // The listener field is initialised during construction, so it is already set when this runs
    // in onActivityFirstInit.
    adapter = new BankProfileDepositsRecyclerAdapter(this, recyclerViewEventListenerntListener);
    rcvData.setAdapter(adapter);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    rcvData.setLayoutManager(linearLayoutManager);
    rcvData.setClickable(true);
    // Must follow setAdapter, because refreshData writes into the adapter.
    refreshData();
    // Runs after the views are bound, so the font is applied to every text view in the content
    // tree.
    FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
  }
//----------------------- init

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("", true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 4 is handled; results for any other code are ignored here.
    switch (requestCode) {
      case 4:
        // If request is granted continue to normal behavior
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          refreshData();
        } else { // we can not load banks
          // On denial, the snack's retry action asks for the permission again through the
          // inherited permissionHelper, and a grant then comes back to this method.
          SnackBarHelper.showSnack(this
              , SnackBarHelper.SnackState.Error
              , getString(R.string.grant_permission_to_get_tejarat_data_error)
              , getString(R.string.retry)
              , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  permissionHelper.requestTejaratPermission();
                }
              });
        }
    }
  }


  private void refreshData() {
    // The adapter is cleared before the load, so if loading throws, the list ends up empty rather
    // than stale.
    adapter.clearAll();
    try {
      ArrayList<Object> _objects = new ArrayList<>(getProviderByBankData());
      adapter.addRange(_objects);
    } catch (Exception e) {
      AnalyticsTrackHelper.trackException("Activity_ConnectToBank.refreshData",e);
    }
    // This is called even after an exception, so the view always shows the cleared or rebuilt
    // contents.
    adapter.notifyDataSetChanged();
  }

  /**
   * Method to filter distinct providers by user banks data
   *
   * @return List of Object, providers and banks list
   */
  private List<Object> getProviderByBankData() {
    List<Object> objectList = new ArrayList<>();
    try {
      String bankCodes = GlobalParams.getAvailableBanksList();

      // Strips the first and last character, then removes quotes and spaces and splits on commas;
      // for example, ["a", "b"] becomes [a, b]. A value shorter than two characters makes
      // substring throw, and the catch below then returns an empty list.
      List<String> fullBankList = new ArrayList<>(Arrays.asList(bankCodes.substring(1, GlobalParams.getAvailableBanksList().length() - 1).replaceAll("\"", "").replaceAll(" ", "").split(",")));

      List<BankKeyHelper.BankKey> enabledBanks = BankKeyHelper.getBankKeyListByEnabledProviders();

      List<BankKeyHelper.BankKey> supportedBanks = new ArrayList<>();

      // Keeps only the enabled bank keys whose code appears in the parsed list, in the order of
      // the enabled list.
      for (int itemIndex = 0; itemIndex < enabledBanks.size(); itemIndex++) {
        String temp = BankKeyHelper.getBankCode(enabledBanks.get(itemIndex));
        if (fullBankList.contains(temp)) {
          supportedBanks.add(enabledBanks.get(itemIndex));
        }
      }


      // For each supported key this appends one profile and then that profile's banks. A profile
      // is marked available when at least one bank for its key is returned by the connected-bank
      // query.
      for (int index = 0; index < supportedBanks.size(); index++) {
        Enum bankProviderKey = BankKeyHelper.getProviderByBankKey(supportedBanks.get(index));

        List<Bank> banksWithToken = BankDAO.selectAllConnectedBankAndBankkey(supportedBanks.get(index).toString());

        boolean available = false;
        if (!banksWithToken.isEmpty())
          available = true;

        BankConnectionProfile bankConnectionProfile = new BankConnectionProfile(bankProviderKey.toString(), supportedBanks.get(index), available);

        objectList.add(bankConnectionProfile);

        List<Bank> banks = BankDAO.selectByProviderAndBankKey(bankProviderKey.toString(), supportedBanks.get(index).toString());

        int itemCount = 0;
        // A key with no banks adds only its profile row and no marker. With two banks, the rows
        // are profile, bank 0, bank 1, 4.
        if (banks.size() > 0) {
          while (itemCount < banks.size()) {

            objectList.add(banks.get(itemCount));

            // marker item after the last bank of this provider
            if (banks.size() == ++itemCount) {
              objectList.add(Integer.valueOf(4));
            }
          }

        }
      }
    } catch (Exception e) {
      // A failure partway through returns whatever rows were built up to that point.
      AnalyticsTrackHelper.trackException(this, e);
    }

    return objectList;
  }


  private void connectToProvider(BankConnectionProfile bankConnectionProfile) {

    // Hides the list and starts the loading animation before dispatching. Only one
    // BankKeyHelper.BankProvider value leads to a request.
    rcvData.setVisibility(View.GONE);
    vBoxLoadingView.setVisibility(View.VISIBLE);
    smileyLoadingView.start();

    if (bankConnectionProfile.getProvider().equals(BankKeyHelper.BankProvider.finnotech.toString())) {
      connectToFinnotech(bankConnectionProfile.getBankProfileEnum());
    }

  }

  private void connectToFinnotech(BankKeyHelper.BankKey bankKey) {
    // Both callbacks restore the list and hide the loading panel. The only difference between them
    // is the snack state and its message.
    bankConnectionApi.connectToBank(bankKey, new BankConnectionApi.RequestResult() {
      @Override
      public void onError() {
        //enable screen
        rcvData.setVisibility(View.VISIBLE);
        vBoxLoadingView.setVisibility(View.GONE);
        SnackBarHelper.showSnackOnUiThread(
            Activity_ConnectToBank.this
            , SnackBarHelper.SnackState.Error
            , getString(R.string.error_get_info));
      }

      @Override
      public void onSuccessful() {
        //enable screen
        rcvData.setVisibility(View.VISIBLE);
        vBoxLoadingView.setVisibility(View.GONE);
        SnackBarHelper.showSnackOnUiThread(
            Activity_ConnectToBank.this
            , SnackBarHelper.SnackState.Success
            , getString(R.string.process_successful));

      }
    });
  }

  /**
   * Asks for confirmation first and changes nothing unless the user picks yes; no and cancel do
   * nothing. The message comes from the string resource, with the literal word bankName replaced
   * by the bank's name.
   */
  private void disconnectFromProvider(BankConnectionProfile bankConnectionProfile) {

    if (bankConnectionProfile.getProvider().equals(BankKeyHelper.BankProvider.finnotech.toString())) {
      final String selectedBankKey = bankConnectionProfile.getBankProfileEnum().toString();
      String bankName = BankKeyHelper.getBankName(bankConnectionProfile.getBankProfileEnum());
      String message = getString(R.string.disconnect_banks).replace("bankName", bankName);
      YesNoDialog yesNoDialog = YesNoDialog.getNewInstance(3003
          , getString(R.string.confirm_delete)
          , message
          , getString(R.string.dialog_yes_button_title)
          , getString(R.string.dialog_no_button_title)
          , new YesNoDialog.OnYesNoDialogResultListener() {
            @Override
            public void OnYesDialogResult(int dialogId, Object param, boolean isChecked) {
              //disable screen
              rcvData.setVisibility(View.GONE);
              vBoxLoadingView.setVisibility(View.VISIBLE);
              smileyLoadingView.start();
              // This is the same query that sets the profile's available flag in
              // getProviderByBankData.
              List<Bank> banks = BankDAO.selectAllConnectedBankAndBankkey(selectedBankKey);

              // For each bank, clears the connection flag, token and token expiry, then saves the
              // bank.
              for (Bank bank : banks) {
                bank.setIsConnectedToBank(false);
                bank.setBankToken("");
                bank.setExpirationDateToken("");
                BankDAO.update(bank);
              }
              //enable screen
              rcvData.setVisibility(View.VISIBLE);
              vBoxLoadingView.setVisibility(View.GONE);
              smileyLoadingView.stop();
              // Rebuilds the list so the profile's available flag is computed again from the
              // updated banks.
              refreshData();
              SnackBarHelper.showSnackOnUiThread(Activity_ConnectToBank.this
                  , SnackBarHelper.SnackState.Success
                  , getString(R.string.process_successful));
            }

            @Override
            public void OnNoDialogResult(int dialogId, Object param) {

            }

            @Override
            public void OnCancelDialogResult(int dialogId, Object param) {

            }
          }
          , null
          , true);
      yesNoDialog.show(getSupportFragmentManager(), "disconnect_bank");
    }

  }

  /**
   * Counts the banks whose WalletId equals an empty string. If there is at least one, it opens the
   * wallet selection screen on top of this one.
   */
  private void checkBanksWithNoWallet() {
    FilterGroup filterGroup = new FilterGroup();
    filterGroup.add("WalletId", "=", "");
    if (BankDAO.getCountItems(filterGroup.getFilterString()) > 0) {
      Intent intent = new Intent(this, Activity_BankDepositWalletSelection.class);
      startActivity(intent);
    }
  }

  private void connectTejarat() {
    if (ConnectivityChecker.isPackageInstalled(this, "com.ada.budget")) {
      permissionHelper.requestTejaratPermission();
    } else if (ConnectivityChecker.isPackageInstalled(this, "com.ada.market")) {
      Intent intentMarket = new Intent(Intent.ACTION_VIEW);
      intentMarket.setData(Uri.parse("cando://appdetails?id=com.ada.budget"));
      startActivity(intentMarket);
    } else {
      Intent intentWebPage = new Intent(Intent.ACTION_VIEW);
      intentWebPage.setData(Uri.parse("http://mobilebank.tejaratbank.ir/android.php"));
      startActivity(intentWebPage);
    }
  }

  private void connectCaspian() {
    Intent intentCaspian = new Intent(Intent.ACTION_VIEW);
    intentCaspian.setData(
        Uri.parse(CloudSettings.getBackendRawAddress()
            + "/auth/caspian?token=" + GlobalParams.getCloudSessionId()));
    startActivity(intentCaspian);
  }

  private void connectTosan(BankKeyHelper.BankKey bankKey) {
    Intent intentosan = new Intent(Intent.ACTION_VIEW);
    intentosan.setData(
        Uri.parse(CloudSettings.getBackendRawAddress()
            + "/auth/tosan?bank_id=" + bankKey
            + "&token=" + GlobalParams.getCloudSessionId()));
    startActivity(intentosan);
  }

  private void connectZarinpal() {
    Intent intentZarinpal = new Intent(Intent.ACTION_VIEW);
    intentZarinpal.setData(
            Uri.parse(CloudSettings.getBackendRawAddress()
                    + "/auth/zarinpal?token=" + GlobalParams.getCloudSessionId()));
    startActivity(intentZarinpal);
  }

  private void connectHesabit() {
    Intent intentHesabit = new Intent(Intent.ACTION_VIEW);
    intentHesabit.setData(
            Uri.parse(CloudSettings.getBackendRawAddress()
                    + "/auth/hesabit?token=" + GlobalParams.getCloudSessionId()));
    startActivity(intentHesabit);
  }

  /**
   * Context menu id 1 connects only when the subscription status is PREMIUM_ACTIVE or
   * TRIAL_ACTIVE, and otherwise goes to isSubscriptionValid. Id 2 disconnects. Rows that are not
   * profiles are ignored.
   */
  public BaseRecyclerViewAdapter.RecyclerViewEventListener recyclerViewEventListenerntListener = new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
    @Override
    public void onContextMenuTapped(int position, int menuId) {
      if (adapter.getItem(position) instanceof BankConnectionProfile && menuId == 1) {
        if (SubscriptionHelper.getSubscription().getStatus().equals("PREMIUM_ACTIVE") || SubscriptionHelper.getSubscription().getStatus().equals("TRIAL_ACTIVE"))
          connectToProvider((BankConnectionProfile) adapter.getItem(position));
        else
          isSubscriptionValid("", getString(R.string.connect_to_bank));
      } else if (adapter.getItem(position) instanceof BankConnectionProfile && menuId == 2)
        disconnectFromProvider((BankConnectionProfile) adapter.getItem(position));
    }

    @Override
    public void onDataChanged(int itemCount, int selectedItemCount) {

    }

    @Override
    public void onSelectionModeChanged(boolean activated) {

    }

    @Override
    public void onItemSelectionChanged(int position, boolean isSelected) {

    }

    @Override
    public void onViewTapped(int index, int position) {
      // Tapping view index 1 casts the row to a profile and starts a connection.
      if (index == 1) {
        connectToProvider((BankConnectionProfile) adapter.getItem(position));
      }
    }
  };
}
