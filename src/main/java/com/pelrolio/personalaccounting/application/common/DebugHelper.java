/*
 * Debug and test helpers that write fake banks and transactions through the DAO classes, repair
 * account group ids, load icon packs from bundled assets into application variables, and time
 * code. Sample data flows from createSampleDateAsyncTask to createSampleTransactionData, which
 * picks random accounts and hands each one to submitTransaction. All state is static and shared by
 * the whole process: the nanoTime mark used by start and end, the subscription flag, and one
 * Random. The nested Profile holds the cloud session fields. getProfile and setProfile copy them
 * between a Profile and GlobalParams, and toString and setString turn a Profile into one string
 * and back.
 */
package com.pelrolio.personalaccounting.application.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DrawableLoader;
import unnamed.ProgressTaskRunner;

public class DebugHelper {
    /**
     * Every BankKey constant in declaration order, read-only, so randomBank can pick one by index.
     */
    private static final List<BankKeyHelper.BankKey> VALUES = Collections.unmodifiableList(Arrays.asList(BankKeyHelper.BankKey.values()));
    private static final int SIZE = VALUES.size();
    private static final Random RANDOM = new Random();
    /**
     * Set by start and read by end. It is one static value, so overlapping timings from different
     * callers overwrite each other's mark.
     */
    private static long NANO_SECOND_PASSED = 0L;
    /**
     * Thirty days, which is 2,592,000,000 ms. The L suffix keeps the product in long, because in
     * int it would pass 2,147,483,647 and overflow.
     */
    public static final long ONE_MONTH_IN_MILLISECOND = 30L * 24 * 60 * 60 * 1000;
    /**
     * Process-wide flag read and written only through isPassSubscription and setPassSubscription.
     * It starts false and is not saved, so it is false again after a restart.
     */
    private static boolean PASS_SUBSCRIPTION = false;

    /**
     * Inserts one bank with a random key whose wallet id argument (the fourteenth) is empty,
     * unlike insertAllBanks, which passes the active wallet's id.
     */
    public static void createFakeBankWithNoWalletId(Context context) {
        BankKeyHelper.BankKey bankKey = randomBank();
        String logoPath = DrawableLoader.getResourceName(context, BankKeyHelper.getBankImageResourceId(bankKey));
        BankDAO.insert(new Bank("FaceBank", BankKeyHelper.getBankName(bankKey), logoPath, 2, "", "1234 5612 4586 7897", "", "", "FakeProfileId", "", "", bankKey.toString(), 0.00, "", 0, 0, "", "", "", "", false, "", ""), true);
    }

    /**
     * Builds the runner but does not run it here. The wallet is read from GlobalParams when
     * onExecute runs, not when this method is called.
     */
    public static ProgressTaskRunner<Boolean> createSampleDateAsyncTask(final Context context, final int recordSize) {
        return ProgressTaskRunner.create(context, "", FontHelper.getSystemTextStyleTypeFace(), false, true, new ProgressTaskRunner.ProgressTaskCallback<Boolean>() {
            @Override
            public Boolean onExecute(ProgressDialog progressDialog) {
                createSampleTransactionData(recordSize, GlobalParams.getActiveWallet());
                return true;
            }

            @Override
            public void onPostExecute(ProgressDialog progressDialog, Boolean result) {
                // onExecute above returns true, so the hint toast only appears if a false result
                // reaches this callback.
                if (result)
                    return;

                ToastHelper.showMessageOnUiThread(context, context.getString(R.string.hint_message), context.getString(R.string.retry_on_some_seconds), Toast.LENGTH_LONG);
            }

            @Override
            public void onPreExecute(ProgressDialog progressDialog) {
            }
        });
    }

    /**
     * Spreads transactions evenly over the last thirty days, each to a random account for 50000.
     * Because the loop runs while index <= recordSize, it inserts recordSize + 1 rows. recordSize
     * must be non-zero or the division below throws ArithmeticException.
     */
    public static void createSampleTransactionData(int recordSize, Wallet activeWallet) {
        // Time step between rows. For example, recordSize 720 gives 2,592,000,000 / 720 =
        // 3,600,000 ms, and the last row lands at startTime + 720 steps, which is about the
        // current time.
        long oneHour = ONE_MONTH_IN_MILLISECOND / recordSize;
        long startTime = System.currentTimeMillis() - ONE_MONTH_IN_MILLISECOND;
        List<Account> accounts = AccountDAO.selectAll();
        int index = 0;
        while (index <= recordSize) {
            // Accounts are picked with replacement, so one account can receive many rows and
            // others none.
            Account account = accounts.get(AppHelper.randInt(0, accounts.size() - 1));
            submitTransaction(account, 50000, activeWallet, startTime + (oneHour * index));
            index++;
        }
    }

