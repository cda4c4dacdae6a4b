/*
 * Opens a bank-gateway authentication URL from the intent extras in a JavaScript-enabled WebView
 * and inspects each loaded page for the outcome. After every page finishes, webViewClient injects
 * a script that logs the page's html innerHTML to the console with a "MAGIC" prefix. chromeClient
 * catches those messages and passes the HTML to checkAuthenticateResult. On success that method
 * sets result 1 and finishes; otherwise it shows an error snack and reloads the start URL.
 * chromeClient's progress reports also drive the progress bar through setValue.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_BankGatewayWebAuthenticate extends Activity_GeneralBase {
    public static final String KEY_AUTHENTICATE_URL = "AuthenticateURL";

    public WebView webview;
    /**
     * The start URL, loaded first and loaded again after each failed attempt.
     */
    public String defaultAuthUrl = "";
    private ProgressBar progress;

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Strips the 5-character "MAGIC" prefix. Returning true consumes the message, while
            // other console output falls through with false.
            if (consoleMessage.message().startsWith("MAGIC")) {
                String source = consoleMessage.message().substring(5);
                // this is the html received from the web view callback, check
                // whether it is the success authentication page or error page
                checkAuthenticateResult(source);
                return true;
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // setValue uses the progress bar looked up in initComponents before loadUrl is first
            // called.
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    };

    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Fires after every finished page, including intermediate redirects, so each one goes
            // through checkAuthenticateResult.
            view.loadUrl("javascript:console.log('MAGIC'+document.getElementsByTagName('html')[0].innerHTML);");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loads every navigated URL inside this same WebView; returning true marks the
            // navigation as handled here.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

            String message = "";
            // message is set only for these six codes; any other primary error leaves the dialog
            // text empty.
            if (error.getPrimaryError() == SslError.SSL_DATE_INVALID
                    || error.getPrimaryError() == SslError.SSL_EXPIRED
                    || error.getPrimaryError() == SslError.SSL_IDMISMATCH
                    || error.getPrimaryError() == SslError.SSL_INVALID
                    || error.getPrimaryError() == SslError.SSL_NOTYETVALID
                    || error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                    message = "The date of the certificate is invalid";
                } else if (error.getPrimaryError() == SslError.SSL_INVALID) {
                    message = "A generic error occurred";
                } else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
                    message = "The certificate has expired";
                } else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                    message = "Hostname mismatch";
                } else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
                    message = "The certificate is not yet valid";
                } else if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                    message = "The certificate authority is not trusted";
                }
            }

            // The load is cancelled in every case, and the dialog only tells the user why.
            handler.cancel();

            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_BankGatewayWebAuthenticate.this);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    @Override
    public String getActionBarTitle() {
        return getString(R.string.nav_li_bank_gateway_authenticate);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // The right action becomes a refresh button, handled by onRightToolClicked reloading the
        // page.
        imgRightAction.setImageResource(R.drawable.ic_refresh);
    }

    @Override
    public void onActivityFirstInit() {
        initBundle();
        initComponents();
    }

    private void initBundle() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            defaultAuthUrl = data.getString(KEY_AUTHENTICATE_URL, "");
            // When extras exist, a missing or empty URL ends the activity.
            if (defaultAuthUrl.length() == 0) {
                finish();
            }
        }
    }

    private void initComponents() {
        webview = findViewById(R.id.webView);
        // JavaScript must stay enabled for the injected console.log script that reports each
        // page's HTML.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(chromeClient);
        webview.setWebViewClient(webViewClient);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // API 19 and up render the WebView on a hardware layer; older releases use a software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Below KITKAT_WATCH a fixed desktop-browser user agent string replaces the default one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            webview.getSettings()
                    .setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.112 Safari/537.36");
        }

        progress = findViewById(R.id.progress_bar);
        // 100 matches the 0–100 range WebChromeClient reports in onProgressChanged.
        progress.setMax(100);
        webview.loadUrl(defaultAuthUrl);
    }

    @Override
    public void onRightToolClicked() {
        webview.reload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void checkAuthenticateResult(String html) {

        // Pages without "x-message=" (compared in lower case) are ignored, so ordinary pages in
        // the login flow cause no action.
        if (!html.toLowerCase().contains("x-message=")) {
            return;
        }

        // Looks for quoted result=... text. For example, "result=true" gives group 1 "true", which
        // sets result 1 and finishes.
        Pattern p = Pattern.compile("\"result=([^\"]*)\"");
        Matcher m = p.matcher(html);
        while (m.find()) {
            if (m.group(1).contains("true")) {
                // finish with success
                setResult(1);
                finish();
                return;
            }
        }

        p = Pattern.compile("\"x-message=(.*)\"");
        m = p.matcher(html);
        String x_message = "";
        while (m.find()) {
            // group(0) is the whole match, quotes included, and the last match wins. If the page
            // contains the exact English incorrect-credentials text, the localized message
            // replaces it.
            x_message = m.group(0);
            if (html.contains("Incorrect email or password!")) {
                x_message = getString(R.string.error_msg_incorrect_username_password);
                break;
            }
        }
        SnackBarHelper.showSnackOnUiThread(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Error,
                x_message);
        // Loading the start URL again lets the user retry.
        webview.loadUrl(defaultAuthUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class MyJavaScriptInterface {

        @JavascriptInterface
        public void processHTML(String html) {
        }
    }

    /**
     * Hides the bar at 100 and shows it again when a later load reports less. For example, 100
     * hides it, and a new page reporting 10 makes it visible again.
     */
    public void setValue(int progress) {
        this.progress.setProgress(progress);
        if (progress == 100) {
            this.progress.setVisibility(View.GONE);
        } else if (progress < 100 && this.progress.getVisibility() == View.GONE) {
            this.progress.setVisibility(View.VISIBLE);
        }
    }
}
