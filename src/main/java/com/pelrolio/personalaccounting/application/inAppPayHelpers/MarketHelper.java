/*
 * Static helpers for an app-store client and product ownership. They check whether the store
 * package is installed, read and update the purchased and trial inventories held in GlobalParams,
 * and download icon packs into application variables. Icon packs are stored as application
 * variables whose IDs contain the pack name. An ID that also contains "/index" counts as a
 * downloaded pack, and finding one adds that pack to the purchased inventory. Several methods show
 * snackbars or dialogs, so they need an Activity or FragmentManager. downloadIcons posts its
 * snackbars through the UI-thread variant.
 */
package com.pelrolio.personalaccounting.application.inAppPayHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.application.restService.MarketAPI;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;
import com.pelrolio.personalaccounting.ui.dialogs.YesNoDialog;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketHelper {
    /**
     * If the fixed store package is absent, shows an error snackbar on the activity's root view
     * and returns false; otherwise returns true with no UI.
     */
    public static boolean checkIfMarketInstalled(Activity activity) {
        Context context = activity.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        if (!isPackageInstalled("com.farsitel.bazaar", pm)) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(activity), SnackBarHelper.SnackState.Error,  context.getString(R.string.try_after_market_installed));
            return false;
        }
        return true;

    }
    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for a package that is not present,
     * so catching that exception is how "not installed" is detected.
     */
    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Linear exact-match search of the purchased list from GlobalParams. Returns false when the
     * list or productId is null, and stops at the first match.
     */
    public static boolean searchMarketInventory(String productId){
        boolean result = false;
        String[] items = GlobalParams.getMarketInventory();
        if (items != null&&productId!=null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(productId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Same lookup as searchMarketInventory, but over the trial list.
     */
    public static boolean searchMarketTryInventory(String productId){
        boolean result = false;
        String[] items = GlobalParams.getMarketTryInventory();
        if (items != null&&productId!=null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(productId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * True when the product is in either list; the trial list is consulted only when the purchased
     * list has no match.
     */
    public static boolean searchMarketAllInventories(String productId){
        return searchMarketInventory(productId)||searchMarketTryInventory(productId);
    }
    /**
     * The SQL LIKE pattern selects every application variable whose ID contains "/index", and the
     * method returns one ID per such variable. An empty table gives an empty list, never null.
     */
    public static List<String> getAllDownloadedIcons(){
        List<ApplicationVariable> list = ApplicationVariableDAO.selectAllLikeApplicationVariableID("%/index%");
        List<String> result = new ArrayList<>();
        for(int i = 0;i<list.size();i++)
        {
            result.add(list.get(i).getApplicationVariableId());
        }
        return result;
    }
    /**
     * Uses substring matching, not equality: a stored ID "packA/index" also matches the query
     * "pack". On a match, the pack is added to the purchased inventory before true is returned, so
     * this lookup can change what searchMarketInventory later reports.
     */
    public static boolean isIconPackDownloaded(String iconPackName){
        List<String> list = getAllDownloadedIcons();
        if(list!= null&&iconPackName!=null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).contains(iconPackName)) {
                    addToMarketInventory(iconPackName);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Prevents duplicates: calls setMarketInventory only when the product is not already listed.
     * For an existing entry it returns true; otherwise it returns the setter's result.
     */
    public static boolean addToMarketInventory(String productId){
        if(!searchMarketInventory(productId))
            return GlobalParams.setMarketInventory(productId);
        else
            return true;
    }
    /**
     * Trial-list counterpart of addToMarketInventory, with the same duplicate check.
     */
    public static boolean addToMarketTryInventory(String productId){
        if(!searchMarketTryInventory(productId))
            return GlobalParams.setMarketTryInventory(productId);
        else
            return true;
    }
    /**
     * Returns GlobalParams' removal result unchanged.
     */
    public static boolean removeFromMarketInventory(String productId){
        return GlobalParams.removeItemFromMarketInventory(productId);
    }

    /**
     * Fetches the pack's entries from MarketAPI and stores each key/value pair as an application
     * variable of type "icon". On success it posts a success snackbar and returns true.
     */
    public static boolean downloadIcons(Activity activity, String iconPack){
        try
        {
            JSONArray jsonArray = MarketAPI.getIconPackList(iconPack);
            // Entries are written one at a time. If a later entry lacks "key" or "value", the
            // thrown exception ends the loop, the entries already written stay stored, and the
            // method returns false.
            for (int i=0;i<jsonArray.length();i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String applicationVariableID = jsonObject.getString("key");
                String applicationVariableValue = jsonObject.getString("value");
                ApplicationVariablesHelper.putApplicationVariableValue(applicationVariableID,applicationVariableValue,"icon");
            }
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(activity), SnackBarHelper.SnackState.Success, activity.getString(R.string.icon_install_successful));
            return true;
        } catch (Exception ex) {
            // Any failure, including JSON errors, is reported to analytics, and its message is
            // shown in an error snackbar.
            AnalyticsTrackHelper.trackException("MarketHelper.getIconPackDonwloadTask",ex);
            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(activity), SnackBarHelper.SnackState.Error , ex.getMessage());
            return false;
        }
    }
    /**
     * Returns the individual icon IDs of a pack: every variable whose ID contains the pack name,
     * excluding the "/index" marker entries. The name goes straight into the LIKE pattern, so any
     * % or _ in it act as wildcards.
     */
    public static List<String> getIconPackByPackageName(String iconPack) {
        List<ApplicationVariable> list = ApplicationVariableDAO.selectAllLikeApplicationVariableID("%"+iconPack+"%");
        List<String> result = new ArrayList<>();
        for(int i = 0;i<list.size();i++)
        {
            String iconPackName = list.get(i).getApplicationVariableId();
            if (!iconPackName.contains("/index")) {
                result.add(iconPackName);
            }
        }
        return result;
    }
    /**
     * Fires a VIEW intent for the store's web install page and lets the system choose the handler.
     */
    public static void openMarket(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://cafebazaar.ir/install/?l=fa"));
        context.startActivity(marketIntent);
    }

    /**
     * Shows a yes/no dialog tagged "QuestionDialog". Only the yes button does anything: it opens
     * the store page. No and cancel simply close the dialog.
     */
    public static void showInstallMarketDialog(final Context context, FragmentManager fragmentManager) {
        YesNoDialog.getNewInstance(0, context.getString(R.string.attention),
                context.getString(R.string.to_continue_install_market), context.getString(R.string.install_market),
                context.getString(R.string.dialog_cancel_button_title), new YesNoDialog.OnYesNoDialogResultListener() {
                    @Override
                    public void OnYesDialogResult(int requestCode, Object obj, boolean isChecked) {
                        openMarket(context);
                    }
                    @Override
                    public void OnNoDialogResult(int requestCode, Object obj) {
                    }
                    @Override
                    public void OnCancelDialogResult(int requestCode, Object obj) {
                    }
                }, null, false).show(fragmentManager, "QuestionDialog");
    }

    /**
     * Checks a fixed list of package names. If any of them is installed, returns a built but
     * unshown dialog; otherwise returns null, and the caller decides whether to show the dialog.
     */
    public static YesNoDialog checkLuckyPatcherDismissDialog(Context context) {
        // Known patcher / billing-bypass packages
        PackageManager pm = context.getPackageManager();
        if (isPackageInstalled("com.dimonvideo.luckypatcher", pm)
                || isPackageInstalled("com.android.vending.billing.InAppBillingService.COIN", pm)
                || isPackageInstalled("com.chelpus.lackypatch", context.getPackageManager())
                || isPackageInstalled("com.android.vending.billing.InAppBillingService.LACK", pm)
                || isPackageInstalled("com.android.vending.billing.InAppBillingService.CLON", pm)
                || isPackageInstalled("com.android.vending.billing.InAppBillingService.LUCK", pm)) {
            // All three outcomes (yes, no, cancel) quit the application, and the second button
            // label is an empty string.
            return YesNoDialog.getNewInstance(0, context.getString(R.string.error_title),
                    context.getString(R.string.error_msg_lucky_patcher), context.getString(R.string.right_now), "", new YesNoDialog.OnYesNoDialogResultListener() {
                        @Override
                        public void OnYesDialogResult(int requestCode, Object obj, boolean isChecked) {
                            AppHelper.quitApplication();
                        }
                        @Override
                        public void OnNoDialogResult(int requestCode, Object obj) {
                            AppHelper.quitApplication();
                        }
                        @Override
                        public void OnCancelDialogResult(int requestCode, Object obj) {
                            AppHelper.quitApplication();
                        }
                    }, null, false);
        }
        return null;
    }
}