    public static void downloadAllIconPack(Activity activity) {
        // Loads packs "4", "5" and "6" one after another. A failure in one pack does not stop the
        // next, because loadFromAssetAndDownload catches its own exceptions.
        for (int i = 4; i <= 6; i++) {
            loadFromAssetAndDownload(activity, String.valueOf(i));
        }
    }

    /**
     * Nanoseconds since the last start call. Without an earlier start the mark is 0, and the raw
     * System.nanoTime value comes back.
     */
    public static long end() {
        return System.nanoTime() - NANO_SECOND_PASSED;
    }

    /**
     * Two passes, in this order. First, accounts with group 202 and predefined type 208 move to
     * group 2. Then accounts in group 2 with type 101 move to group 1. Accounts moved in the first
     * pass keep type 208, so the second filter does not touch them.
     */
    public static void fixAccountsWithWrongGroupId() {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.add("GroupId", "=", 202L);
        filterGroup.add("PredefinedType", "=", 208L);
        List<Account> accounts = AccountDAO.selectAll(filterGroup.getFilterString());
        for (Account account : accounts) {
            account.setGroupId(2);
            AccountDAO.update(account);
        }

        FilterGroup filterGroup1 = new FilterGroup();
        filterGroup1.add("GroupId", "=", 2L);
        filterGroup1.add("PredefinedType", "=", 101L);
        List<Account> accounts1 = AccountDAO.selectAll(filterGroup1.getFilterString());
        for (Account account : accounts1) {
            account.setGroupId(1);
            AccountDAO.update(account);
        }
    }

    /**
     * Reads the whole asset "iconset_pack_<n>.txt" into a JSONObject. For example, "5" opens
     * iconset_pack_5.txt. IO and JSON errors return null. A non-numeric packName throws
     * NumberFormatException, which is not caught here and reaches the caller.
     */
    private static JSONObject getJsonObject(String packName) {
        try {
            int idx = (int) Integer.valueOf(packName);
            packName = "iconset_pack_" + idx;
            String fileName = packName + ".txt";
            AssetManager am = GlobalParams.getApplicationActivityContext().getAssets();
            InputStream is = am.open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF_8");
            return new JSONObject(json);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Snapshot of the cloud session values currently held in GlobalParams.
     */
    public static Profile getProfile() {
        Profile profile = new Profile();
        profile.setSessionId(GlobalParams.getCloudSessionId());
        profile.setCookieName(GlobalParams.getCloudCookieName());
        profile.setUserId(GlobalParams.getCloudUserId());
        profile.setProfileId(GlobalParams.getCloudProfileId());
        profile.setUserName(GlobalParams.getCloudUserName());
        profile.setUserEmail(GlobalParams.getCloudUserEmail());
        profile.setUserPhoneNumber(GlobalParams.getCloudUserPhoneNumber());
        return profile;
    }

    public static String getStringProfile() {
        Profile profile = getProfile();
        return profile.toString();
    }


    public static void initAccount() {
    }

    /**
     * Inserts interval - 1 banks, each with a random key, so keys can repeat. An interval of 1 or
     * less inserts none. The active wallet is read again on every pass.
     */
    public static void insertAllBanks(Context context, int interval) {

        for (int i = 1; i < interval; i++) {
            BankKeyHelper.BankKey bankKey = randomBank();
            String logoPath = DrawableLoader.getResourceName(context, BankKeyHelper.getBankImageResourceId(bankKey));
            BankDAO.insert(new Bank("", BankKeyHelper.getBankName(bankKey), logoPath, 2, "", "1234 5612 4586 7897", "", "", "", "", "", bankKey.toString(), 0.00, GlobalParams.getActiveWallet().getWalletId(), 0, 0, "", "", "", "", false, "", ""), true);
        }
    }

    public static void insertBankWithoutWallet(Context context) {
        BankKeyHelper.BankKey bankKey = randomBank();
        DrawableLoader.getResourceName(context, BankKeyHelper.getBankImageResourceId(bankKey));
    }

    public static boolean isPassSubscription() {
        return PASS_SUBSCRIPTION;
    }

    /**
     * Reads the icon pack from assets only, with no network call. It stores each key/value pair of
     * the "result" array as an application variable in category "icon", then shows a success
     * snack. Any exception, including a null pack from getJsonObject, is tracked and shown as an
     * error snack, and the method returns false.
     */
    public static boolean loadFromAssetAndDownload(Activity activity, String packName) {
        try {
            JSONObject iconPack = getJsonObject(packName);
            JSONArray icons = null;
            // A pack with no "result" must carry a boolean "error". When that is true the method
            // returns false without showing a snack.
            if (iconPack.has("result")) {
                icons = iconPack.getJSONArray("result");
            } else {
                Boolean hasError = iconPack.getBoolean("error");
                if (hasError)
                    return false;
            }

            for (int i = 0; i < icons.length(); i++) {
                JSONObject icon = icons.getJSONObject(i);
                ApplicationVariablesHelper.putApplicationVariableValue(icon.getString("key"), icon.getString("value"), "icon");
            }

            SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(activity),
                    SnackBarHelper.SnackState.Success, activity.getString(R.string.icon_install_successful));
            return true;
        } catch (Exception ex) {
            AnalyticsTrackHelper.trackException("MarketHelper.getIconPackDonwloadTask", ex);
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(activity),
                    SnackBarHelper.SnackState.Error, ex.getMessage());
            return false;
        }

    }

