/*
 * Shows either an HTML fragment wrapped in a bundled template or a remote URL, picked by the
 * launch extras, and finishes at once if neither can be loaded. When a loaded page navigates to a
 * link containing "nivoreport", the activity logs an analytics event and opens the matching create
 * screen, or returns a budget result to its caller, instead of following the link. The chrome
 * client runs the page's file-upload requests through an external chooser, parking the pending
 * callback in a field until onActivityResult hands back the picked file. The back key walks the
 * WebView history before it closes the activity.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.common.DataAnalysis;
import com.pelrolio.personalaccounting.application.common.NivoAnalyticsHelper;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Account;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Bank;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Contact;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Saving;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_TransactionBase;
import com.pelrolio.personalaccounting.ui.dialogs.MessageDialog;

import java.io.InputStream;

import unnamed.BackupFileUtils;

public class Activity_GeneralWebView extends Activity_GeneralBase {

    public static final String KEY_WEB_VIEW_TITLE = "webViewTitle";
    /**
     * Request code for the single-Uri upload path opened by the openFileChooser overloads;
     * onActivityResult matches it only when the device is below Lollipop.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code for the Uri-array upload path started by onShowFileChooser; onActivityResult
     * matches it only on Lollipop and later.
     */
    public static final int REQUEST_SELECT_FILE = 100;

    /**
     * Each of these is matched as a substring of a link URL in handleAnnualReportClick, not
     * compared as a whole value.
     */
    public static final String BANK = "bank";
    public static final String SAVING = "saving";
    public static final String TRANSACTION = "transaction";
    public static final String ACCOUNT = "account";
    public static final String CONTACT = "contact";
    public static final String BUDGET="budget";
    public static final String CONTINUE = "report";
    public static final String PAYMENT = "payment";
    public static final String NIVOREPORT = "nivoreport";


    private Bundle bundle;
    private WebView webview;
    private ProgressBar progress;
    /**
     * Pending single-Uri upload callback; it is set by the openFileChooser overloads and cleared
     * once a result is delivered to it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri upload callback; while it is non-null, a file chooser launched from the
     * page is still waiting for its answer.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private String webViewTitle = "";


    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    @Override
    public void initBundleData() {
        super.initBundleData();
        // onActivityFirstInit later reads this bundle in initComponents to decide what to load, so
        // the extras must be captured here first.
        bundle = this.getIntent().getExtras();
        if (bundle.containsKey("webViewTitle")) {
            this.webViewTitle = bundle.getString("webViewTitle");
        }

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_web_view;
    }

    private void initComponents() {
        setSelectionActivityActionBar(true);
        webview = findViewById(R.id.webView);
        // JavaScript is turned on for both the template and the URL branch, because this line runs
        // before the branch is chosen.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebViewChromeClient());
        View imgRightAction=findViewById(R.id.imgRightAction);
        imgRightAction.setVisibility(View.GONE);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // The "html" extra is checked before "URL", so an intent that carries both shows the HTML
        // fragment.
        if (bundle.containsKey("html")) {
            String data = bundle.getString("html");
            try {
                InputStream is = getAssets().open("html_template.html");
                // Every occurrence of the text data-content in the asset is replaced by the
                // caller's fragment, so the template decides where the content appears on the
                // page.
                String str = BackupFileUtils.readStreamToString(is).replace("data-content", data);
                // With an empty base URL, relative links in the fragment have no origin to resolve
                // against.
                webview.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");

            } catch (Exception e) {
                // Any failure, for example a missing template asset, closes the screen rather than
                // showing an empty WebView.
                finish();
            }
        } else if (bundle.containsKey("URL")) {
            try {
                webview.setWebViewClient(new MyWebViewClient());
                WebSettings webSettings = webview.getSettings();
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setAllowFileAccess(false);
                webSettings.setAllowContentAccess(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // The page starts loading here, before the next line installs the report-link
                // client.
                webview.loadUrl(bundle.getString("URL"));
                // This second client replaces the MyWebViewClient set above, so each navigation
                // from the loaded page is decided by handleAnnualReportClick. When it returns
                // false, the WebView loads the link itself.
                webview.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webview, String Url) {
                        return handleAnnualReportClick(Url);
                    }
                });
            } catch (Exception e) {
                finish();
            }

        } else {
            // With neither extra present there is nothing to show, so the activity closes.
            finish();
        }
        // Remote debugging of page contents is switched on only for debuggable builds on KitKat
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Returns true to cancel navigation for any URL containing "nivoreport", and false otherwise.
     * Only the first matching entity keyword runs, in the order bank, transaction, account,
     * contact, budget, saving. For example, a report URL that contains both "bank" and "saving"
     * opens only the bank screen.
     */
    private boolean handleAnnualReportClick(final String Url) {
        if (Url.contains(NIVOREPORT)) {
            if (Url.contains(BANK)) {
                addNewBank();
            } else if (Url.contains(TRANSACTION)) {
                addNewTransaction();
            } else if (Url.contains(ACCOUNT)) {
                addNewAccount();
            } else if (Url.contains(CONTACT)) {
                addNewContact();
            }else if(Url.contains(BUDGET)){
                addNewBudget();
            }else if(Url.contains(SAVING)){
                addNewSaving();
            }

            // The payment and continue events are checked separately from the entity chain, so one
            // URL can trigger both a create screen and these events.
            if (Url.contains(PAYMENT)) {
                NivoAnalyticsHelper.annualReportPaymentClickEvent();
            }
            if (Url.contains(CONTINUE)) {
                NivoAnalyticsHelper.annualReportContinueClickEvent();
            }

            // The report link is always consumed, even when no keyword matched, so the WebView
            // never navigates to it.
            return true;
        }

        return false;
    }

    private void addNewBank() {
        NivoAnalyticsHelper.AddNewBankFromReport();
        // Users without write access to the active shared wallet get an error dialog, and no
        // screen opens; the analytics call above has already been logged.
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessages = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog messageDialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessages);
            messageDialog.show(getSupportFragmentManager(), "error_message");
            return;
        }
        Intent intent = new Intent(this, ActivityCU_Bank.class);
        intent.putExtra("ActivityState", 2);
        // ActivityState 2 is passed to each create screen opened with it; the screen code gives
        // its meaning.
        this.startActivityForResult(intent, 2003);
    }

    private void addNewTransaction() {
        AnalyticsTrackHelper.trackEvent("Intent", "Create", "Transaction");
        NivoAnalyticsHelper.AddNewTransactionFromReport();
        Intent intent = new Intent(this, ActivityCU_Transaction.class);
        intent.putExtra("ActivityState", 2);
        intent.putExtra("DefaultRegDate", System.currentTimeMillis());
        intent.putExtra("DefaultViewState", ActivityCU_TransactionBase.KEY_VIEW_STATE_EXPENSE);
        // Transactions open with the current time as the default date and the expense view
        // preselected, without a wallet write-privilege check.
        this.startActivity(intent);
    }

    private void addNewAccount() {
        NivoAnalyticsHelper.AddNewAccountFromReport();
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessages = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog messageDialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessages);
            messageDialog.show(getSupportFragmentManager(), "error_message");
            return;
        }
        Intent intent = new Intent(this, ActivityCU_Account.class);
        this.startActivity(intent);
    }

    private void addNewContact() {
        NivoAnalyticsHelper.AddNewContactFromReport();
        Intent intent = new Intent(this, ActivityCU_Contact.class);
        intent.putExtra("ActivityState", 2);
        // Contact creation has no write-privilege check, unlike the bank, account and saving
        // paths.
        this.startActivityForResult(intent, 2025);
    }

    private void addNewBudget() {
        NivoAnalyticsHelper.AddNewBudgetFromReport();
        // Budgets are not created here: the activity hands the caller a RESULT_OK intent with
        // returnType "budget" and closes, leaving the caller to act on it.
        Intent intent = new Intent();
        intent.putExtra("returnType","budget");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    private void addNewSaving() {
        NivoAnalyticsHelper.AddNewSavingFromReport();
        // The button click is recorded before either gate below, so attempts that are later
        // blocked are still counted.
        dataAnalysis.addButtonClick(DataAnalysis.getLogButton(DataAnalysis.LogTypeButton.newSavingTools),System.currentTimeMillis());
        // The subscription check comes before the write-privilege check, so a user failing both
        // sees only the subscription outcome.
        if (!isSubscriptionValid("", getString(R.string.nav_li_tools_saving)))
            return;
        if (!GlobalParams.getActiveWallet().hasWritePrivilege(GlobalParams.getCloudUserId())) {
            String errorMessages = "- " + getString(R.string.error_access_not_granted_to_edit_shared_wallet) + "\n";
            MessageDialog messageDialog = MessageDialog.getNewInstance(0, getString(R.string.error_title), errorMessages);
            messageDialog.show(getSupportFragmentManager(), "error_message");
            return;
        }
        Intent intent = new Intent(this, ActivityCU_Saving.class);
        intent.putExtra("ActivityState", 2);
        this.startActivityForResult(intent, 2008);
    }

    @Override
    public String getActionBarTitle() {
        // Set from the webViewTitle extra in initBundleData; it stays the empty string when that
        // extra is absent.
        return webViewTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On Lollipop and later, only REQUEST_SELECT_FILE results are handled here, and any other
        // request code is ignored without a message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns the chooser's result code and intent into a Uri array, or into
                // null when the user cancels, so the page's file input is always answered.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // The callback is dropped after one delivery, so a later chooser request starts
                // from a clean state.
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick, or one with no data intent, still passes null to the page so its
            // upload request finishes.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press is handled, not the release, so one back tap moves one step.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back goes through the page's own history first, and the activity closes only
                    // when there is no earlier page.
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        finish();
                    }
                    // Returning true consumes the back key, so super.onKeyDown never runs for it
                    // and onBackPressed is not triggered from here.
                    return true;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This logs on every resume, including each return from a create screen opened from the
        // report.
        AnalyticsTrackHelper.trackEvent("Notification", "Opened", "Link");
    }

    public void setValue(int progress) {
        //Hide the bar once the page has finished loading
        this.progress.setProgress(progress);
        // The WebView reports progress from 0 to 100, and the bar is hidden once it reaches 100.
        if (progress == 100) {
            this.progress.setVisibility(View.GONE);
        }
    }

    /**
     * The private constructor means only this activity creates the client; all chooser state lives
     * in the outer activity's fields.
     */
    public class MyWebViewChromeClient extends WebChromeClient {

        private MyWebViewChromeClient() {
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // A chooser still waiting from an earlier request is answered with null first, because
            // each WebView callback expects exactly one answer.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            // The callback is stored before the chooser starts, because onActivityResult reads it
            // from the field when the result arrives.
            uploadMessage = filePath;

            // createIntent builds the picker from the page's accept types and options.
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                // Returning false after clearing the field tells the WebView that no chooser
                // opened, so it will not wait on this callback.
                return false;
            }
            return true;
        }

        // Opens an image picker for a file input on WebViews that call openFileChooser
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            // These overloads have no @Override and each replaces any earlier callback without
            // answering it. Their results arrive under FILECHOOSER_RESULTCODE and are delivered
            // only on devices below Lollipop.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The GET_CONTENT intent is limited to openable image content whatever the page asked
            // for, and it is wrapped in a system chooser.
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Page progress is forwarded to the activity's bar, which hides itself at 100.
            setValue(progress);
            super.onProgressChanged(view, progress);
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is a substring match, so any URL that contains this text, query strings
            // included, closes the activity.
            if (url.contains("http://exitme")) {
                finish();
            } else

                view.loadUrl(url);

            // True is returned on both branches, so the WebView's own handling never runs: other
            // URLs are loaded into the same view by the line above.
            return true;
        }
    }



}
