/*
 * Fixed analytics event keys kept as string constants. Most events come in pairs: a readable
 * snake_case name, and a five-letter code in a constant ending in _METRIX. Some events have only
 * the readable name, and a few have only a code. As interface fields, every constant is implicitly
 * public, static and final. The interface itself is package-private, so only classes in this
 * package can refer to these names.
 */
package com.pelrolio.personalaccounting.application.common;

/**
 * Declares no methods, so it acts only as a namespace for constants. Changing a value changes the
 * key sent for that event, and data already logged under the old key no longer matches.
 */
interface Event {
    /**
     * Has no _METRIX partner.
     */
    public static final String FAKE_DOOR = "fake_door";
    public static final String START_BTN = "intro_start_btn";
    /**
     * Code for START_BTN. Each _METRIX constant sits on the line after its readable partner, and
     * the two are kept apart only by this naming.
     */
    public static final String START_BTN_METRIX = "psphv";
    public static final String SKIP_INTRO = "skip_intro";
    public static final String SKIP_INTRO_METRIX = "iibef";
    /**
     * Has no code partner. The same is true of USER_OS_VERSION's readable key, which is paired,
     * and of SIGNED_UP_GUEST and USER_CHOSE_GUEST below, which are not.
     */
    public static final String APP_STORE_NAME = "app_store_name";
    public static final String USER_OS_VERSION = "user_os_version";
    public static final String USER_OS_VERSION_METRIX = "xncoi";
    public static final String INCOME_BTN = "btn_income";
    public static final String INCOME_BTN_METRIX = "rmrbt";
    public static final String EXPENSE_BTN = "btn_expense";
    public static final String EXPENSE_BTN_METRIX = "okipu";
    public static final String TRANSFER_BTN = "btn_transfer";
    public static final String TRANSFER_BTN_METRIX = "sacfk";
    public static final String SUBSCRIPTION_BTN = "btn_subscription";
    public static final String SUBSCRIPTION_BTN_METRIX = "najei";
    public static final String ADD_BTN = "add_btn";
    public static final String ADD_BTN_METRIX = "rxtbl";
    public static final String SIGNED_UP_GUEST = "signed_up_guest";
    /**
     * SIGN_IN_METRIX and SIGN_UP_METRIX have codes only, with no readable constants beside them.
     */
    public static final String SIGN_IN_METRIX = "dzgve";
    public static final String SIGN_UP_METRIX = "tnzgz";
    /**
     * The login flow keys that follow, for the authentication code and the accept code, are each
     * paired with a code.
     */
    public static final String COMPLETE_LOGIN_PROCESS = "complete_login_process";
    public static final String COMPLETE_LOGIN_PROCESS_METRIX = "wkled";
    public static final String USER_CHOSE_GUEST = "user_chose_guest";
    public static final String GET_AUTHENTICATION_CODE = "get_authentication_code";
    public static final String GET_AUTHENTICATION_CODE_METRIX = "rlceb";
    public static final String ENTER_ACCEPT_CODE = "enter_accept_code";
    public static final String ENTER_ACCEPT_CODE_METRIX = "jfdsi";
    public static final String BACKUP_BTN = "backup_btn";
    public static final String BACKUP_BTN_METRIX = "opiht";
    public static final String SUBSCRIPTION_STATUS = "subscription_status";
    public static final String SUBSCRIPTION_STATUS_METRIX = "oxprp";
    public static final String SUBSCRIPTION_DAYS = "subscription_days";
    public static final String SUBSCRIPTION_DAYS_METRIX = "djphe";
    /**
     * The tools_ group: export, loan, budget, cheque, debt, cryptocurrency, report, saving and one
     * more entry, each with its code.
     */
    public static final String TOOLS_EXPORT_EXCEL = "tools_export_excel";
    public static final String TOOLS_EXPORT_EXCEL_METRIX = "sbgaz";
    public static final String CHANGE_WALLET_BTN = "change_wallet_btn";
    public static final String CHANGE_WALLET_BTN_METRIX = "ytaau";
    public static final String TOOLS_LOAN = "tools_loan";
    public static final String TOOLS_LOAN_METRIX = "crzld";
    public static final String TOOLS_BUDGET = "tools_budget";
    public static final String TOOLS_BUDGET_METRIX = "mvhuu";
    public static final String TOOLS_CHEQUE = "tools_cheque";
    public static final String TOOLS_CHEQUE_METRIX = "zktfa";
    public static final String TOOLS_TAKHFIFAN = "tools_takhfifan";
    public static final String TOOLS_TAKHFIFAN_METRIX = "dwpyu";
    public static final String TOOLS_DEPT = "tools_dept";
    public static final String TOOLS_DEPT_METRIX = "wucal";
    public static final String TOOLS_CRYPTOCURRENCY = "tools_cryptocurrency";
    public static final String TOOLS_CRYPTOCURRENCY_METRIX = "ykufd";
    public static final String TOOLS_REPORT = "tools_report";
    public static final String TOOLS_REPORT_METRIX = "cioxv";
    public static final String TOOLS_SAVING = "tools_saving";
    public static final String TOOLS_SAVING_METRIX = "tuqgv";
    public static final String CONTACT_US_BTN = "contact_us";
    public static final String CONTACT_US_BTN_METRIX = "bpxyz";
    public static final String NIVO_TUTORIAL_BTN = "nivo_tutorial_btn";
    public static final String NIVO_TUTORIAL_BTN_METRIX = "zfgsb";
    public static final String APP_SHARING = "app_sharing";
    public static final String APP_SHARING_METRIX = "physx";
    public static final String FIRST_TRANSACTION = "first_transaction";
    /**
     * Spelled with a mixed-case _Metrix suffix, unlike the others, so a search for _METRIX misses
     * it.
     */
    public static final String FIRST_TRANSACTION_Metrix = "atxwq";
    /**
     * Guest variants have their own readable keys and codes, separate from the non-guest events.
     */
    public static final String FIRST_TRANSACTION_GUEST = "first_transaction_guest";
    public static final String FIRST_TRANSACTION_GUEST_METRIX = "xnozz";
    public static final String TENTH_TRANSACTION = "tenth_transaction";
    public static final String TENTH_TRANSACTION_METRIX = "vmzhf";
    public static final String TENTH_TRANSACTION_GUEST = "tenth_transaction_guest";
    public static final String TENTH_TRANSACTION_GUEST_METRIX = "yqgvb";
    public static final String ACTIVE_TRIAL = "active_trial";
    public static final String ACTIVE_TRIAL_METRIX = "illyi";
    public static final String ACTIVE_TRIAL_GUEST = "active_trial_guest";
    public static final String ACTIVE_TRIAL_GUEST_METRIX = "jbnvh";
    /**
     * The readable value ends in "_page", which the constant name does not show.
     */
    public static final String RENEWAL_SUBSCRIBE_TOOLS = "renewal_subscribe_tools_page";
    public static final String RENEWAL_SUBSCRIBE_TOOLS_METRIX = "ixklx";
    /**
     * The annual report keys end in "_click" or "_banner" in their values. Their constant names
     * add _EVENT, which is not part of the value.
     */
    public static final String ANNUAL_REPORT_CONTINUE_CLICK_EVENT = "annual_report_continue_click";
    public static final String ANNUAL_REPORT_CONTINUE_CLICK_EVENT_METRIX = "obhdg";
    public static final String ANNUAL_REPORT_PAYMENT_CLICK_EVENT = "annual_report_payment_click";
    public static final String ANNUAL_REPORT_PAYMENT_CLICK_EVENT_METRIX = "uknls";
    public static final String DASHBOARD_ANNUAL_REPORT_BANNER_CLICK_EVENT = "dashboard_annual_report_banner";
    public static final String DASHBOARD_ANNUAL_REPORT_BANNER_CLICK_EVENT_METRIX = "myist";