    /**
     * Uniform random pick over all BankKey values, using the shared RANDOM.
     */
    public static BankKeyHelper.BankKey randomBank() {
        return VALUES.get(RANDOM.nextInt(SIZE));
    }

    public static void setPassSubscription(boolean passSubscription) {
        PASS_SUBSCRIPTION = passSubscription;
    }

    /**
     * Copies every field into GlobalParams. App activation is set unconditionally. The
     * registered-user flags are set only when phone or email is non-null, and Profile fields
     * default to "", so only explicit null setters leave them unset.
     */
    public static void setProfile(Profile profile) {
        GlobalParams.setCloudSessionId(profile.getSessionId());
        GlobalParams.setCloudCookieName(profile.getCookieName());
        GlobalParams.setCloudUserId(profile.getUserId());
        GlobalParams.setCloudProfileId(profile.getProfileId());
        GlobalParams.setCloudUserName(profile.getUserName());
        GlobalParams.setCloudUserEmail(profile.getUserEmail());
        GlobalParams.setCloudUserPhoneNumber(profile.getUserPhoneNumber());
        if (profile.getUserPhoneNumber() != null || profile.getUserEmail() != null) {
            GlobalParams.setIsUserInfoFetched(true);
            GlobalParams.setIsRegisteredCloudUser(true);
        }
        GlobalParams.setIsAppActivated(true);
    }

    /**
     * With a malformed string, setString changes nothing, so the default empty fields are written
     * to GlobalParams and, being non-null, still set the registered-user flags.
     */
    public static void setProfile(String profile) {
        Profile pInfo = new Profile();
        pInfo.setString(profile);
        setProfile(pInfo);
    }

    /**
     * Marks the start of a timing for end(). Calls must be paired in order, start then end.
     */
    public static void start() {
        NANO_SECOND_PASSED = System.nanoTime();
    }

    /**
     * Inserts a transaction with fixed text fields: the group id string goes in both the second
     * and the twenty-third positions, and a fixed key:value metadata string goes in the
     * twenty-ninth.
     */
    public static void submitBankTransaction(double amount, long paidDate) {
        String groupId = "bank_transaction";
        AccTransactionDAO.insert(new AccTransaction("", groupId, NivoApplication.getAppContext().getString(R.string.account_mobile_bank_transaction),
                "ic_nt_bank", 2, "", paidDate, "",
                amount, "", "", 0, "", "", "",
                "", "", "", "", "",
                "", "", groupId, "", "",
                "", 0.00, false, "vendor:tmb;action:action_test;ref_id:id_test", "",
                "", 0, 0, "", "", ""), true);
    }

    public static void submitSampleBankTransaction() {
        double amount = 63000;
        long paidDate = System.currentTimeMillis();
        submitBankTransaction(amount, paidDate);
    }

    public static void submitSampleSmsTransaction() {
        double amount = 63000;
        long paidDate = System.currentTimeMillis();

        submitSmsTransaction(amount, paidDate);
    }

