/*
 * Seeds the app's local data on first launch and builds the default income and expense category
 * lists for wallets. initialApp refreshes the server config, copies the installation id into
 * ConnectivityChecker, and then calls initialBasicData. If the initial-data flag is unset,
 * initialBasicData runs initBasicData, which writes 27 currency rows, sets the flag and calls a
 * long list of GlobalParams getters. Each insertInitial*WalletAccounts method builds a fixed list
 * of Account rows for one wallet id and writes it with a single AccountDAO.insert call. The
 * returnDefault* methods build only the income or only the expense half, without the cheque
 * entries, and renumber the multiples of mStep from 2.
 */
package com.pelrolio.personalaccounting.application;

import com.pelrolio.personalaccounting.application.cloud.CloudHelper;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.DAO.CurrencyTypeDAO;
import com.pelrolio.personalaccounting.database.helper.L;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.CurrencyType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectivityChecker;

/**
 * Has only static members, and its one field is a constant. The state it changes lives elsewhere:
 * GlobalParams values, ConnectivityChecker.installationId, L.LOG_TAG and the tables behind
 * CurrencyTypeDAO and AccountDAO.
 */
public class ApplicationInitializeHelper {

    /**
     * Unit for the eighth Account constructor argument in every list below. Entry k gets mStep *
     * k: mStep * 2 is 200000000000000, and the largest multiple used, mStep * 29, is
     * 2900000000000000. That is far below Long.MAX_VALUE (about 9.22e18), so none of these
     * products can overflow. Consecutive multiples differ by 1e14, and some entries in a list
     * share the same multiple.
     */
    public static final long mStep = 100000000000000L;

    /**
     * Makes 81 GlobalParams calls in a row and discards every return value, so its only effect is
     * whatever each getter does when called. It is public and is also run by initBasicData right
     * after the initial-data flag is stored. A new GlobalParams getter that must be touched at
     * this point has to be added to this list by hand.
     */
    public static void initAllGlobalParamsMethods(){
        GlobalParams.isDataModified();
        GlobalParams.getActiveWalletCurrencySign();
        GlobalParams.getActiveWallet();
        GlobalParams.getTransactionViewBy();
        GlobalParams.getTransactionViewPeriod();
        GlobalParams.getChequeViewBy();
        GlobalParams.getSharedAppCountNumber();
        GlobalParams.getLastTimeRateAsked();
        GlobalParams.getLastTimePromoteFeature();
        GlobalParams.getLastSmsReceiveDate();
        GlobalParams.getFilteredBankSms();
        GlobalParams.getLastTejaratReceiveDate();
        GlobalParams.getLastTimeShareAppRequested();
        GlobalParams.getLastTimeContactsSynced();
        GlobalParams.getChequeViewMode();
        GlobalParams.isMobileBankHelpShown();
        GlobalParams.isThirdPartySelected();
        GlobalParams.isChequeManagementIsPurchased();
        GlobalParams.isRemoveAdsIsPurchased();
        GlobalParams.isInitialDataInserted();
        GlobalParams.getCloudUserName();
        GlobalParams.getCloudUserEmail();
        GlobalParams.isUserInfoFetched();
        GlobalParams.getCloudUserPhoneNumber();
        GlobalParams.getCloudUserId();
        GlobalParams.getCloudProfileId();
        GlobalParams.getCloudPassword();
        GlobalParams.getCloudSessionId();
        GlobalParams.getCloudCookieName();
        GlobalParams.getInstallationID();
        GlobalParams.getSettingTextFontName();
        GlobalParams.getSettingDigitFontName();
        GlobalParams.getSettingTextFontNamesArray();
        GlobalParams.getSettingDigitFontNamesArray();
        GlobalParams.getSettingMinimumRedLineValue();
        GlobalParams.isSettingDisplayMoneyCurrencySign();
        GlobalParams.isSettingDisplayMoneyDecimal();
        GlobalParams.isSettingDisplayWalletInStatusBar();
        GlobalParams.isSettingReadSmsBank();
        GlobalParams.isSettingShowInternalTransferTransactions();
        GlobalParams.isSettingShowTransferBetweenWalletTransactions();
        GlobalParams.isSettingShowModifiedTransferTransactions();
        GlobalParams.isSettingShowBankTransferTransactions();
        GlobalParams.isSettingShowTransactionTime();
        GlobalParams.getSettingDisplayMoneyPosNegStyle();
        GlobalParams.getSettingSubmitTransactionReminder();
        GlobalParams.getSettingAutoBackup();
        GlobalParams.getSettingChequeAutoReminder();
        GlobalParams.getLatestAppVersionInDB();
        GlobalParams.getSettingDropboxAccessToken();
        GlobalParams.getServerNotificationData();
        GlobalParams.getServerNotificationTitle();
        GlobalParams.getServerNotificationBody();
        GlobalParams.getSettingSecurityPassword();
        GlobalParams.getApplicationActivityContext();
        GlobalParams.getLastTimeSuccessfulSync();
        GlobalParams.isDigitStyleFarsi();
        GlobalParams.isRegisteredCloudUser();
        GlobalParams.getMarketTryInventory();
        GlobalParams.getMarketInventory();
        GlobalParams.isShowTransferTransactions();
        GlobalParams.isShowBankTransferTransactions();
        GlobalParams.getNextImageFileName();
        GlobalParams.isCouchSyncCompleted();
        GlobalParams.isSecurityLockShouldCheck();
        GlobalParams.getFirstStepOnboarding();
        GlobalParams.getSecondStepOnboarding();
        GlobalParams.getFirstTransaction();
        GlobalParams.getTenthTransaction();
        GlobalParams.getInstallOrUpdateTime();
        GlobalParams.getLastPopUpUpdate();
        GlobalParams.getFistGuestUserDay();
        GlobalParams.getGuestUserThreeDays();
        GlobalParams.getGuestUserSevenDays();
        GlobalParams.getGuestUserFourteenDays();
        GlobalParams.wasUserGuest();
        GlobalParams.getLatestBankSessionId();
        GlobalParams.getLatestBankConnectionReceiveDate();
        GlobalParams.getAvailableBanksList();
        GlobalParams.getLatestBankConnectionStatus();
        GlobalParams.getMissedTerminalInfo();
    }


