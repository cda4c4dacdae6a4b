/*
 * Keeps the app's persisted settings and session values as string-keyed rows in the "param" domain
 * of the application-variable table, with an in-memory ConcurrentHashMap in front of them. Reads
 * go through getVariable, which answers from the map or loads one row on a miss. Writes go through
 * cacheVariable, which updates the map and writes the row, or deletes it for null, optionally
 * passing the value through CipherHelper. loadVariablesFromDB can prefill the map with every row,
 * decrypting the keys that the typed accessors write encrypted. Most typed getters parse the
 * stored text and, when nothing is stored, write a default back so later reads hit the cache; a
 * few flags, the security-lock state and the active wallet live only in static fields for the life
 * of the process.
 */
package com.pelrolio.personalaccounting.application;

import android.content.Context;
import android.os.Build;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.ApplicationVariablesHelper;
import com.pelrolio.personalaccounting.application.common.SubscriptionHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.Purchase;
import com.pelrolio.personalaccounting.application.sms.SMSHelper;
import com.pelrolio.personalaccounting.database.DAO.ApplicationVariableDAO;
import com.pelrolio.personalaccounting.database.DAO.MetaSequenceDAO;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.AppConfig;
import com.pelrolio.personalaccounting.database.model.ApplicationVariable;
import com.pelrolio.personalaccounting.database.model.Wallet;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CipherHelper;
import unnamed.DateRangeHelper;
import com.google.gson.Gson;
import unnamed.NumberParser;

/**
 * Every member is static and there are no instances, so all callers in the process share one
 * cache, one active-wallet memo and one set of in-memory flags.
 */
public class GlobalParams {

    /**
     * These three are counts of days, while the timestamps kept by this class are epoch
     * milliseconds. A day count must be scaled by a day's length (DAY_IN_MILLIS below) before it
     * is compared with a difference of two such timestamps.
     */
    public static final int DAYS_TO_SYNC_CONTACTS = 2;
    public static final int DAYS_TO_RATE = 4;
    public static final int DAYS_TO_SHARE_APP = 8;
    /**
     * Each key string names a row in the "param" domain and is matched exactly. Changing the text
     * of a key leaves rows saved under the old text in storage, and the accessor then sees nothing
     * stored and falls back to its default.
     */
    private static final String KEY_GLOBAL_VAR_CURRENT_USER_ID = "CloudUserId";
    public static final int MAX_SIMULTANEOUS_LOGIN = 400;
    private static final String KEY_GLOBAL_VAR_CLOUD_EMAIL = "CurrentUsername";
    private static final String KEY_GLOBAL_VAR_CLOUD_USER_NAME = "CloudUserName";
    private static final String KEY_GLOBAL_VAR_CLOUD_PHONE_NUMBER = "CloudPhoneNumber";
    private static final String KEY_GLOBAL_VAR_CLOUD_EMAIL_IS_VERIFIED = "EmailIsVerified";
    private static final String KEY_GLOBAL_VAR_CLOUD_PASSWORD = "CurrentPassword";
    private static final String KEY_GLOBAL_VAR_AUTH_SESSION_ID = "AuthSessionId";
    private static final String KEY_GLOBAL_VAR_AUTH_COOKIE_NAME = "AuthCookieName";
    private static final String KEY_GLOBAL_VAR_SETTING_SHOW_TRANSACTION_TIME = "ShowTransactionTime";
    public static final String KEY_GLOBAL_VAR_IS_UPGRADE_TO_V30_DONE = "IsUpgradeToV30Done";
    public static final String KEY_GLOBAL_VAR_LATEST_APP_VERSION_IN_DB = "Setting_LatestAppVersionInDB";
    public static final String KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS = "LatestUserDataAnalysis";
    private static final String KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS = "LocalTokenIncrementalDataAnalysis";
    private static final String KEY_GLOBAL_VAR_AVAILABLE_BANKS_LIST = "AvailableBanksList";
    private static final String KEY_GLOBAL_VAR_FILTERED_BANKS_SMS = "FilteredBanksSms";
    private static final String KEY_GLOBAL_VAR_LATEST_BANK_SESSION_ID = "latestBankSessionId";
    private static final String KEY_GLOBAL_VAR_LATEST_BANK_CONNECTION_STATUS = "LatestBankConnectionStatus";
    private static final String KEY_GLOBAL_VAR_LATEST_BANK_CONNECTION_RECEIVE_DATE = "LatestConnectionReceiveDate";
    private static final String KEY_GLOBAL_VAR_SUBSCRIPTION = "Subscription";
    private static final String KEY_GLOBAL_VAR_TAKHFIFAN_FIRST_OPEN = "takhfifanFirstOpen";
    private static final String KEY_GLOBAL_VAR_USER_INFO_FETCHED = "CloudUserInfoFetched";
    private static final String KEY_GLOBAL_VAR_IS_DIGIT_STYLE_FARSI = "IsDigitStyleFarsi";
    private static final String KEY_GLOBAL_VAR_LAST_SMS_RECEIVE_DATE = "LastSMSReceiveDate";
    private static final String KEY_GLOBAL_VAR_LAST_TEJARAT_RECEIVE_DATE = "LastTejaratReceiveDate";
    private static final String KEY_GLOBAL_VAR_IS_USER_NOTIFIED_SUBSCRIPTION = "mIsUserNotifiedSubscription";
    private static final String KEY_GLOBAL_VAR_MISSED_TERMINAL_INFO = "MissedTerminalInfo";
    private static final String KEY_GLOBAL_IS_TELEGRAM_CONNECTED = "IsTelegramConnected";
    private static final String KEY_GLOBAL_VAR_APP_CONFIG = "AppConfig";
    private static final String KEY_GLOBAL_VAR_IS_Market_TOOLS_INITI = "mIsMarketToolsIniti";
    private static final String KEY_GLOBAL_VAR_IS_Market_ICONS_INITI = "mIsMarketIconIniti";
    private static final String KEY_GLOBAL_VAR_IS_Market_NEED_UPDATE = "IsMarketNeedUpdate";
    private static final String KEY_GLOBAL_VAR_MARKET_INVENTORY = "mMarketInventory";
    private static final String KEY_GLOBAL_VAR_MARKET_TRY_INVENTORY = "mMarketTryInventory";
    private static final String KEY_GLOBAL_VAR_MARKET_SUBSCRIPTION_INVENTORY = "mMarketSubscriptionInventory";
    private static final String KEY_GLOBAL_VAR_UPDATE_INFO = "UpdateInfo";
    private static final String KEY_GLOBAL_IS_AYANDE_LOGGEDIN = "IsAyandeLoggedIn";
    private static final String KEY_GLOBAL_VAR_CLOUD_USER_FIRSTNAME_AND_FAMILYNAME = "CloudFirstNameAndFamilyName";
    public static final String KEY_GLOBAL_VAR_INSTALLATION_SEQUENCE_NO = "InstallationSequenceNo";
    private static final String KEY_GLOBAL_VAR_INSTALLATION_ID = "InstallationID";
    public static final String KEY_GLOBAL_VAR_LAST_TIME_PROMOTE_FEATURE = "LastTimePromoteFeature";
    public static final String KEY_GLOBAL_VAR_LAST_TIME_RATE_ASKED = "LastTimeRateAsked";
    public static final String KEY_GLOBAL_VAR_LAST_TIME_SUCCESSFUL_SYNC = "LastTimeSuccessfulSync";
    public static final String KEY_GLOBAL_VAR_LAST_TIME_CONTACTS_SYNCED = "LastTimeContactsSynced";
    public static final String KEY_GLOBAL_VAR_FIRST_WALLET_ID = "FirstWalletId";
    private static final String KEY_GLOBAL_VAR_CURRENT_PROFILE_ID = "CloudProfileId";

    public static final String KEY_GLOBAL_VAR_IS_APP_ACTIVATED = "IsAppActivated";
    public static final String KEY_GLOBAL_VAR_IS_SYNCING_USING_USERNAME_AND_PASSWORD = "IsSyncingUsingUsernameAndPassword";
    public static final String KEY_GLOBAL_VAR_ACTIVE_WALLET = "AppActiveWallet";
    public static final String KEY_GLOBAL_VAR_LAST_TIME_SHARE_APP_REQUESTED = "LastTimeShareAppRequested";
    public static final String KEY_GLOBAL_VAR_SHARED_APP_COUNT_NUMBER = "SharedAppCountNumber";
    public static final String KEY_GLOBAL_VAR_SETTING_AUTO_BACKUP = "Setting_Auto_BackUp";
    public static final String KEY_GLOBAL_VAR_SETTING_SUBMIT_TRANSACTION_REMINDER = "Setting_Submit_Transaction_Reminder";
    public static final String KEY_GLOBAL_VAR_SETTING_CHEQUE_AUTO_NOTIFIER = "Setting_Cheque_Auto_Notifier";
    public static final String KEY_GLOBAL_VAR_USER_PERMISSION_IN_WALLET = "UserPermissionInWallet";
    public static final String KEY_GLOBAL_VAR_SERVER_NOTIFICATION_DATA = "ServerNotificationData";
    public static final String KEY_GLOBAL_VAR_SERVER_NOTIFICATION_BODY = "ServerNotificationBody";
    public static final String KEY_GLOBAL_VAR_SERVER_NOTIFICATION_TITLE = "ServerNotificationTitle";
    public static final String KEY_GLOBAL_VAR_THIRD_PARTY_SELECTED = "ThirdPartySelected";


