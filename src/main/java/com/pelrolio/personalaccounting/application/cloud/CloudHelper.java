/*
 * Static helpers that keep the cloud account state in GlobalParams in step with the local
 * Couchbase Lite database and the backend's UserAPI. They resolve the profile id, check the
 * session, register a temporary user, load user details, and remove shared wallets whose access
 * was dropped. Most of the network calls catch exceptions and report them to AnalyticsTrackHelper
 * instead of throwing, so a failure just leaves the stored state as it was. backUpAndRemoveProfile
 * does not catch anything.
 */
package com.pelrolio.personalaccounting.application.cloud;

import android.content.Context;

import com.couchbase.lite.Document;
import com.couchbase.lite.QueryEnumerator;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationUpgradeHelper;
import com.pelrolio.personalaccounting.application.common.BackupHelper;
import com.pelrolio.personalaccounting.application.restService.UserAPI;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.couch.CBLDatabaseManager;
import com.pelrolio.personalaccounting.database.couch.CBLQueries;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BackupFileUtils;
import unnamed.ConnectivityChecker;

public class CloudHelper {

    /**
     * Resolves the profile id in this order: keep the stored value; otherwise use the first local
     * Profile document; otherwise, with a session and a connection, ask the server. Only the
     * server path also calls updateContactsWithoutProfileId.
     */
    public static void updateProfileId() {
        try {
            String profileId = GlobalParams.getCloudProfileId();
            // Trimming makes a value of only whitespace count as missing.
            if (profileId.trim().equals("")) {
                QueryEnumerator queryEnumerator = CBLQueries.getQueryByEntityType("Profile").run();
                if (queryEnumerator.getCount() > 0) {
                    // When several Profile documents exist, only row 0 is used.
                    Document profileDoc = queryEnumerator.getRow(0).getDocument();
                    profileId = profileDoc.getId();
                    GlobalParams.setCloudProfileId(profileId);
                }
                // Checked again because the local query above may already have filled the id.
                if (profileId.trim().equals("")) {
                    if (GlobalParams.getCloudSessionId().length() > 0) {
                        if (ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
                            JSONObject userProfileJson = UserAPI.getUserProfile(GlobalParams.getCloudSessionId());
                            // A response without "_id" leaves the id empty, so the next call tries
                            // the whole lookup again.
                            if (userProfileJson.has("_id")) {
                                GlobalParams.setCloudProfileId(userProfileJson.getString("_id"));
                                ApplicationUpgradeHelper.updateContactsWithoutProfileId();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("updateProfileId", ex);
        }
    }

    public static void backUpAndRemoveProfile(Context context) {
        // The backup is written before the profile is removed. It always uses the same fixed file
        // name.
        BackupHelper.backupDB(context, null, BackupFileUtils.getBackupFilePath("AutoBackup_BeforeRemoveProfile.bak.nivo"), false);
        AppHelper.removeProfile();
    }

    /**
     * Returns true for an empty session id, for a response whose "error" is true, or for an
     * exception whose message is "400". Any other exception, such as a network failure, falls
     * through to false, so the session is treated as still alive.
     */
    public static boolean isSessionTerminated() {
        String sessionId = GlobalParams.getCloudSessionId();
        if (sessionId.equals(""))
            return true;
        try {
            JSONObject responseEntity = UserAPI.isSessionValid(sessionId);
            if (responseEntity.has("error") && responseEntity.getBoolean("error")) {
                return true;
            }
        } catch (Exception ex) {
            // The null check stops equals from being called on a missing exception message.
            if (ex.getMessage() != null && ex.getMessage().equals("400"))
                return true;
        }
        return false;
    }

    public static void refreshConfig() {
    }

    /**
     * Registers only when all of these hold: temp sync is enabled, the device is connected, the
     * app is activated, the user is not registered, there is no user id or session id yet, and at
     * least one wallet exists. isTempSyncEnabledOnCloud as shown returns false, so this check
     * fails and the method returns false.
     */
    public static boolean registerAsTempUser() {
        boolean result = false;
        if (CloudSettings.isTempSyncEnabledOnCloud() && ConnectivityChecker.isConnected(NivoApplication.getAppContext())) {
            if (GlobalParams.isAppActivated() &&
                    !GlobalParams.isRegisteredCloudUser() &&
                    GlobalParams.getCloudUserId().equals("") &&
                    GlobalParams.getCloudSessionId().equals("")) {
                int countAvailableWallet = WalletDAO.getCountItems();
                if (countAvailableWallet > 0) {
                    try {
                        String installationId = GlobalParams.getInstallationID();
                        JSONObject responseEntity = UserAPI.registerTempUser(installationId);
                        JSONObject userObject = responseEntity.getJSONObject("user");
                        JSONObject profileObject = responseEntity.getJSONObject("profile");
                        String sessionID = responseEntity.getString("sessionId");
                        String cookieName = responseEntity.getString("cookieName");
                        String userId = userObject.getString("userId");
                        String profileId = profileObject.getString("_id");
                        // Nothing is stored until all six response fields have been read, so a
                        // missing key throws first and leaves GlobalParams as it was.
                        GlobalParams.setCloudSessionId(sessionID);
                        GlobalParams.setCloudCookieName(cookieName);
                        GlobalParams.setCloudUserId(userId);
                        GlobalParams.setCloudProfileId(profileId);
                        GlobalParams.setIsRegisteredCloudUser(false);
                        // Reads back the user id stored just above and records it as the owner of
                        // the wallets.
                        WalletDAO.updateWalletsOwner(GlobalParams.getCloudUserId(), false);
                        result = true;
                    } catch (Exception e) {
                        AnalyticsTrackHelper.trackException("CloudHelper.registerAsTempUser()", e);
                    }
                }
            }
        }
        return result;
    }

    public static void updateUserInfo() {
        // Runs until it first succeeds. The fetched flag is set only after the response has been
        // parsed, so a failure leaves it false and the next call retries.
        if (!GlobalParams.isUserInfoFetched() && GlobalParams.getCloudSessionId().length() > 0) {
            try {
                JSONObject responseEntity = UserAPI.getUserInfo(GlobalParams.getCloudSessionId());
                JSONObject userObj = responseEntity.getJSONObject("user");
                JSONObject profileObj = responseEntity.getJSONObject("profile");
                // Each optional field that is missing from the response keeps its previously
                // stored value.
                if (userObj.has("phoneNumber"))
                    GlobalParams.setCloudUserPhoneNumber(userObj.getString("phoneNumber"));
                if (userObj.has("email"))
                    GlobalParams.setCloudUserEmail(userObj.getString("email"));
                if (profileObj.has("isEmailVerified"))
                    GlobalParams.setIsCloudUserEmailVerified(profileObj.getBoolean("isEmailVerified"));
                GlobalParams.setIsUserInfoFetched(true);
            } catch (Exception e) {
                AnalyticsTrackHelper.trackException("CloudHelper.updateUserInfo()", e);
            }

        }
    }

    /**
     * For a registered user, removes local copies of shared wallets that the sync gateway no
     * longer lists among the user's channels.
     */
    public static void updateDroppedAccessWallets() {
        if (GlobalParams.isRegisteredCloudUser()) {
            if (GlobalParams.getCloudSessionId().length() > 0) {
                try {
                    JSONObject responseEntity = UserAPI.getUserOnSyncGateway(GlobalParams.getCloudSessionId());
                    JSONArray allChannels = responseEntity.getJSONArray("all_channels");
                    List<String> tempUserChannelsList = new ArrayList<String>();
                    for (int i = 0; i < allChannels.length(); i++) {
                        tempUserChannelsList.add(allChannels.getString(i));
                    }
                    List<Wallet> allSharedWallets = WalletDAO.selectAll();
                    for (int i = 0; i < allSharedWallets.size(); i++) {
                        Wallet sharedWallet = allSharedWallets.get(i);
                        // Only wallets owned by another user and with participators are checked;
                        // unowned wallets and the user's own wallets are never removed.
                        if (!sharedWallet.getOwner().equals("") && !sharedWallet.getOwner().equals(GlobalParams.getCloudUserId()) && sharedWallet.getParticipators().trim().length() > 0) {
                            if (!tempUserChannelsList.contains(sharedWallet.getWalletId())) {
                                Document doc = CBLDatabaseManager.getDatabaseInstance().getDocument(sharedWallet.getWalletId());
                                // Purging removes the document locally without replicating a
                                // deletion, so the wallet's removal stays on this device; the DAO
                                // delete then drops the wallet record.
                                if (doc != null)
                                    doc.purge();
                                WalletDAO.deleteById(sharedWallet.getWalletId(), false);
                                // The active wallet is cleared whenever any wallet is removed,
                                // even if the active one was a different wallet. An exception
                                // partway through the loop stops the remaining wallets from being
                                // checked.
                                GlobalParams.setActiveWallet(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    AnalyticsTrackHelper.trackException("CloudHelper.updateDroppedAccessWallets()", e);
                }
            }
        }

    }

}