    /**
     * Private first-run path, reached only from initialBasicData when the initial-data flag reads
     * false. The order is currency rows first, then the flag, then the getter sweep. The flag is
     * stored only after initCurrencyTypes returns, so an exception while writing currencies leaves
     * the flag false, and the next initialBasicData call runs this whole path again.
     */
    private static void initBasicData(){
        initCurrencyTypes();
        // Once this is stored, later initialBasicData calls skip initBasicData entirely, so
        // anything that must run only on first launch belongs before this line.
        GlobalParams.setIsInitialDataInserted(true);
        // Runs last, after the currency rows and the flag are written. Nothing in it depends on
        // the currency table directly.
        initAllGlobalParamsMethods();
    }

    // init base currencyTypes
    public static void initCurrencyTypes() {

                    // Empties the currency table first. Calling initCurrencyTypes on a populated
                    // table therefore replaces its rows instead of adding a second copy of the 27
                    // defaults. The method is public and not synchronized, so a caller outside
                    // initialBasicData runs it without holding the class lock.
                    CurrencyTypeDAO.deleteAll();
                    // The defaults go in only when the count reads zero. If any row is still
                    // present after deleteAll, nothing is inserted and the table keeps whatever
                    // remained.
                    if (CurrencyTypeDAO.getCountItems() == 0) {
                        insertInitialCurrencyTypes();
                    }

    }

    // init basic data for application
    public static synchronized Boolean initialApp() {
        // get server config
        CloudHelper.refreshConfig();

        // Its return value is discarded, so the call matters only for whatever isAppActivated does
        // when invoked.
        GlobalParams.isAppActivated();
        // Runs on every initialApp call, not only on first launch. ConnectivityChecker's static
        // field is therefore refreshed from GlobalParams each time, before the seeding check.
        ConnectivityChecker.installationId = GlobalParams.getInstallationID();

        // initialBasicData is also static synchronized on the same class object, and Java monitors
        // are reentrant. This nested call therefore takes the lock again without blocking the
        // thread that already holds it.
        initialBasicData();

        // This is the only return path, so the result is always true. A failure in any earlier
        // step reaches the caller as an exception, never as false.
        return true;
    }