    /**
     * Same shape as submitBankTransaction but with the SMS group id, the SMS label and icon, and a
     * description built from a bank key plus " - typeTest".
     */
    public static void submitSmsTransaction(double amount, long paidDate) {
        String groupId = "sms_transaction";
        AccTransactionDAO.insert(new AccTransaction("", groupId, NivoApplication.getAppContext().getString(R.string.account_smsbank),
                "ic_nt_sms", 2, "", paidDate, BankKeyHelper.BankKey.AYANDEH + " - typeTest",
                amount, "", "", 0, "", "", "",
                "", "", "", "", "",
                "", "", groupId, "", "",
                "", 0.00, false, "", "",
                "", 0, 0, "", "", ""), true);
    }

    /**
     * Copies the account's id, name, image and group into the transaction, and the wallet's id and
     * name near the end. All other fields are left empty or zero.
     */
    public static void submitTransaction(Account account, double amount, Wallet activeWallet, long paidDate) {
        AccTransactionDAO.insert(new AccTransaction("", account.getAccountId(), account.getAccountName(),
                account.getImageId(), account.getGroupId(), "", paidDate, "",
                amount, "", "", 0, "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", 0.00, false, "", activeWallet.getWalletId(),
                activeWallet.getWalletName(), 0, 0, "", "", ""), true);
    }

    /**
     * Plain holder of seven cloud session strings, all starting empty. toString joins them with
     * ";" and puts each value behind its key text, and setString reads that format back.
     */
    public static class Profile {
        private String mSessionId = "";
        private String mCookieName = "";
        private String mUserId = "";
        private String mProfileId = "";
        private String mUserName = "";
        private String mUserEmail = "";
        private String mUserPhoneNumber = "";

        public String getCookieName() {
            return mCookieName;
        }

        public String getProfileId() {
            return mProfileId;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public String getUserEmail() {
            return mUserEmail;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getUserPhoneNumber() {
            return mUserPhoneNumber;
        }

        public void setCookieName(String cookieName) {
            mCookieName = cookieName;
        }

        public void setProfileId(String profileId) {
            mProfileId = profileId;
        }

        public void setSessionId(String sessionId) {
            mSessionId = sessionId;
        }

        // Parses the ";"-separated "<key><value>" format produced by toString()
        public void setString(String profile) {
            // Values must not contain ";" or their own key text, otherwise the split counts or the
            // key split below no longer line up.
            String[] sp = profile.split(";");
            // Any count other than seven leaves every field unchanged.
            if (sp.length == 7) {
                // For example, "sessionIdabc" split on "sessionId" gives ["", "abc"], so the value
                // is "abc". A bare "sessionId" splits to an empty array, so the length check
                // yields "".
                String sessionId = sp[0].split("sessionId").length > 1 ? sp[0].split("sessionId")[1] : "";
                mSessionId = sessionId.length() == 0 ? "" : sessionId;
                sessionId = sp[1].split("cookieName").length > 1 ? sp[1].split("cookieName")[1] : "";
                mCookieName = sessionId.length() == 0 ? "" : sessionId;
                sessionId = sp[2].split("userId").length > 1 ? sp[2].split("userId")[1] : "";
                mUserId = sessionId.length() == 0 ? "" : sessionId;
                sessionId = sp[3].split("profileId").length > 1 ? sp[3].split("profileId")[1] : "";
                mProfileId = sessionId.length() == 0 ? "" : sessionId;
                sessionId = sp[4].split("Name").length > 1 ? sp[4].split("Name")[1] : "";
                mUserName = sessionId.length() == 0 ? "" : sessionId;
                sessionId = sp[5].split("email").length > 1 ? sp[5].split("email")[1] : "";
                mUserEmail = sessionId.length() == 0 ? "" : sessionId;
                sessionId = sp[6].split("phoneNumber").length > 1 ? sp[6].split("phoneNumber")[1] : "";
                mUserPhoneNumber = sessionId.length() == 0 ? "" : sessionId;
            }
        }

        public void setUserEmail(String userEmail) {
            mUserEmail = userEmail;
        }

        public void setUserId(String userId) {
            mUserId = userId;
        }

        public void setUserName(String userName) {
            mUserName = userName;
        }

        public void setUserPhoneNumber(String userPhoneNumber) {
            mUserPhoneNumber = userPhoneNumber;
        }

        @Override
        public String toString() {
            // Output is the input format of setString. Keys are fixed and values are not escaped.
            return "sessionId" + mSessionId + ";cookieName" + mCookieName + ";userId" + mUserId + ";profileId" + mProfileId + ";Name" + mUserName + ";email" + mUserEmail + ";phoneNumber" + mUserPhoneNumber;
        }

    }
}