    public static final String KEY_GLOBAL_VAR_CHEQUE_MANAGEMENT_IS_PURCHASED = "ChequeManagementIsPurchased";
    public static final String KEY_GLOBAL_VAR_IS_BANK_TUTORIAL_SHOWN = "IsBankTutorialShown";
    public static final String KEY_GLOBAL_VAR_IS_NOWROZ = "IsNowroz";
    private static final String KEY_GLOBAL_VAR_EXIST_NEW_NOTIFICATION = "existNewNotification";

    public static final String KEY_GLOBAL_VAR_IS_SHOW_TRANSFER_TRANSACTIONS = "IsShowTransferTransactions";
    public static final String KEY_GLOBAL_VAR_IS_SHOW_BANK_TRANSFER_TRANSACTIONS = "IsShowBankTransferTransactions";
    /**
     * These keys are not final, so any code can reassign them at run time. The accessors read the
     * field on every call and would then read and write a different row.
     */
    public static String KEY_GLOBAL_VAR_FIRST_TRANSACTION = "isTrueOrNot";
    public static String KEY_GLOBAL_VAR_TENTH_TRANSACTION = "isTenthTransactionOrNot";
    public static String KEY_GLOBAL_VAR_INSTALL_OR_UPDATE_TIME = "WhatWasUpdateTime";
    public static String KEY_GLOBAL_VAR_LAST_POPUP_FORCE_UPDATE = "WhatWasLastPopupForceUpdate";

    public static String KEY_GLOBAL_VAR_CURRENT_TIME_FOR_PURCHASE = "WhatTimeIsIt";
    public static String KEY_GLOBAL_VAR_FIRST_GUEST_USER_DAY = "FirstGuestUserDay";
    public static String KEY_GLOBAL_VAR_GUEST_USER_THREE_DAYS = "GuestUserAfterThreeDays";
    public static String KEY_GLOBAL_VAR_GUEST_USER_SEVEN_DAYS = "GuestUserAfterSevenDays";
    public static String KEY_GLOBAL_VAR_GUEST_USER_FOURTEEN_DAYS = "GuestUserAfterFourteenDays";
    public static String KEY_GLOBAL_VAR_WAS_USER_GUEST_OR_NOT = "wasUserGuestOrNot";
    public static String KEY_GLOBAL_FIRST_LOGIN = "isFirstLoginOrNot";
    public static String KEY_GLOBAL_FIRST_TRANSACTION_GUIDE = "isFirstTransactionGuide";
    public static String KEY_GLOBAL_FIRST_BANK_TUTORIAL_GUIDE = "isFirstBankTutorialGuide";
    public static String KEY_GLOBAL_FIRST_TRANSACTION_DONE_GUIDE = "isFirstBankTutorialGuide";

    // IABs
    public static final String KEY_GLOBAL_VAR_REMOVE_ADS_IS_PURCHASED = "RemoveAdsIsPurchased";
    public static final String KEY_GLOBAL_VAR_DONATE_IS_PURCHASED = "Donate";

    public static final String KEY_GLOBAL_VAR_SETTING_MINIMUM_RED_LINE_VALUE = "Setting_MinimumRedLineValue";
    public static final String KEY_GLOBAL_VAR_SETTING_CONTACT_SYNC = "Setting_Contact_Sync";
    public static final String KEY_GLOBAL_VAR_SETTING_DROPBOX_ACCESS_TOKEN = "Setting_Dropbox_Access_Token";
    public static final String KEY_GLOBAL_VAR_SETTING_SECURITY_PASSWORD = "Setting_Security_Password";
    public static final String KEY_GLOBAL_VAR_SETTING_SHOW_BANK_TRANSACTIONS = "Setting_Show_Bank_Transactions";
    public static final String KEY_GLOBAL_VAR_SETTING_RECEIVE_SMS_BANK = "Setting_Receive_Sms_Bank";
    public static final String KEY_GLOBAL_VAR_SETTING_READ_SMS_BANK = "Setting_Read_Sms_Bank";
    public static final String KEY_GLOBAL_VAR_SETTING_SHOW_INTERNAL_TRANSFER_TRANSACTIONS = "Setting_Show_Internal_Transfer_Transactions";
    public static final String KEY_GLOBAL_VAR_SETTING_SHOW_TRANSFER_BETWEEN_WALLET_TRANSACTIONS = "Setting_Show_Transfer_Between_Wallet_Transactions";
    public static final String KEY_GLOBAL_VAR_SETTING_SHOW_MODIFIED_TRANSACTIONS = "Setting_Show_Modified_Transactions";
    public static final String KEY_GLOBAL_VAR_SETTING_DISPLAY_WALLET_IN_STATUS_BAR = "Setting_Display_Wallet_In_StatusBar";
    public static final String KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_CURRENCY_SIGN = "Setting_Display_Money_Currency_Sign";
    public static final String KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_DECIMAL = "Setting_Display_Money_Decimal";
    public static final String KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_POSNEG_STYLE = "Setting_Display_Money_PosNeg_Style";
    public static final String KEY_GLOBAL_VAR_DIGIT_FONT_NAME = "Setting_DigitFontName";
    public static final String KEY_GLOBAL_VAR_TEXT_FONT_NAME = "Setting_TextFontName";
    public static final String KEY_GLOBAL_VAR_TEJARAT_VENDOR_REMOVED_ITEMS = "Tejarat_Vendor_Removed_Items";
    /**
     * One day in milliseconds, 86,400,000. The SMS and receive-date defaults subtract multiples of
     * it from the current time.
     */
    private static final long DAY_IN_MILLIS = 86400L * 1000L;
    public static final String KEY_GLOBAL_VAR_TRANSACTION_VIEW_MODE = "TransactionViewMode";
    public static final String KEY_GLOBAL_VAR_TRANSACTION_VIEW_BY = "TransactionViewBy";
    public static final String KEY_GLOBAL_VAR_IS_INITIAL_DATA_INSERTED = "isInitialDataInserted";
    public static final String KEY_GLOBAL_VAR_FAB_TOOLBAR_MODE = "FabToolbarMode";
    public static final String KEY_GLOBAL_VAR_MOBILE_BANK_INFO_SHOWN = "MobileBankInfoShown";
    public static final String KEY_GLOBAL_VAR_SMS_BANK_INFO_SHOWN = "SMSBankInfoShown";
    public static final String KEY_GLOBAL_VAR_CHEQUE_VIEW_MODE = "ChequeViewMode";
    public static final String KEY_GLOBAL_VAR_CHEQUE_VIEW_BY = "ChequeViewBy";


    /**
     * Holds color resource ids, not ARGB values; resolve each one through a Context before drawing
     * with it.
     */
    public static final int COLORFUL_COLORS[] = new int[]{
            R.color.colorful_1,
            R.color.colorful_2,
            R.color.colorful_3,
            R.color.colorful_4,
            R.color.colorful_5
    };


    /**
     * Kept only in memory and never written to the variable table, so it is false again after each
     * process start.
     */
    private static boolean mIsDataModified = false;

    /**
     * Memo of the active wallet, filled lazily by getActiveWallet and replaced by setActiveWallet.
     * It is public, so code that assigns it directly skips both the stored-id write and the
     * permission refresh that setActiveWallet performs.
     */
    public static Wallet mActiveWallet = null;

    private static boolean digitStyleFarsi;

    /**
     * Process-lifetime flag that is not persisted; it starts false each time the class is loaded.
     */
    private static boolean couchSyncCompleted = false;

    /**
     * Returns whatever was last passed to setApplicationActivityContext, or null if that setter
     * has not been called in this process.
     */
    public static Context getApplicationActivityContext() {
        return mApplicationActivityContext;
    }

    private static Context mApplicationActivityContext;

    public static void setApplicationActivityContext(Context applicationContext) {
        mApplicationActivityContext = applicationContext;
    }

    /**
     * Values here are Strings after loadVariablesFromDB, or whatever object a setter passed
     * (Boolean, Long, Integer, Double, String) after cacheVariable. This is why the getters
     * compare toString() instead of casting. cacheVariable removes a key rather than storing null,
     * so an absent key is how "no value" is represented. It is public and may be replaced
     * wholesale by resetGlobalParamsData.
     */
    public static ConcurrentHashMap<String, Object> variablesCache = new ConcurrentHashMap<>();

    /**
     * Plain read: the stored text is returned as is, with no decryption step.
     */
    public static Object getVariable(String Key) {
        return getVariable(Key, false);
    }

    /**
     * A cache hit returns the cached object without touching storage. On a miss the row is read
     * from the "param" domain, decrypted when encrypt is set, and handed to cacheVariable with the
     * same flag. cacheVariable re-encrypts the value and writes it back, so each miss costs one
     * read and one write. If decryption throws, the failure is reported to analytics and the raw
     * stored value is kept. A missing row yields null, which cacheVariable turns into a delete,
     * leaving the key absent.
     */
    public static Object getVariable(String Key, boolean encrypt) {
        if (variablesCache.containsKey(Key)) {
            return variablesCache.get(Key);
        } else {
            Object val = ApplicationVariablesHelper.getParameterValue(Key, "param");
            if (encrypt) {
                try {
                    val = CipherHelper.decrypt("champion", val.toString());
                } catch (Exception e) {
                    AnalyticsTrackHelper.trackException("GlobalParams.getVariable", e);
                }
            }
            // Passing the same encrypt flag keeps the cached copy in plain form and the stored
            // copy in encrypted form, matching what the setters write.
            cacheVariable(Key, val, encrypt);
            return val;
        }
    }