    public static final String HOME_PAGE_CHART_CLICK = "home_page_chart_click";
    public static final String HOME_PAGE_CHART_CLICK_METRIX = "mnzvc";

    /**
     * The four payment keys have no codes.
     */
    public static final String SUCCESSFUL_PAYMENT = "successful_payment";
    public static final String UNSUCCESSFUL_PAYMENT = "unsuccessful_payment";
    public static final String USER_CANCELED_PAYMENT = "user_canceled_payment";
    public static final String START_PAYMENT = "start_payment";

    /**
     * Guest payment success has a readable key only.
     */
    public static final String SUCCESSFUL_PAYMENT_GUEST = "successful_payment_guest";
    /**
     * The add_new_*_from_report keys each have a code. The constant names shorten "from_report" to
     * _REPORT.
     */
    public static final String ADD_NEW_ACCOUNT_REPORT = "add_new_account_from_report";
    public static final String ADD_NEW_ACCOUNT_REPORT_METRIX = "gzhuw";

    public static final String ADD_NEW_CONTACT_REPORT = "add_new_contact_from_report";
    public static final String ADD_NEW_CONTACT_REPORT_METRIX = "gmlsi";

    public static final String ADD_NEW_TRANSACTION_REPORT = "add_new_transaction_from_report";
    public static final String ADD_NEW_TRANSACTION_REPORT_METRIX = "dgxob";

    public static final String ADD_NEW_BUDGET_REPORT = "add_new_budget_from_report";
    public static final String ADD_NEW_BUDGET_REPORT_METRIX = "ddxed";

    public static final String ADD_NEW_SAVING_REPORT = "add_new_saving_from_report";
    public static final String ADD_NEW_SAVING_REPORT_METRIX = "hanba";

    public static final String ADD_NEW_BANK_REPORT = "add_new_bank_from_report";
    public static final String ADD_NEW_BANK_REPORT_METRIX = "mirxf";
}