    /**
     * Can be called on its own, without initialApp, which then skips the config refresh and the
     * installation-id copy. Being static synchronized, it locks the class object. Two threads
     * going through this method cannot both see the flag as false and seed the currencies twice at
     * the same time.
     */
    public static synchronized void initialBasicData() {

        // Set on every call, before the flag check, so the shared log tag reads "database" even
        // when seeding is skipped.
        L.LOG_TAG = "database";

        // False means first run, so seed. True means nothing more happens in this method.
        if (!GlobalParams.isInitialDataInserted()) {
            initBasicData();
        }
    }

    /**
     * Seeds 23 accounts for walletId: 7 income entries using mStep*2 to mStep*7 (mStep*3 appears
     * twice) and 16 expense entries using mStep*8 to mStep*20. All are written in one
     * AccountDAO.insert(accounts, true) call. Nothing here checks for existing rows, so calling it
     * twice for the same wallet builds and inserts the same set again.
     */
    public static void insertInitialBuildingManagementWalletAccounts(String walletId) {

        // A single Account variable is reused. Each new object is added to the list before the
        // variable is reassigned, so the list holds separate objects.
        List<Account> accounts = new ArrayList<>();
        Account account;

        /*income group*/
        account = new Account("", "دریافت شارژ ساکنین", "nicon_59#palette_18", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // The special entries start here. Each has a nonzero Account.KEY_TYPE_* constant, passes
        // true and uses palette_28. This transfer entry and the savings entry after it both get
        // mStep*3, so the eighth argument is not unique within a list.
        account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Cheque entries appear only in the insertInitial lists. The returnDefault* methods leave
        // them out.
        account = new Account("", "چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end income group*/

        /*expense group*/
        account = new Account("", "تجهیزات", "nicon_45#palette_12", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اقلام مصرفی", "nicon_62#palette_6", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قبض آب", "nicon_70#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قبض برق", "nicon_68#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 11, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قبض گاز", "nicon_69#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "عوارض شهرداری", "nicon_72#palette_16", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تعمیرات", "nicon_65#palette_2", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "نظافت مشاعات", "nicon_90#palette_20", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت", "nicon_59#palette_7", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 16, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Transfer and savings share mStep*17. The lend, give-back and installment entries below
        // all share mStep*18, followed by cheque at 19 and the catch-all at 20.
        account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 17, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 17, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end expense group*/

        AccountDAO.insert(accounts, true);
    }

    /**
     * Seeds 24 accounts for a business wallet. There are 8 income entries (mStep*2, 3, 4, 4, 5, 6,
     * 7, 8) and 16 expense entries (mStep*9 to mStep*21). This wallet has two plain income
     * categories where the building wallet has one, so every special income entry sits one
     * multiple higher than its building counterpart. Like the other insertInitial methods, it
     * writes in a single AccountDAO.insert call and does not look for existing rows.
     */
    public static void insertInitialBusinessWalletAccounts(String walletId) {

        List<Account> accounts = new ArrayList<>();
        Account account;
        /*income group*/

        account = new Account("", "فروش", "nicon_60#palette_14", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "دستمزد خدمات", "nicon_59#palette_18", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Transfer and savings share mStep*4 here, one step above their shared mStep*3 in the
        // building and home lists.
        account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 8, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end income group*/

        /*expense group*/
        account = new Account("", "اقلام مصرفی", "nicon_62#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پیک", "nicon_23#palette_13", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پرداخت قبوض", "nicon_72#palette_11", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 11, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اینترنت", "nicon_82#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تجهیزات", "nicon_86#palette_16", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "حمل و نقل", "nicon_45#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "غذا و نوشیدنی", "nicon_4#palette_3", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تبلیغات", "nicon_27#palette_9", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 16, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت", "nicon_59#palette_6", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 17, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // The special expense entries follow the same layout as the other lists: transfer and
        // savings at 18, the three debt-related entries at 19, cheque at 20 and the catch-all at
        // 21 (2100000000000000).
        account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 21, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end expense group*/


        AccountDAO.insert(accounts, true);
    }

    /**
     * Builds 27 CurrencyType rows with the explicit ids 1 to 27 and writes them in one
     * CurrencyTypeDAO.insert call. It is private and is reached only from initCurrencyTypes when
     * the count reads zero. The ids are hard-coded, not generated, so each currency gets the same
     * id on every reseed.
     */
    private static void insertInitialCurrencyTypes() {

        List<CurrencyType> currencyTypes = new ArrayList<>();
        CurrencyType currencyType;
        // Argument order: id, display name, symbol, a boolean, icon resource name, lowercase code
        // and short name. The boolean is false only for ids 1 and 2; ids 3 to 27 pass true. Ids 1
        // to 3 share the icon ic_currency_irr.
        currencyType = new CurrencyType(1L, "ریال ایران", "IRR", false, "ic_currency_irr", "irr", "ریال");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(2L, "تومان ایران", "T", false, "ic_currency_irr", "toman", "تومان");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(3L, "هزار تومان ایران", "1T", true, "ic_currency_irr", "htoman", "هزار تومان");
        currencyTypes.add(currencyType);
        // Symbols are not unique: "$" appears on ids 4, 12 and 13, and "¥" on ids 11 and 23. Only
        // the id and the lowercase code differ on every row.
        currencyType = new CurrencyType(4L, "دلار آمریکا", "$", true, "ic_currency_usd", "usd", "دلار");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(5L, "پوند انگلستان", "£", true, "ic_currency_gbp", "gbp", "پوند");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(6L, "یورو", "€", true, "ic_currency_eur", "eur", "یورو");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(7L, "لیر ترکیه", "₺", true, "ic_currency_try", "try", "لیر");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(8L, "درهم امارات", "AED", true, "ic_currency_aed", "aed", "درهم");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(9L, "روپل روسیه", "руб", true, "ic_currency_rub", "rub", "روپل");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(10L, "دلار کانادا", "N$", true, "ic_currency_cad", "cad", "دلار کانادا");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(11L, "یوان چین", "¥", true, "ic_currency_cny", "cny", "یوان");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(12L, "دلار استرالیا", "$", true, "ic_currency_aud", "aud", "دلار استرالیا");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(13L, "دلار سنگاپور", "$", true, "ic_currency_sgd", "sgd", "دلار سنگاپور");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(14L, "دینار عراق", "IQD", true, "ic_currency_iqd", "iqd", "دینار عراق");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(15L, "درام ارمنستان", "AMD", true, "ic_currency_amd", "amd", "درام");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(16L, "منات ترکمنستان", "m", true, "ic_currency_tmt", "tmt", "منات ترکمنستان");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(17L, "منات آذربایجان", "AZN", true, "ic_currency_azn", "azn", "منات آذربایجان");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(18L, "دینار کویت", "KD", true, "ic_currency_kwd", "kwd", "دینار کویت");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(19L, "دینار بحرین", "BHD", true, "ic_currency_bhd", "bhd", "دینار بحرین");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(20L, "روپیه هند", "₹", true, "ic_currency_inr", "inr", "روپیه هند");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(21L, "روپیه پاکستان", "₨", true, "ic_currency_pkr", "pkr", "روپیه پاکستان");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(22L, "رینگیت مالزی", "RM", true, "ic_currency_myr", "myr", "رینگیت");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(23L, "ین ژاپن", "¥", true, "ic_currency_jpy", "jpy", "ین");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(24L, "ون کره", "₩", true, "ic_currency_krw", "krw", "ون");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(25L, "ریال عربستان", "SR", true, "ic_currency_sar", "sar", "ریال عربستان");
        currencyTypes.add(currencyType);
        currencyType = new CurrencyType(26L, "افغانی افغانستان", "AFN", true, "ic_currency_afn", "afn", "افغانی");
        currencyTypes.add(currencyType);
        // The last id is 27. A new row needs an id not used above, such as 28, and a lowercase
        // code that is also unused.
        currencyType = new CurrencyType(27L, "بیت کوین", "฿", true, "ic_currency_btc", "btc", "بیت کوین");
        currencyTypes.add(currencyType);

        // All 27 rows go to the DAO in one call instead of one call per row.
        CurrencyTypeDAO.insert(currencyTypes);
    }

    /**
     * Deprecated but still public and callable. It seeds 25 accounts: 7 income entries (mStep*2,
     * 3, 3, 4, 5, 6, 7) and 18 expense entries (mStep*8 to mStep*22). No returnDefault counterpart
     * for this wallet kind exists in this class.
     */
    @Deprecated
    public static void insertInitialFundWalletAccounts(String walletId) {

        List<Account> accounts = new ArrayList<>();
        Account account;

        /*income group*/
        account = new Account("", "شارژ تنخواه", "nicon_51#palette_" + 1, Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end income group*/

        /*expense group*/
        account = new Account("", "لوازم اداری", "nicon_18#palette_" + 2, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پیک", "nicon_13#palette_" + 3, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "غذا و نوشیدنی", "nicon_2#palette_" + 4, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پذیرایی", "nicon_15#palette_" + 5, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 11, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اقلام مصرفی", "nicon_5#palette_" + 6, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اینترنت", "nicon_45#palette_" + 7, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "حمل و نقل", "nicon_6#palette_" + 8, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت", "nicon_76#palette_" + 9, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "شارژ ساختمان", "nicon_8#palette_" + 10, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 16, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پرداخت قبوض", "nicon_28#palette_" + 11, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 17, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تایپ و کپی", "nicon_28#palette_" + 12, Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Transfer and savings share mStep*19. The debt trio shares 20, cheque takes 21, and the
        // catch-all takes 22 (2200000000000000), the largest multiple in this list.
        account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, mStep * 21, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 22, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end expense group*/

        AccountDAO.insert(accounts, true);
    }

    /**
     * Seeds 30 accounts for a home wallet. There are 7 income entries (mStep*2, 3, 3, 4, 5, 6, 7)
     * and 23 expense entries (mStep*8 to mStep*27). The entries are written with one
     * AccountDAO.insert call, and existing rows are not checked.
     */
    public static void insertInitialHomeManagementWalletAccounts(String walletId) {

        List<Account> accounts = new ArrayList<>();
        Account account;

        /*income group*/
        account = new Account("", "دریافت برای خانه", "nicon_51#palette_17", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end income group*/

        /*expense group*/
        account = new Account("", "اقلام مصرفی", "nicon_62#palette_18", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "میوه", "nicon_19#palette_6", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "غذا و نوشیدنی", "nicon_4#palette_3", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "نان و شیرینی", "nicon_5#palette_2", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 11, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "بهداشتی و شوینده", "nicon_70#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سلامت", "nicon_66#palette_10", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تفریحات", "nicon_7#palette_9", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پوشاک", "nicon_8#palette_12", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پول تو جیبی بچه ها", "nicon_59#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 16, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پرداخت قبوض", "nicon_72#palette_19", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 17, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "شارژ ساختمان", "nicon_2#palette_4", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "حمل و نقل", "nicon_6#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تعمیرات", "nicon_44#palette_13", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "تجهیزات", "nicon_65#palette_7", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 21, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سفر", "nicon_21#palette_20", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 22, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت", "nicon_76#palette_8", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 23, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Transfer and savings share mStep*24. The three debt entries share 25, cheque takes 26,
        // and the catch-all takes 27.
        account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 24, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 24, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 25, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 25, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 25, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, mStep * 26, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 27, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end expense group*/

        AccountDAO.insert(accounts, true);
    }

    /**
     * Seeds 31 accounts for a personal wallet. There are 10 income entries, each with its own
     * multiple from mStep*2 to mStep*11, and 21 expense entries from mStep*12 to mStep*29. It is
     * the longest list in the class and holds its largest multiple, 2900000000000000.
     */
    public static void insertInitialPersonalWalletAccounts(String walletId) {

        List<Account> accounts = new ArrayList<>();
        Account account;
        /*income group*/

        account = new Account("", "پاداش", "nicon_28#palette_6", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سود سرمایه گذاری", "nicon_83#palette_9", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Four plain income categories (mStep*2 to mStep*5) come before the special entries, so
        // transfer starts at mStep*6.
        account = new Account("", "حقوق", "nicon_51#palette_16", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 4, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "فروش", "nicon_60#palette_13", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 5, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Unlike the other wallets, transfer (mStep*6) and savings (mStep*7) get separate
        // multiples here. No two income entries in this list share a value.
        account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 8, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 9, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_CHEQUE, true, mStep * 10, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 11, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end income group*/

        /*expense group*/
        account = new Account("", "آموزش", "nicon_46#palette_19", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سرگرمی", "nicon_75#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "خانواده", "nicon_2#palette_20", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "غذا و نوشیدنی", "nicon_15#palette_3", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "دوستان", "nicon_3#palette_10", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 16, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سرمایه گذاری", "nicon_29#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 17, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سلامت", "nicon_66#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 18, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "خرید", "nicon_5#palette_7", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 19, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "حمل و نقل", "nicon_6#palette_2", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 20, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پوشاک", "nicon_8#palette_17", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 21, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "مسافرت", "nicon_9#palette_12", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 22, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // This entry and the next two pair a nonzero KEY_TYPE_* constant with false, while
        // transfer, debt and cheque entries pass true. The boolean is therefore not implied by
        // whether a type constant is set, and each entry's pair of values has to be kept as
        // written.
        account = new Account("", "شارژ تلفن همراه", "nicon_14#palette_14", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_PURCHASE_CHARGE, false, mStep * 23, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پرداخت قبوض", "nicon_52#palette_4", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_PAY_BILLS, false, mStep * 24, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "کمک به خیریه", "nicon_32#palette_18", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_PAY_CHARITY, false, mStep * 25, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        // Transfer and savings share 26, the debt trio shares 27, cheque takes 28, and the
        // catch-all takes 29.
        account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 26, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 26, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 27, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 27, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 27, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "چک", "ic_cheque_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_CHEQUE, true, mStep * 28, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);

        account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 29, walletId, 0L, 0L, "", "", "", "");
        accounts.add(account);
        /*end expense group*/

        AccountDAO.insert(accounts, true);
    }

    /**
     * Returns one half of the building defaults for walletId. An accountType of exactly 1L gives 6
     * income entries; any other value (0, 2, -1, and so on) gives 15 expense entries. Cheque
     * entries are omitted, and numbering restarts at mStep*2 in each branch. For example, the
     * catch-all income entry gets mStep*6 here but mStep*7 in
     * insertInitialBuildingManagementWalletAccounts.
     */
    public static List<Account> returnDefaultBuildingManagementWalletAccounts(String walletId, long accountType) {
        List<Account> accounts = new ArrayList<>();
        Account account;

        // A plain long comparison against 1L. No other value selects the income branch.
        if (accountType == 1L) {
            /*income group*/
            account = new Account("", "دریافت شارژ ساکنین", "nicon_59#palette_18", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);


            account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
        } else {
            /*expense group*/
            account = new Account("", "تجهیزات", "nicon_45#palette_12", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "اقلام مصرفی", "nicon_62#palette_6", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قبض آب", "nicon_70#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قبض برق", "nicon_68#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قبض گاز", "nicon_69#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "عوارض شهرداری", "nicon_72#palette_16", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 7, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "تعمیرات", "nicon_65#palette_2", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "نظافت مشاعات", "nicon_90#palette_20", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت", "nicon_59#palette_7", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // Transfer and savings share mStep*11, and the debt trio below shares mStep*12.
            account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 11, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 11, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);


            // The catch-all follows the debt trio directly at mStep*13, because the cheque entry
            // that sits between them in the insert version is left out.
            account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 13, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
        }

        // The list is both stored and returned. The other three returnDefault methods only build
        // and return theirs, and this file does not store them.
        AccountDAO.insert(accounts, true);

        return accounts;
    }

    /**
     * Business counterpart. Exactly 1L gives 7 income entries (mStep*2, 3, 4, 4, 5, 6, 7); any
     * other value gives 15 expense entries (mStep*2 to mStep*13). There is no cheque entry in
     * either branch, and the method makes no DAO call, so it only builds the list.
     */
    public static List<Account> returnDefaultBusinessWalletAccounts(String walletId, long accountType) {
        List<Account> accounts = new ArrayList<>();
        Account account;

        if (accountType == 1L) {
            /*income group*/

            account = new Account("", "فروش", "nicon_60#palette_14", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "دستمزد خدمات", "nicon_59#palette_18", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // Transfer and savings share mStep*4 because two plain income categories take 2 and 3.
            account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // mStep*7 here versus mStep*8 in the insert version, because the cheque entry before
            // it is left out.
            account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
            /*end income group*/
        } else {
            /*expense group*/
            account = new Account("", "اقلام مصرفی", "nicon_62#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پیک", "nicon_23#palette_13", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پرداخت قبوض", "nicon_72#palette_11", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "اینترنت", "nicon_82#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "تجهیزات", "nicon_86#palette_16", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "حمل و نقل", "nicon_45#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 7, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "غذا و نوشیدنی", "nicon_4#palette_3", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "تبلیغات", "nicon_27#palette_9", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت", "nicon_59#palette_6", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // Transfer and savings share 11, and the three debt entries below share 12.
            account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 11, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 11, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // The catch-all lands on mStep*13 = 1300000000000000 because no cheque entry sits
            // before it.
            account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 13, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
            /*end expense group*/
        }

        return accounts;
    }

    /**
     * @param accountType 1: income, otherwise expense
     */
    public static List<Account> returnDefaultHomeManagementWalletAccounts(String walletId, long accountType) {
        // Home counterpart. Income gives 6 entries (mStep*2, 3, 3, 4, 5, 6); any value other than
        // 1L gives 22 expense entries (mStep*2 to mStep*20). It builds a new list on each call and
        // makes no DAO call.
        List<Account> accounts = new ArrayList<>();
        Account account;

        if (accountType == 1L) {
            /*income group*/
            account = new Account("", "دریافت برای خانه", "nicon_51#palette_17", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);


            // mStep*6 here versus mStep*7 in insertInitialHomeManagementWalletAccounts, because
            // the cheque entry is left out.
            account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
            /*end income group*/
        } else {
            /*expense group*/
            account = new Account("", "اقلام مصرفی", "nicon_62#palette_18", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "میوه", "nicon_19#palette_6", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "غذا و نوشیدنی", "nicon_4#palette_3", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "نان و شیرینی", "nicon_5#palette_2", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "بهداشتی و شوینده", "nicon_70#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "سلامت", "nicon_66#palette_10", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 7, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "تفریحات", "nicon_7#palette_9", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پوشاک", "nicon_8#palette_12", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پول تو جیبی بچه ها", "nicon_59#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پرداخت قبوض", "nicon_72#palette_19", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 11, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "شارژ ساختمان", "nicon_2#palette_4", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "حمل و نقل", "nicon_6#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "تعمیرات", "nicon_44#palette_13", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "تجهیزات", "nicon_65#palette_7", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "سفر", "nicon_21#palette_20", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 16, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت", "nicon_76#palette_8", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 17, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // Transfer and savings share 18, and the debt trio shares 19.
            account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 19, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);


            // The catch-all is at mStep*20. In the insert version it is at mStep*27, a difference
            // of 7 * mStep: 6 for the income entries counted first there and 1 for the omitted
            // cheque.
            account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 20, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
        }

        return accounts;
    }

    /**
     * @param accountType 1: income, otherwise expense
     */
    public static List<Account> returnDefaultPersonalWalletAccounts(String walletId, long accountType) {
        // Personal counterpart. Income gives 9 entries with distinct multiples from mStep*2 to
        // mStep*10; any value other than 1L gives 20 expense entries (mStep*2 to mStep*18).
        // Neither branch includes a cheque entry, and the method makes no DAO call.
        List<Account> accounts = new ArrayList<>();
        Account account;

        if (accountType == 1L) {
            /*income group*/

            account = new Account("", "پاداش", "nicon_28#palette_6", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "سود سرمایه گذاری", "nicon_83#palette_9", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "حقوق", "nicon_51#palette_16", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "فروش", "nicon_60#palette_13", Account.KEY_INCOME_GROUPID, "", 0L, false, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // Transfer and savings keep separate multiples (6 and 7) here, as in
            // insertInitialPersonalWalletAccounts.
            account = new Account("", "جیب به جیب", "ic_transfer_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_TRANSFER, true, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "اضافه کردن به پس انداز", "ic_saving_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_SAVING, true, mStep * 7, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_BORROWED, true, mStep * 8, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس گرفتن", "ic_debt_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_GIVE, true, mStep * 9, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // The catch-all income entry is mStep*10 here versus mStep*11 in the insert version,
            // one lower because the cheque entry is left out.
            account = new Account("", "سایر", "ic_other_income#palette_28", Account.KEY_INCOME_GROUPID, "", Account.KEY_TYPE_INCOME_OTHER, true, mStep * 10, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
            /*end income group*/
        } else {
            /*expense group*/
            account = new Account("", "آموزش", "nicon_46#palette_19", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 2, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "سرگرمی", "nicon_75#palette_5", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 3, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "خانواده", "nicon_2#palette_20", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 4, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "غذا و نوشیدنی", "nicon_15#palette_3", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 5, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "دوستان", "nicon_3#palette_10", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 6, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "سرمایه گذاری", "nicon_29#palette_1", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 7, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "سلامت", "nicon_66#palette_15", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 8, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "خرید", "nicon_5#palette_7", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 9, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "حمل و نقل", "nicon_6#palette_2", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 10, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پوشاک", "nicon_8#palette_17", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 11, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "مسافرت", "nicon_9#palette_12", Account.KEY_EXPENSE_GROUPID, "", 0L, false, mStep * 12, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // The same three entries as in the insert version pair a KEY_TYPE_* constant with
            // false. Here they sit at 13, 14 and 15 instead of 23, 24 and 25.
            account = new Account("", "شارژ تلفن همراه", "nicon_14#palette_14", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_PURCHASE_CHARGE, false, mStep * 13, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پرداخت قبوض", "nicon_52#palette_4", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_PAY_BILLS, false, mStep * 14, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "کمک به خیریه", "nicon_32#palette_18", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_PAY_CHARITY, false, mStep * 15, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // Transfer and savings share 16, and the debt trio below shares 17.
            account = new Account("", "جیب به جیب", "ic_transfer_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_TRANSFER, true, mStep * 16, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "برداشت از پس انداز", "ic_saving_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_SAVING, true, mStep * 16, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قرض دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_LEND, true, mStep * 17, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "پس دادن", "ic_debt_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_GIVE_BACK, true, mStep * 17, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            account = new Account("", "قسط", "ic_installment#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_INSTALLMENT, true, mStep * 17, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);

            // The catch-all is at mStep*18 versus mStep*29 in the insert version, a difference of
            // 11: 10 from the restarted numbering plus 1 for the omitted cheque, or
            // 1100000000000000 in absolute terms.
            account = new Account("", "سایر", "ic_other_expense#palette_28", Account.KEY_EXPENSE_GROUPID, "", Account.KEY_TYPE_EXPENSE_OTHER, true, mStep * 18, walletId, 0L, 0L, "", "", "", "");
            accounts.add(account);
            /*end expense group*/
        }

        // Each call builds new Account objects in a new ArrayList, so changes a caller makes to
        // the result do not carry over to later calls.
        return accounts;
    }

}