    /**
     * Prefills the cache from every "param" row so later getters are served from memory. Rows
     * overwrite any entry already cached under the same key. Keys that have no row keep whatever
     * the map already held, because nothing is cleared first; call resetGlobalParamsData
     * beforehand for a fresh start.
     */
    public static void loadVariablesFromDB() {
        List<ApplicationVariable> vars = ApplicationVariableDAO.selectAllByDomainId("param");
        for (int i = 0; i < vars.size(); i++) {
            ApplicationVariable var = vars.get(i);
            String key = var.getApplicationVariableId();
            String val = var.getValue();

            // Decrypt restricted variables
            if (key.equals(GlobalParams.KEY_GLOBAL_VAR_CURRENT_USER_ID) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_CLOUD_EMAIL) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_CLOUD_USER_NAME) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_CLOUD_PHONE_NUMBER) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_CLOUD_PASSWORD) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_AUTH_SESSION_ID) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_AUTH_COOKIE_NAME) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_USER_INFO_FETCHED) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_INSTALLATION_ID) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_AUTH_COOKIE_NAME) ||
                    key.equals(GlobalParams.KEY_GLOBAL_VAR_CURRENT_PROFILE_ID)
                ) {
                // A value that fails to decrypt is reported and cached in its stored form, so the
                // matching getter returns that text instead of throwing.
                try {
                    val = CipherHelper.decrypt("champion", val.toString());
                } catch (Exception e) {
                    AnalyticsTrackHelper.trackException("GlobalParams.loadVariablesFromDB", e);
                }
            }

            // Values are cached as the raw Strings read from storage. Boolean flags therefore
            // arrive as the text "true" or "false", which the getters' toString comparison handles
            // the same way as a cached Boolean.
            variablesCache.put(key, val);
        }
    }

    /**
     * Drops the whole in-memory cache by swapping in a new map and does not touch storage, so the
     * next getter call for each key reloads its row. Static fields such as mActiveWallet,
     * isSecurityLockPassed and the in-memory flags keep their values.
     */
    public static void resetGlobalParamsData() {
        variablesCache = new ConcurrentHashMap<String, Object>();
    }

    /**
     * Stores val unencrypted, both in the cache and in storage.
     */
    public static void cacheVariable(String Key, Object val) {
        cacheVariable(Key, val, false);
    }

    /**
     * The map keeps the plain value while storage gets the encrypted text when encrypt is set, so
     * readers of the cache never decrypt. If encryption throws, the failure is reported and the
     * plain value is written instead. A null value means delete: the row is removed from the
     * "param" domain and the key is dropped from the cache.
     */
    public static void cacheVariable(String Key, Object val, boolean encrypt) {
        if (val == null) {
            ApplicationVariablesHelper.deleteParameterValue(Key, "param");
            variablesCache.remove(Key);
        } else {
            // The cache is updated before encryption runs, so it always holds the plain object the
            // caller passed, even when storage ends up with ciphertext.
            variablesCache.put(Key, val);
            if (encrypt) {
                try {
                    val = CipherHelper.encrypt("champion", val.toString());
                } catch (Exception e) {
                    AnalyticsTrackHelper.trackException("GlobalParams.cacheVariable", e);
                }
            }

            ApplicationVariablesHelper.putApplicationVariableValue(Key, val, "param");
        }
    }

    /**
     * Joins the installation id, an underscore, the next "TransactionImage" sequence value and
     * ".jpg". For example, id abc and sequence 42 give abc_42.jpg. On a fresh install the first
     * call also creates and stores the installation id, and every call advances the sequence.
     */
    public static String getNextImageFileName() {
        return GlobalParams.getInstallationID()
                + "_"
                + String.valueOf(MetaSequenceDAO.getPatternNextSequence("TransactionImage"))
                + ".jpg";
    }


    /**
     * Reads the names from a string-array resource on every call. Arrays.asList returns a
     * fixed-size view, so callers cannot add to or remove from the returned list.
     */
    public static List<String> getDBTablesName() {
        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.db_tables_name));
    }

    /**
     * Same pattern as getDBTablesName, over the system-table resource array.
     */
    public static List<String> getDBSysTablesName() {
        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.db_sys_tables_name));
    }

    /**
     * Same pattern, over the entity-table resource array.
     */
    public static List<String> getDBEntityTablesName() {
        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.db_entity_tables_name));
    }

    /**
     * Reads the id-column names for entity tables from a resource array, in the resource's own
     * order.
     */
    public static List<String> getDBEntityTablesId() {
        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.db_entity_tables_Id_col));
    }

    /**
     * Same pattern, over the general entity tables' id-column array.
     */
    public static List<String> getDBEntityGeneralTablesId() {
        return Arrays.asList(NivoApplication.getAppContext().getResources().getStringArray(R.array.db_entity_general_tables_Id_col));
    }

    /**
     * The cloud identity getters read with encrypt set, so a cache miss decrypts the stored row
     * before use. When nothing is stored, the empty string is written back encrypted and returned.
     * Callers therefore never receive null, and a later read finds "" in the cache.
     */
    public static String getCloudUserName() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CLOUD_USER_NAME, true);
        if (Val == null) {
            setCloudUserName("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    /**
     * Passing null deletes the stored user name rather than storing an empty value; the next get
     * then writes and returns "".
     */
    public static void setCloudUserName(String value) {
        cacheVariable(KEY_GLOBAL_VAR_CLOUD_USER_NAME, value, true);
    }

    /**
     * Same encrypted read with an empty-string default as getCloudUserName, for the phone number.
     */
    public static String getCloudUserPhoneNumber() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CLOUD_PHONE_NUMBER, true);
        if (Val == null) {
            setCloudUserPhoneNumber("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudUserPhoneNumber(String value) {
        cacheVariable(KEY_GLOBAL_VAR_CLOUD_PHONE_NUMBER, value, true);
    }

    /**
     * Same encrypted read with an empty-string default, under the key whose text is
     * "CurrentUsername".
     */
    public static String getCloudUserEmail() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CLOUD_EMAIL, true);
        if (Val == null) {
            setCloudUserEmail("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudUserEmail(String value) {
        cacheVariable(KEY_GLOBAL_VAR_CLOUD_EMAIL, value, true);
    }

    /**
     * This flag is read and written without encryption. Only the exact text "true" counts, so a
     * stored "TRUE" or "1" reads as false. A first read stores false.
     */
    public static Boolean getIsCloudUserEmailVerified() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CLOUD_EMAIL_IS_VERIFIED);
        if (Val == null) {
            Boolean _default = false;
            setIsCloudUserEmailVerified(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    /**
     * Null is turned into false before storing, so this setter never deletes the row.
     */
    public static void setIsCloudUserEmailVerified(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_CLOUD_EMAIL_IS_VERIFIED, value);
    }

    /**
     * Same encrypted read with an empty-string default as the other cloud identity values.
     */
    public static String getCloudPassword() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CLOUD_PASSWORD, true);
        if (Val == null) {
            setCloudPassword("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudPassword(String value) {
        cacheVariable(KEY_GLOBAL_VAR_CLOUD_PASSWORD, value, true);
    }

    /**
     * Purchase flag that defaults to false and writes that default on its first read.
     */
    public static Boolean isRemoveAdsIsPurchased() {
        Object Val = getVariable(KEY_GLOBAL_VAR_REMOVE_ADS_IS_PURCHASED);
        if (Val == null) {
            Boolean _default = false;
            setRemoveAdsIsPurchased(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    /**
     * Unlike setIsCloudUserEmailVerified, null is not turned into false here. A null therefore
     * deletes the flag, and the next read writes false again.
     */
    public static void setRemoveAdsIsPurchased(Boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_REMOVE_ADS_IS_PURCHASED, value);
    }

    /**
     * Same pattern as isRemoveAdsIsPurchased: false until set, with the default written on the
     * first read.
     */
    public static Boolean isChequeManagementIsPurchased() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CHEQUE_MANAGEMENT_IS_PURCHASED);
        if (Val == null) {
            Boolean _default = false;
            setChequeManagementIsPurchased(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setChequeManagementIsPurchased(Boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_CHEQUE_MANAGEMENT_IS_PURCHASED, value);
    }

    /**
     * Defaults to true when nothing is stored, unlike most flags in this class, and the setter
     * turns null into true as well.
     */
    public static boolean isDigitStyleFarsi() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_DIGIT_STYLE_FARSI);
        if (Val == null) {
            setDigitStyleFarsi(true);
            return true;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setDigitStyleFarsi(Boolean value) {
        value = value == null ? true : value;
        cacheVariable(KEY_GLOBAL_VAR_IS_DIGIT_STYLE_FARSI, value);
    }

    /**
     * No subscription is represented by the empty string. The first read calls
     * setSubscription(null), which writes "" rather than deleting, so the row exists afterwards.
     */
    public static String getSubscription() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SUBSCRIPTION);
        if (Val == null) {
            setSubscription(null);
            return "";
        }
        return Val.toString();
    }

    public static void setSubscription(String value) {
        cacheVariable(KEY_GLOBAL_VAR_SUBSCRIPTION, value == null ? "" : value);
    }

    /**
     * The empty string is the default and is stored on the first read.
     */
    public static String getAvailableBanksList() {
        Object Val = getVariable(KEY_GLOBAL_VAR_AVAILABLE_BANKS_LIST);
        if (Val == null) {
            setAvailableBanksList("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setAvailableBanksList(String value) {
        cacheVariable(KEY_GLOBAL_VAR_AVAILABLE_BANKS_LIST, value);
    }

    /**
     * Turns a bracketed list string into a comma-separated one: "[12, 34]" loses every space and
     * both brackets and becomes "12,34". Spaces inside items are removed too, so "a b" becomes
     * "ab". Unlike most getters it writes no default, so an absent key is looked up in storage
     * again on each call.
     */
    public static String getFilteredBankSms() {
        Object Val = getVariable(KEY_GLOBAL_VAR_FILTERED_BANKS_SMS);
        if (Val == null) return "";
        return Val.toString().replaceAll(" ", "").replace("[", "").replace("]", "").toString();
    }

    public static void setFilteredBankSms(String value) {
        cacheVariable(KEY_GLOBAL_VAR_FILTERED_BANKS_SMS, value);
    }

    /**
     * False until setIsInitialDataInserted(true) is called; the first read stores false.
     */
    public static boolean isInitialDataInserted() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_INITIAL_DATA_INSERTED);
        if (Val == null) {
            setIsInitialDataInserted(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setIsInitialDataInserted(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_IS_INITIAL_DATA_INSERTED, value);
    }

    /**
     * Defaults to 0 and stores it. A stored value is parsed as a long by NumberParser, so it must
     * be numeric text.
     */
    public static long getLastPopUpUpdate() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_POPUP_FORCE_UPDATE);
        if (Val == null) {
            setLastPopUpUpdate(0);
            return 0;
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastPopUpUpdate(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_POPUP_FORCE_UPDATE, value);
    }

    /**
     * Asks for the lock only when a non-empty security password is stored and the lock has not yet
     * been passed in this process. With no password, which is the empty default, it always returns
     * false.
     */
    public static boolean isSecurityLockShouldCheck() {
        return ((GlobalParams.getSettingSecurityPassword().length() > 0)
                && (!isSecurityLockPassed));
    }

    /**
     * Held only in memory, so after every process start it is false again and, if a password is
     * set, the lock is asked for again.
     */
    public static boolean isSecurityLockPassed = false;

    public static void setIsSecurityLockPassed(boolean value) {
        isSecurityLockPassed = value;
    }

    /**
     * Both transfer-visibility flags default to true on their first read, and a null passed to
     * either setter also becomes true.
     */
    public static boolean isShowTransferTransactions() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_SHOW_TRANSFER_TRANSACTIONS);
        if (Val == null) {
            setIsShowTransferTransactions(true);
            return true;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setIsShowTransferTransactions(Boolean value) {
        value = value == null ? true : value;
        cacheVariable(KEY_GLOBAL_VAR_IS_SHOW_TRANSFER_TRANSACTIONS, value);
    }

    public static boolean isShowBankTransferTransactions() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_SHOW_BANK_TRANSFER_TRANSACTIONS);
        if (Val == null) {
            setIsShowBankTransferTransactions(true);
            return true;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setIsShowBankTransferTransactions(Boolean value) {
        value = value == null ? true : value;
        cacheVariable(KEY_GLOBAL_VAR_IS_SHOW_BANK_TRANSFER_TRANSACTIONS, value);
    }

    /**
     * The empty string means no first wallet id was recorded; it is stored on the first read.
     */
    public static String getFirstWalletId() {
        Object Val = getVariable(KEY_GLOBAL_VAR_FIRST_WALLET_ID);
        if (Val == null) {
            setFirstWalletId("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setFirstWalletId(String value) {
        cacheVariable(KEY_GLOBAL_VAR_FIRST_WALLET_ID, value);
    }

    /**
     * On the first read the default comes from the time of the last SMS transaction inserted. When
     * that helper returns 0, the default falls back to seven days before now, which is now minus
     * 604,800,000 ms. The chosen value is stored, so later reads return the same number until it
     * is set again.
     */
    public static long getLastSmsReceiveDate() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_SMS_RECEIVE_DATE);
        if (Val == null) {
            long val = SMSHelper.getLastSmsTransactionInserted();
            if (val == 0) {
                val = System.currentTimeMillis() - (7 * DAY_IN_MILLIS);
            }
            setLastSmsReceiveDate(val);
            return val;
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastSmsReceiveDate(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_SMS_RECEIVE_DATE, value);
    }

    /**
     * The default is three days before now, 259,200,000 ms back, and it is stored on the first
     * read. Later reads return the stored value rather than recomputing it.
     */
    public static long getLastTejaratReceiveDate() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_TEJARAT_RECEIVE_DATE);
        if (Val == null) {
            setLastTejaratReceiveDate(System.currentTimeMillis() - (3 * DAY_IN_MILLIS));
            return System.currentTimeMillis() - (3 * DAY_IN_MILLIS);
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastTejaratReceiveDate(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_TEJARAT_RECEIVE_DATE, value);
    }

    /**
     * False until set; the first read stores false.
     */
    public static boolean isUserNotifiedSubscription() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_USER_NOTIFIED_SUBSCRIPTION);
        if (Val == null) {
            setUserNotifiedSubscription(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setUserNotifiedSubscription(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_IS_USER_NOTIFIED_SUBSCRIPTION, value);
    }

    /**
     * Works only when MarketHelper.searchMarketInventory reports the item; otherwise it returns
     * false without changing anything. The inventory is ';'-joined text that is rebuilt without
     * every entry equal to toRemove, so duplicates are removed too. For example, "a;b;a;c" minus
     * "a" becomes "b;c". It returns true once the rebuilt list has been written.
     */
    public static boolean removeItemFromMarketInventory(String toRemove) {
        if (MarketHelper.searchMarketInventory(toRemove)) {
            Object Val = getVariable(KEY_GLOBAL_VAR_MARKET_INVENTORY);
            if (Val != null) {

                if (toRemove == null) return false;

                String str = Val.toString();

                // split(";") returns an empty array only when the text consists solely of ';'
                // characters; in that case the rebuild is skipped and the method ends with false.
                String[] arr = str.split(";");

                if (arr.length > 0) {
                    String result = "";
                    for (int i = 0; i < arr.length; i++) {
                        if (!arr[i].equals(toRemove)) {
                            // The separator goes only between kept entries, so no leading ';'
                            // appears. Keeping "b" and then "c" builds "b" and then "b;c".
                            result +=
                                    (result.equals("") ? arr[i] : ";" + arr[i]);
                        }
                    }

                    cacheVariable(KEY_GLOBAL_VAR_MARKET_INVENTORY, result.trim() == "" ? null : result);
                    return true;
                }

            } else
                return false;

        }

        return false;
    }

    /**
     * Appends without a duplicate check, so the same id can appear more than once: "a" plus "b"
     * gives "a;b", and adding "b" again gives "a;b;b". A null item returns false and leaves the
     * list unchanged. Despite its name, the method adds to the list and does not replace it.
     */
    public static boolean setMarketInventory(String toAdd) {
        Object Val = getVariable(KEY_GLOBAL_VAR_MARKET_INVENTORY);
        if (toAdd != null) {
            Val = (Val == null ? toAdd : Val + ";" + toAdd);
            cacheVariable(KEY_GLOBAL_VAR_MARKET_INVENTORY, Val);
            return true;
        }
        return false;
    }

    /**
     * Same append-only behaviour as setMarketInventory, applied to the separate try-inventory
     * list.
     */
    public static boolean setMarketTryInventory(String toAdd) {

        Object Val = getVariable(KEY_GLOBAL_VAR_MARKET_TRY_INVENTORY);
        if (toAdd != null) {
            Val = (Val == null ? toAdd : Val + ";" + toAdd);
            cacheVariable(KEY_GLOBAL_VAR_MARKET_TRY_INVENTORY, Val);
            return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty array, when nothing is stored, so callers must check before
     * iterating. A stored "a;b" gives the two-element array {"a", "b"}.
     */
    public static String[] getMarketInventory() {
        Object Val = getVariable(KEY_GLOBAL_VAR_MARKET_INVENTORY);
        if (Val != null) {
            return Val.toString().split(";");
        }
        return null;
    }

    /**
     * Same as getMarketInventory, applied to the try-inventory list, and it also returns null when
     * the list is absent.
     */
    public static String[] getMarketTryInventory() {
        Object Val = getVariable(KEY_GLOBAL_VAR_MARKET_TRY_INVENTORY);
        if (Val != null) {
            return Val.toString().split(";");
        }
        return null;
    }

    /**
     * Stores the purchase's original JSON, or the empty string when the purchase or its JSON is
     * null. The row is therefore always written here and never deleted.
     */
    public static void setMarketSubscriptionInventory(Purchase purchase) {
        Object Val = "";
        if (purchase != null)
            Val = purchase.getOriginalJson();
        Val = (Val == null ? "" : Val);
        cacheVariable(KEY_GLOBAL_VAR_MARKET_SUBSCRIPTION_INVENTORY, Val);
    }

    /**
     * Writes "" rather than null, so the row stays in storage; getMarketSubscriptionInventory
     * treats an empty value as no purchase.
     */
    public static void clearMarketSubscriptionInventory() {
        Object Val = "";
        cacheVariable(KEY_GLOBAL_VAR_MARKET_SUBSCRIPTION_INVENTORY, Val);
    }

    /**
     * Builds a new Purchase from the stored JSON on every call and returns null when the value is
     * missing or empty. A JSONException from building it passes to the caller.
     */
    public static Purchase getMarketSubscriptionInventory() throws JSONException {
        Object Val = getVariable(KEY_GLOBAL_VAR_MARKET_SUBSCRIPTION_INVENTORY);
        if (Val != null && Val.toString().length() > 0) {
            return new Purchase(Val.toString());
        }
        return null;
    }

    /**
     * The default is an empty JSON array, "[]", stored on the first read, so callers always
     * receive text that parses as an array.
     */
    public static String getMissedTerminalInfo() {
        Object Val = getVariable(KEY_GLOBAL_VAR_MISSED_TERMINAL_INFO);
        if (Val == null) {
            JSONArray jsonArray = new JSONArray();
            setMissedTerminalInfo(jsonArray.toString());
            return jsonArray.toString();
        }
        return Val.toString();
    }

    public static void setMissedTerminalInfo(String info) {
        cacheVariable(KEY_GLOBAL_VAR_MISSED_TERMINAL_INFO, info);
    }

    /**
     * Null is stored as "" rather than deleting the row.
     */
    public static void setAppConfig(String config) {
        cacheVariable(KEY_GLOBAL_VAR_APP_CONFIG, config == null ? "" : config);
    }

    /**
     * Returns null when nothing is stored. Otherwise it writes the same text back through
     * setAppConfig, which is a storage write on every call, and then deserialises the text with
     * Gson into a new AppConfig.
     */
    public static AppConfig getAppConfig() {
        Object Val = getVariable(KEY_GLOBAL_VAR_APP_CONFIG);
        if (Val == null) return null;
        setAppConfig(Val.toString());

        return (new Gson()).fromJson(Val.toString(), AppConfig.class);
    }

    /**
     * Stored encrypted like the cloud credentials; it is false until set, and the first read
     * stores false.
     */
    public static boolean isUserInfoFetched() {
        Object Val = getVariable(KEY_GLOBAL_VAR_USER_INFO_FETCHED, true);
        if (Val == null) {
            setIsUserInfoFetched(false);

            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setIsUserInfoFetched(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_USER_INFO_FETCHED, value, true);
    }

    /**
     * Created lazily: the first read with nothing stored generates a random UUID and saves it
     * encrypted. Every later read returns that same id until the row is replaced or deleted, and
     * getNextImageFileName builds file names from it.
     */
    public static String getInstallationID() {
        Object Val = getVariable(KEY_GLOBAL_VAR_INSTALLATION_ID, true);
        if (Val == null) {
            String Key = UUID.randomUUID().toString();
            setInstallationID(Key.toString());
            return Key.toString();
        }
        return Val.toString();
    }

    public static void setInstallationID(String value) {
        cacheVariable(KEY_GLOBAL_VAR_INSTALLATION_ID, value, true);
    }

    public static void setIsTelegramConnected(boolean value) {
        cacheVariable(KEY_GLOBAL_IS_TELEGRAM_CONNECTED, value);
    }

    /**
     * The stored text is lowercased before the comparison, so "True" and "TRUE" both count as
     * true. A first read stores false.
     */
    public static boolean isTelegramConnected() {
        Object Val = getVariable(KEY_GLOBAL_IS_TELEGRAM_CONNECTED, true);
        if (Val == null) {
            setIsTelegramConnected(false);

            return false;
        }
        return Val.toString().toLowerCase().equals("true") == true;
    }

    /**
     * Defaults to true and is stored on the first read; it stays true until the matching setter
     * stores false.
     */
    public static boolean isFirstOpenTakhfifanDialog(){
        Object Val = getVariable(KEY_GLOBAL_VAR_TAKHFIFAN_FIRST_OPEN);
        if (Val == null) {
            setTakhfifanFirstOpen(true);

            return true;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setTakhfifanFirstOpen(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_TAKHFIFAN_FIRST_OPEN, value);
    }

    public static void setIsMobileBankHelpShown(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_MOBILE_BANK_INFO_SHOWN, value);
    }

    /**
     * False by default, stored on the first read.
     */
    public static Boolean isMobileBankHelpShown() {
        Object Val = getVariable(KEY_GLOBAL_VAR_MOBILE_BANK_INFO_SHOWN);
        if (Val == null) {
            setIsMobileBankHelpShown(false);

            return false;
        }
        return Val.toString().equals("true") == true;
    }

    /**
     * Same false default, stored on first read. Both Boolean and String cached values compare by
     * their text "true".
     */
    public static Boolean existNewNotification() {
        Object Val = getVariable(KEY_GLOBAL_VAR_EXIST_NEW_NOTIFICATION);
        if (Val == null) {
            Boolean _default = false;
            setExistNewNotification(_default);
            return _default;
        }
        return Val.toString().equals("true");
    }

    public static void setExistNewNotification(Boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_EXIST_NEW_NOTIFICATION, value);
    }

    /**
     * Keeps one flag per bank. The key is the base key, a hyphen and bankName, so bankName "x"
     * gives "IsBankTutorialShown-x". A null bankName puts the text "null" into the key.
     */
    public static void setIsBankTutorialShown(boolean value, String bankName) {
        cacheVariable(KEY_GLOBAL_VAR_IS_BANK_TUTORIAL_SHOWN + "-" + bankName, value);
    }

    /**
     * Builds the key the same way as the setter. An unseen bank reads as false and stores false
     * under its own key.
     */
    public static boolean getIsBankTutorialShown(String bankName) {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_BANK_TUTORIAL_SHOWN + "-" + bankName);
        if (Val == null) {
            setIsBankTutorialShown(false, bankName);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    /**
     * Null is stored as "", so the row is kept and getUpdateInfo returns "".
     */
    public static void setUpdateInfo(String info) {
        cacheVariable(KEY_GLOBAL_VAR_UPDATE_INFO, info == null ? "" : info);
    }

    public static String getUpdateInfo() {
        Object Val = getVariable(KEY_GLOBAL_VAR_UPDATE_INFO);
        if (Val == null) {
            setUpdateInfo(null);
            return "";
        }
        return Val.toString();
    }

    /**
     * Null is stored as an empty string instead of deleting the row.
     */
    public static void setLatestBankSessionId(String value) {
        cacheVariable(KEY_GLOBAL_VAR_LATEST_BANK_SESSION_ID, value == null ? "" : value);
    }

    public static String getLatestBankSessionId() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LATEST_BANK_SESSION_ID);
        if (Val == null) {
            setLatestBankSessionId(null);
            return "";
        }
        return Val.toString();

    }

    public static void setLatestBankConnectionStatus(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_LATEST_BANK_CONNECTION_STATUS, value);
    }

    /**
     * False until a status has been stored; the first read stores false.
     */
    public static boolean getLatestBankConnectionStatus() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LATEST_BANK_CONNECTION_STATUS);
        if (Val == null) {
            setLatestBankConnectionStatus(false);

            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setLatestBankConnectionReceiveDate(String date) {
        cacheVariable(KEY_GLOBAL_VAR_LATEST_BANK_CONNECTION_RECEIVE_DATE, date);
    }

    /**
     * The default is the current date-time text from DateRangeHelper, stored on the first read, so
     * later reads return that first moment until a new date is set.
     */
    public static String getLatestBankConnectionReceiveDate() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LATEST_BANK_CONNECTION_RECEIVE_DATE);
        if (Val == null) {
            String date = DateRangeHelper.getCurrentDateTime();
            setLatestBankConnectionReceiveDate(date);
            return date;
        }
        return Val.toString();
    }

    /**
     * Encrypted identity value with the empty-string default, handled the same way as
     * getCloudUserName.
     */
    public static String getCloudUserId() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CURRENT_USER_ID, true);
        if (Val == null) {
            setCloudUserId("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudUserId(String value) {
        cacheVariable(KEY_GLOBAL_VAR_CURRENT_USER_ID, value, true);
    }

    /**
     * Same encrypted read with an empty-string default, for the profile id.
     */
    public static String getCloudProfileId() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CURRENT_PROFILE_ID, true);
        if (Val == null) {
            setCloudProfileId("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudProfileId(String value) {
        cacheVariable(KEY_GLOBAL_VAR_CURRENT_PROFILE_ID, value, true);
    }

    /**
     * Same encrypted read with an empty-string default, for the session id.
     */
    public static String getCloudSessionId() {
        Object Val = getVariable(KEY_GLOBAL_VAR_AUTH_SESSION_ID, true);
        if (Val == null) {
            setCloudSessionId("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudSessionId(String value) {
        cacheVariable(KEY_GLOBAL_VAR_AUTH_SESSION_ID, value, true);
    }

    /**
     * Same encrypted read with an empty-string default, for the cookie name.
     */
    public static String getCloudCookieName() {
        Object Val = getVariable(KEY_GLOBAL_VAR_AUTH_COOKIE_NAME, true);
        if (Val == null) {
            setCloudCookieName("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setCloudCookieName(String value) {
        cacheVariable(KEY_GLOBAL_VAR_AUTH_COOKIE_NAME, value, true);
    }

    /**
     * The numeric view settings are stored as Integer objects and read back through
     * NumberParser.parseInt. Cheque view mode defaults to 3 and cheque view-by defaults to 1, the
     * same defaults that the transaction view getters use.
     */
    public static int getChequeViewMode() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CHEQUE_VIEW_MODE);
        if (Val == null) {
            setChequeViewMode(3);
            return 3;
        }

        return NumberParser.parseInt((Val.toString()));
    }

    public static void setChequeViewMode(int value) {
        cacheVariable(KEY_GLOBAL_VAR_CHEQUE_VIEW_MODE, value);
    }

    public static int getChequeViewBy() {
        Object Val = getVariable(KEY_GLOBAL_VAR_CHEQUE_VIEW_BY);
        if (Val == null) {
            setChequeViewBy(1);
            return 1;
        }

        return NumberParser.parseInt((Val.toString()));
    }

    public static void setChequeViewBy(int value) {
        cacheVariable(KEY_GLOBAL_VAR_CHEQUE_VIEW_BY, value);
    }

    /**
     * Reads and writes the key named TRANSACTION_VIEW_MODE, so this view period and that mode are
     * one stored value.
     */
    public static int getTransactionViewPeriod() {
        Object Val = getVariable(KEY_GLOBAL_VAR_TRANSACTION_VIEW_MODE);
        if (Val == null) {
            setTransactionViewPeriod(3);
            return 3;
        }

        return NumberParser.parseInt((Val.toString()));
    }

    public static void setTransactionViewPeriod(int value) {
        cacheVariable(KEY_GLOBAL_VAR_TRANSACTION_VIEW_MODE, value);
    }

    public static int getTransactionViewBy() {
        Object Val = getVariable(KEY_GLOBAL_VAR_TRANSACTION_VIEW_BY);
        if (Val == null) {
            setTransactionViewBy(1);
            return 1;
        }

        return NumberParser.parseInt((Val.toString()));
    }

    public static void setTransactionViewBy(int value) {
        cacheVariable(KEY_GLOBAL_VAR_TRANSACTION_VIEW_BY, value);
    }

    /**
     * The default is the current time, stored on the first read, so elapsed time is measured from
     * that first read rather than from zero.
     */
    public static long getLastTimePromoteFeature() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_TIME_PROMOTE_FEATURE);
        if (Val == null) {
            setLastTimePromoteFeature(System.currentTimeMillis());

            return System.currentTimeMillis();
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastTimePromoteFeature(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_TIME_PROMOTE_FEATURE, value);
    }

    /**
     * Same current-time default as getLastTimePromoteFeature, stored on the first read.
     */
    public static long getLastTimeRateAsked() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_TIME_RATE_ASKED);
        if (Val == null) {
            setLastTimeRateAsked(System.currentTimeMillis());

            return System.currentTimeMillis();
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastTimeRateAsked(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_TIME_RATE_ASKED, value);
    }

    /**
     * Returns 0 when no successful sync has been recorded and stores that 0; the boxed result is
     * never null.
     */
    public static Long getLastTimeSuccessfulSync() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_TIME_SUCCESSFUL_SYNC);
        long lastTimeSuccessfulSync = 0;
        if (Val == null) {
            setLastTimeSuccessfulSync(0L);
        } else {
            lastTimeSuccessfulSync = NumberParser.parseLong(Val.toString());
        }
        return lastTimeSuccessfulSync;
    }

    /**
     * Null is turned into 0, so the row is never deleted through this setter.
     */
    public static void setLastTimeSuccessfulSync(Long value) {
        value = value == null ? (long) 0 : value;
        cacheVariable(KEY_GLOBAL_VAR_LAST_TIME_SUCCESSFUL_SYNC, value);
    }

    /**
     * Reads the IsSyncingUsingUsernameAndPassword key; it is false until set, and the first read
     * stores false.
     */
    public static boolean isRegisteredCloudUser() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_SYNCING_USING_USERNAME_AND_PASSWORD);
        if (Val == null) {
            setIsRegisteredCloudUser(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setIsRegisteredCloudUser(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_IS_SYNCING_USING_USERNAME_AND_PASSWORD, value);
    }

    /**
     * Declared as Boolean but never returns null: it returns either the stored flag or the false
     * default.
     */
    public static Boolean isAppActivated() {
        Object Val = getVariable(KEY_GLOBAL_VAR_IS_APP_ACTIVATED);
        if (Val == null) {
            setIsAppActivated(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setIsAppActivated(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_IS_APP_ACTIVATED, value);
    }

    /**
     * Stores the boxed value unencrypted; passing null deletes the row.
     */
    public static void setInstallationSequenceNo(Long value) {
        cacheVariable(KEY_GLOBAL_VAR_INSTALLATION_SEQUENCE_NO, value);
    }

    /**
     * Defaults to 0, not the current time, and stores that 0 on the first read.
     */
    public static long getInstallOrUpdateTime() {
        Object Val = getVariable(KEY_GLOBAL_VAR_INSTALL_OR_UPDATE_TIME);
        if (Val != null) {
            return NumberParser.parseLong(Val.toString());
        }
        Long now = 0l;
        setInstallOrUpdateTime(now);
        return now;
    }

    public static void setInstallOrUpdateTime(long value) {
        cacheVariable(KEY_GLOBAL_VAR_INSTALL_OR_UPDATE_TIME, value);
    }

    /**
     * Same 0 default as getInstallOrUpdateTime, stored on the first read.
     */
    public static long getFistGuestUserDay() {
        Object Val = getVariable(KEY_GLOBAL_VAR_FIRST_GUEST_USER_DAY);
        if (Val != null) {
            return NumberParser.parseLong(Val.toString());
        }
        Long now = 0l;
        setFirstGuestUserDay(now);
        return now;
    }

    public static void setFirstGuestUserDay(long value) {
        cacheVariable(KEY_GLOBAL_VAR_FIRST_GUEST_USER_DAY, value);
    }

    /**
     * The three-, seven- and fourteen-day guest flags each default to false, and each stores false
     * on its first read.
     */
    public static boolean getGuestUserThreeDays() {
        Object Val = getVariable(KEY_GLOBAL_VAR_GUEST_USER_THREE_DAYS);
        if (Val == null) {
            setGuestUserThreeDays(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setGuestUserThreeDays(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_GUEST_USER_THREE_DAYS, value);
    }

    public static boolean getGuestUserSevenDays() {
        Object Val = getVariable(KEY_GLOBAL_VAR_GUEST_USER_SEVEN_DAYS);
        if (Val == null) {
            setGuestUserSevenDays(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setGuestUserSevenDays(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_GUEST_USER_SEVEN_DAYS, value);
    }

    public static boolean getGuestUserFourteenDays() {
        Object Val = getVariable(KEY_GLOBAL_VAR_GUEST_USER_FOURTEEN_DAYS);
        if (Val == null) {
            setGuestUserFourteenDays(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setGuestUserFourteenDays(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_GUEST_USER_FOURTEEN_DAYS, value);
    }

    public static void setUserWasGuest(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_WAS_USER_GUEST_OR_NOT, value);
    }

    /**
     * False until setUserWasGuest(true) is called; the first read stores false.
     */
    public static boolean wasUserGuest() {
        Object Val = getVariable(KEY_GLOBAL_VAR_WAS_USER_GUEST_OR_NOT);
        if (Val == null) {
            setUserWasGuest(false);
            return false;
        }
        return Val.toString().equals("true") == true;

    }

    /**
     * Same current-time default as the other last-time getters, stored on the first read.
     */
    public static long getLastTimeShareAppRequested() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_TIME_SHARE_APP_REQUESTED);
        if (Val == null) {
            setLastTimeShareAppRequested(System.currentTimeMillis());
            return System.currentTimeMillis();
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastTimeShareAppRequested(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_TIME_SHARE_APP_REQUESTED, value);
    }

    /**
     * The value 0 means contacts have not been synced; it is stored on the first read.
     */
    public static long getLastTimeContactsSynced() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LAST_TIME_CONTACTS_SYNCED);
        if (Val == null) {
            setLastTimeContactsSynced(0);
            return (long) 0;
        }
        return NumberParser.parseLong(Val.toString());
    }

    public static void setLastTimeContactsSynced(long value) {
        cacheVariable(KEY_GLOBAL_VAR_LAST_TIME_CONTACTS_SYNCED, value);
    }

    /**
     * The count starts at 0, and that starting value is stored on the first read.
     */
    public static int getSharedAppCountNumber() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SHARED_APP_COUNT_NUMBER);
        if (Val == null) {
            setSharedAppCountNumber(0);
            return 0;
        }
        return NumberParser.parseInt((Val.toString()));
    }

    public static void setSharedAppCountNumber(int value) {
        cacheVariable(KEY_GLOBAL_VAR_SHARED_APP_COUNT_NUMBER, value);
    }


    /**
     * Parsed as a double; the default 0.0 is stored on the first read.
     */
    public static double getSettingMinimumRedLineValue() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_MINIMUM_RED_LINE_VALUE);
        if (Val == null) {
            setSettingMinimumRedLineValue(0.0);
            return 0.0;
        }
        return NumberParser.parseDouble(Val.toString());
    }

    /**
     * The default depends on the platform: 0 on API level 23 (Marshmallow) and above, 1 below
     * that. The setter applies the same rule when it receives null.
     */
    public static Long getSettingAutoBackup() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_AUTO_BACKUP);
        long rs = 0;
        if (Val == null) {
            rs = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (long) 0 : (long) 1;
            setSettingAutoBackup(rs);
        } else {
            rs = NumberParser.parseLong(Val.toString());
        }
        return rs;
    }

    public static void setSettingAutoBackup(Long value) {
        value = value == null ? (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (long) 0 : (long) 1) : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_AUTO_BACKUP, value);
    }

    /**
     * Defaults to 8 on the first read and stores it, while setSettingChequeAutoNotifier turns a
     * null argument into 0.
     */
    public static Long getSettingChequeAutoReminder() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_CHEQUE_AUTO_NOTIFIER);
        long rs = 0;
        if (Val == null) {
            rs = (long) 8;
            setSettingChequeAutoNotifier(rs);
        } else {
            rs = NumberParser.parseLong(Val.toString());
        }
        return rs;
    }

    public static void setSettingChequeAutoNotifier(Long value) {
        value = value == null ? (long) 0 : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_CHEQUE_AUTO_NOTIFIER, value);
    }

    /**
     * Defaults to 20 on the first read and stores it, while the setter turns a null argument into
     * 0.
     */
    public static Long getSettingSubmitTransactionReminder() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SUBMIT_TRANSACTION_REMINDER);
        long rs = 0;
        if (Val == null) {
            rs = (long) 20;
            setSettingSubmitTransactionReminder(rs);
        } else {
            rs = NumberParser.parseLong(Val.toString());
        }
        return rs;
    }

    public static void setSettingSubmitTransactionReminder(Long value) {
        value = value == null ? (long) 0 : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SUBMIT_TRANSACTION_REMINDER, value);
    }

    /**
     * Returns the empty string when there is no active wallet. It goes through getActiveWallet,
     * which may pick a fallback wallet and store its id as a side effect.
     */
    public static String getActiveWalletCurrencySign() {
        Wallet wallet = getActiveWallet();
        if (wallet != null) {
            return wallet.getCurrencyType().getCurrencySign();
        }
        return "";
    }

    /**
     * Same lookup as getActiveWalletCurrencySign, returning the currency's FaName or "" when there
     * is no wallet.
     */
    public static String getActiveWalletCurrencyFaName() {
        Wallet wallet = getActiveWallet();
        if (wallet != null) {
            return wallet.getCurrencyType().getFaName();
        }
        return "";
    }

    /**
     * All three server notification fields default to "" and store "" for a null argument, so none
     * of them deletes its row.
     */
    public static String getServerNotificationBody() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SERVER_NOTIFICATION_BODY);
        if (Val == null) {
            setServerNotificationBody("");
            return "";
        }
        return Val.toString();
    }

    public static void setServerNotificationBody(String body) {
        cacheVariable(KEY_GLOBAL_VAR_SERVER_NOTIFICATION_BODY, body == null ? "" : body);
    }


    public static String getServerNotificationData() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SERVER_NOTIFICATION_DATA);
        if (Val == null) {
            setServerNotificationData("");
            return "";
        }
        return Val.toString();
    }

    public static void setServerNotificationData(String data) {
        cacheVariable(KEY_GLOBAL_VAR_SERVER_NOTIFICATION_DATA, data == null ? "" : data);
    }

    public static String getServerNotificationTitle() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SERVER_NOTIFICATION_TITLE);
        if (Val == null) {
            setServerNotificationTitle("");
            return "";
        }
        return Val.toString();
    }

    public static void setServerNotificationTitle(String title) {
        cacheVariable(KEY_GLOBAL_VAR_SERVER_NOTIFICATION_TITLE, title == null ? "" : title);
    }

    public static void setSettingMinimumRedLineValue(Double value) {
        value = value == null ? (double) 0 : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_MINIMUM_RED_LINE_VALUE, value);
    }

    /**
     * Uses the same platform-dependent default as the auto-backup setting: false on API 23 and
     * above, true below. The setter applies the same rule to null.
     */
    public static Boolean isSettingContactSync() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_CONTACT_SYNC);
        if (Val == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Boolean _default = false;
                setSettingContactSync(_default);
                return _default;
            } else {
                Boolean _default = true;
                setSettingContactSync(_default);
                return _default;
            }
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingContactSync(Boolean value) {
        value = value == null ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? false : true) : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_CONTACT_SYNC, value);
    }

    /**
     * The empty string means no token is stored; the setter also turns null into "".
     */
    public static String getSettingDropboxAccessToken() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_DROPBOX_ACCESS_TOKEN);
        if (Val == null) {
            setSettingDropboxAcessToken("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setSettingDropboxAcessToken(String value) {
        cacheVariable(KEY_GLOBAL_VAR_SETTING_DROPBOX_ACCESS_TOKEN, value == null ? "".toString() : value);
    }

    /**
     * The empty string means no lock password, and isSecurityLockShouldCheck relies on exactly
     * that. The value is read without decryption.
     */
    public static String getSettingSecurityPassword() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SECURITY_PASSWORD);
        if (Val == null) {
            setSettingSecurityPassword("".toString());
            return "".toString();
        }
        return Val.toString();
    }

    public static void setSettingSecurityPassword(String value) {
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SECURITY_PASSWORD, value == null ? "".toString() : value);
    }

    /**
     * Reads the Setting_Show_Bank_Transactions key. The first-read default is true, while the
     * setter turns null into false; the internal, between-wallet, modified and status-bar settings
     * below follow the same split.
     */
    public static Boolean isSettingShowBankTransferTransactions() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SHOW_BANK_TRANSACTIONS);
        if (Val == null) {
            Boolean _default = true;
            setSettingShowBankTransferTransactions(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingShowBankTransferTransactions(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SHOW_BANK_TRANSACTIONS, value);
    }

    /**
     * Same platform-dependent default as isSettingContactSync: false on API 23 and above, true
     * below.
     */
    public static Boolean isSettingReceiveSmsBank() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_RECEIVE_SMS_BANK);
        if (Val == null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Boolean _default = false;
                setSettingReceiveSmsBank(_default);
                return _default;
            } else {
                Boolean _default = true;
                setSettingReceiveSmsBank(_default);
                return _default;
            }
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingReceiveSmsBank(Boolean value) {
        value = value == null ? (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? false : true) : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_RECEIVE_SMS_BANK, value);
    }

    /**
     * Same platform-dependent default and null rule as isSettingReceiveSmsBank, applied to its own
     * key.
     */
    public static Boolean isSettingReadSmsBank() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_READ_SMS_BANK);
        if (Val == null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Boolean _default = false;
                setSettingReadSmsBank(_default);
                return _default;
            } else {
                Boolean _default = true;
                setSettingReadSmsBank(_default);
                return _default;
            }
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingReadSmsBank(Boolean value) {
        value = value == null ? (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? false : true) : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_READ_SMS_BANK, value);
    }

    public static Boolean isSettingShowInternalTransferTransactions() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SHOW_INTERNAL_TRANSFER_TRANSACTIONS);
        if (Val == null) {
            Boolean _default = true;
            setSettingShowInternalTransferTransactions(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingShowInternalTransferTransactions(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SHOW_INTERNAL_TRANSFER_TRANSACTIONS, value);
    }

    public static Boolean isSettingShowTransferBetweenWalletTransactions() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SHOW_TRANSFER_BETWEEN_WALLET_TRANSACTIONS);
        if (Val == null) {
            Boolean _default = true;
            setSettingShowTransferBetweenWalletTransactions(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingShowTransferBetweenWalletTransactions(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SHOW_TRANSFER_BETWEEN_WALLET_TRANSACTIONS, value);
    }

    public static Boolean isSettingShowModifiedTransferTransactions() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SHOW_MODIFIED_TRANSACTIONS);
        if (Val == null) {
            Boolean _default = true;
            setSettingShowModifiedTransferTransactions(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingShowModifiedTransferTransactions(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SHOW_MODIFIED_TRANSACTIONS, value);
    }

    public static Boolean isSettingDisplayWalletInStatusBar() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_WALLET_IN_STATUS_BAR);
        if (Val == null) {
            Boolean _default = true;
            setSettingDisplayWalletInStatusBar(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingDisplayWalletInStatusBar(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_WALLET_IN_STATUS_BAR, value);
    }

    /**
     * Defaults to false, and a null argument to the setter is also stored as false.
     */
    public static Boolean isSettingDisplayMoneyCurrencySign() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_CURRENCY_SIGN);
        if (Val == null) {
            Boolean _default = false;
            setSettingDisplayMoneyCurrencySign(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingDisplayMoneyCurrencySign(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_CURRENCY_SIGN, value);
    }

    /**
     * Defaults to false, and a null argument to the setter is also stored as false.
     */
    public static Boolean isSettingDisplayMoneyDecimal() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_DECIMAL);
        if (Val == null) {
            Boolean _default = false;
            setSettingDisplayMoneyDecimal(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingDisplayMoneyDecimal(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_DECIMAL, value);
    }

    /**
     * Defaults to false, and a null argument to the setter is also stored as false.
     */
    public static Boolean isSettingShowTransactionTime() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_SHOW_TRANSACTION_TIME);
        if (Val == null) {
            Boolean _default = false;
            setSettingShowTransactionTime(_default);
            return _default;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSettingShowTransactionTime(Boolean value) {
        value = value == null ? false : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_SHOW_TRANSACTION_TIME, value);
    }

    /**
     * Defaults to 0 and stores it on the first read; the setter also turns null into 0.
     */
    public static Long getSettingDisplayMoneyPosNegStyle() {
        Object Val = getVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_POSNEG_STYLE);
        long rs = 0;
        if (Val == null) {
            rs = 0;
            setSettingDisplayMoneyPosNegStyle(rs);
        } else {
            rs = NumberParser.parseLong(Val.toString());
        }
        return rs;
    }

    public static void setSettingDisplayMoneyPosNegStyle(Long value) {
        value = value == null ? (long) 0 : value;
        cacheVariable(KEY_GLOBAL_VAR_SETTING_DISPLAY_MONEY_POSNEG_STYLE, value);
    }

    /**
     * A missing or blank value, including whitespace only, resets the font to "iran" and stores
     * it.
     */
    public static String getSettingDigitFontName() {
        Object Val = getVariable(KEY_GLOBAL_VAR_DIGIT_FONT_NAME);
        if (Val == null || Val.toString().trim().equals("")) {
            setSettingDigitFontName("iran".toString());
            return "iran".toString();
        }
        return Val.toString();
    }

    /**
     * Each row pairs the font id stored under the digit-font key with its display text. A new
     * array is built on every call, so callers may modify their copy.
     */
    public static String[][] getSettingDigitFontNamesArray() {
        String[][] res = new String[][]{
                {"iran", "ایران"},
                {"bardia", "بردیا"},
                {"hesab", "حساب"},
                {"jaleh", "ژاله"},
                {"khodkar", "خودکار"},
                {"mina", "مینا"},
                {"tamien", "تاک"}
        };
        return res;
    }


    /**
     * A blank string is replaced by "iran", but null is passed through and deletes the row. The
     * getter then restores and stores "iran" on the next read.
     */
    public static void setSettingDigitFontName(String value) {
        cacheVariable(KEY_GLOBAL_VAR_DIGIT_FONT_NAME, value != null && value.trim().equals("") ? "iran" : value);

    }

    /**
     * Same blank-or-missing rule as the digit font, resetting to "iran".
     */
    public static String getSettingTextFontName() {
        Object Val = getVariable(KEY_GLOBAL_VAR_TEXT_FONT_NAME);
        if (Val == null || Val.toString().trim().equals("")) {
            setSettingTextFontName("iran".toString());
            return "iran".toString();
        }
        return Val.toString();
    }

    /**
     * Same id-and-display-text layout as the digit font array, listing the text fonts.
     */
    public static String[][] getSettingTextFontNamesArray() {
        String[][] res = new String[][]{
                {"iran", "ایران"},
                {"droidkufi", "شیراز"},
                {"droidnaskh", "روان"},
        };
        return res;
    }

    public static void setSettingTextFontName(String value) {
        cacheVariable(KEY_GLOBAL_VAR_TEXT_FONT_NAME, value != null && value.trim().equals("") ? "iran" : value);
    }

    // Uses the larger of the current key and the legacy change-log key
    public static Long getLatestAppVersionInDB() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LATEST_APP_VERSION_IN_DB);
        // The legacy key is read by its literal name and is never cleared, so every call consults
        // it. Both absent gives 0; only a legacy value of 30 gives 30; values of 30 and 45 give
        // 45; only a current value gives that value. Whichever value wins is written back under
        // the current key.
        Object Val2 = getVariable("Setting_LastVersionChangeLogViewed");
        Long rs = (long) 0;
        if (Val == null && Val2 == null) {
            rs = (long) 0;
            setLatestAppVersionInDB(rs);
            return rs;
        } else if (Val == null && Val2 != null) {
            rs = NumberParser.parseLong(Val2.toString());
        } else if (Val != null && Val2 != null) {
            Long v1 = NumberParser.parseLong(Val.toString());
            Long v2 = NumberParser.parseLong(Val2.toString());
            if (v1 >= v2) {
                setLatestAppVersionInDB(v1);
                return v1;
            } else {
                setLatestAppVersionInDB(v2);
                return v2;
            }

        } else {
            rs = NumberParser.parseLong(Val.toString());
        }
        setLatestAppVersionInDB(rs);
        return rs;
    }

    public static void setLatestAppVersionInDB(Long value) {
        value = value == null ? (long) 0 : value;
        cacheVariable(KEY_GLOBAL_VAR_LATEST_APP_VERSION_IN_DB, value);
    }

    /**
     * An empty stored string is treated like a missing one and rewritten as "". The equals("")
     * check is on the cached object, so a non-String value is never treated as empty.
     */
    public static String getLatestUserDataAnalysis() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS);
        if (Val == null || Val.equals("")) {
            setLatestUserDataAnalysis(null);
            return "";
        }
        return Val.toString();
    }

    public static void setLatestUserDataAnalysis(String value) {
        cacheVariable(KEY_GLOBAL_VAR_LATEST_USER_DATA_ANALYSIS, value == null ? "" : value);
    }

    /**
     * Starts at 1, not 0, and stores that on the first read.
     */
    public static int getLocalTokenIncremental() {
        Object Val = getVariable(KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS);
        if (Val == null) {
            setLocalTokenIncremental(1);
            return 1;
        }
        return NumberParser.parseInt(Val.toString());
    }

    public static void setLocalTokenIncremental(int value) {
        cacheVariable(KEY_GLOBAL_VAR_LOCAL_TOKEN_INCREMENTAL_DATA_ANALYSIS, value);
    }

    /**
     * Once mActiveWallet is set it is returned without checking storage, so a wallet deleted later
     * stays active until setActiveWallet is called. On the first call the stored id is looked up.
     * If the id is missing or matches no wallet, the first wallet from WalletDAO.selectAll is
     * used, and null is returned when there are none. A found wallet is saved through
     * setActiveWallet, which also refreshes the permission flag.
     */
    public static Wallet getActiveWallet() {
        if (mActiveWallet == null) {

            Wallet _Wallet = null;
            if (getVariable(KEY_GLOBAL_VAR_ACTIVE_WALLET) == null) {
                List<Wallet> wallets = WalletDAO.selectAll();
                if (wallets.size() <= 0) {
                    _Wallet = null;
                } else {
                    _Wallet = wallets.get(0);
                }
            } else {
                // A stored id that no longer matches a wallet, for example after that wallet is
                // deleted, falls through to the first wallet in the list.
                _Wallet = WalletDAO.selectByWalletID(getVariable(KEY_GLOBAL_VAR_ACTIVE_WALLET).toString());
                if (_Wallet == null) {
                    List<Wallet> wallets = WalletDAO.selectAll();
                    if (wallets.size() <= 0) {
                        _Wallet = null;
                    } else {
                        _Wallet = wallets.get(0);
                    }
                }
            }
            mActiveWallet = _Wallet;
            if (mActiveWallet == null) {
                return null;
            } else {
                setActiveWallet(mActiveWallet);
            }
        }
        return mActiveWallet;
    }

    /**
     * Updates the memo, the stored id and the permission flag together. Passing null clears the
     * memo and deletes the stored id but leaves the permission flag unchanged.
     */
    public static void setActiveWallet(Wallet wallet) {
        String Key = null;
        if (wallet != null) {
            mActiveWallet = wallet;
            setUserHasPermissionInWallet(wallet.getWalletId());
            Key = wallet.getWalletId();
        } else {
            mActiveWallet = null;
        }
        cacheVariable(KEY_GLOBAL_VAR_ACTIVE_WALLET, Key);
    }

    /**
     * Stores the answer SubscriptionHelper gives for this wallet. The getter treats the stored
     * value's text "true" as having permission.
     */
    private static void setUserHasPermissionInWallet(String walletId) {
        cacheVariable(KEY_GLOBAL_VAR_USER_PERMISSION_IN_WALLET
                , SubscriptionHelper.doesUserHaveSubscriptionForChanging(walletId));
    }

    /**
     * False when the flag has never been computed, and unlike most getters no default is written.
     */
    public static boolean getUserHasPermissionInWallet() {
        Object Val = getVariable(KEY_GLOBAL_VAR_USER_PERMISSION_IN_WALLET);
        if (Val == null) {
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    /**
     * Kept only in memory, so it does not survive a process restart.
     */
    public static void setIsDataModified(boolean isModified) {
        mIsDataModified = isModified;
    }

    public static boolean isDataModified() {
        return mIsDataModified;

    }

    public static void setThirdPartySelected(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_THIRD_PARTY_SELECTED, value);
    }

    /**
     * False until set; the first read stores false.
     */
    public static Boolean isThirdPartySelected() {
        Object Val = getVariable(KEY_GLOBAL_VAR_THIRD_PARTY_SELECTED);
        if (Val == null) {
            setThirdPartySelected(false);

            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static boolean isCouchSyncCompleted() {
        return couchSyncCompleted;
    }

    public static void setCouchSyncCompleted(boolean value) {
        couchSyncCompleted = value;
    }

    /**
     * The first- and tenth-transaction flags each default to false and store false on the first
     * read.
     */
    public static void setFirstTransaction(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_FIRST_TRANSACTION, value);
    }

    public static boolean getFirstTransaction() {
        Object Val = getVariable(KEY_GLOBAL_VAR_FIRST_TRANSACTION);
        if (Val == null) {
            setFirstTransaction(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setTenthTransaction(boolean value) {
        cacheVariable(KEY_GLOBAL_VAR_TENTH_TRANSACTION, value);
    }

    public static boolean getTenthTransaction() {
        Object Val = getVariable(KEY_GLOBAL_VAR_TENTH_TRANSACTION);
        if (Val == null) {
            setTenthTransaction(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    /**
     * The onboarding step flags use the guide keys and each defaults to false on its first read.
     */
    public static void setFirstStepOnboarding(boolean value) {
        cacheVariable(KEY_GLOBAL_FIRST_TRANSACTION_GUIDE, value);
    }

    public static boolean getFirstStepOnboarding() {
        Object Val = getVariable(KEY_GLOBAL_FIRST_TRANSACTION_GUIDE);
        if (Val == null) {
            setFirstStepOnboarding(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }

    public static void setSecondStepOnboarding(boolean value) {
        cacheVariable(KEY_GLOBAL_FIRST_BANK_TUTORIAL_GUIDE, value);
    }

    /**
     * The second step reads and writes KEY_GLOBAL_FIRST_BANK_TUTORIAL_GUIDE and is false until
     * set.
     */
    public static boolean getSecondStepOnboarding() {
        Object Val = getVariable(KEY_GLOBAL_FIRST_BANK_TUTORIAL_GUIDE);
        if (Val == null) {
            setSecondStepOnboarding(false);
            return false;
        }
        return Val.toString().equals("true") == true;
    }
}
