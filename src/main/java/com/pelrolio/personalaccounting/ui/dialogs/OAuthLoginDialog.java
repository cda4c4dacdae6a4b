/*
 * Shows an OAuth authorization page in a WebView inside a dialog fragment, then exchanges the
 * result for a token and reports back to a listener. getNewInstance copies the configuration into
 * fields, and onCreateView inflates the layout and calls initComponents. initComponents wires the
 * WebView and loads the authorization URL built from those fields, so every setter must run before
 * the view is created. When a finished page's URL carries a code, accessTokenAsyncFunction runs
 * through ProgressTaskRunner and passes either the JSON response or an error text to the listener,
 * then dismisses the dialog.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.restService.OAuthRestAPI;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.DialogFragment;
import unnamed.ProgressTaskRunner;

public class OAuthLoginDialog extends DialogFragment {

    /**
     * onAuthenticated receives the token response object; onError receives "access_denied" from
     * the WebView or the failure text from the token request.
     */
    public interface OnOAuthDialogResultListener {
        void onAuthenticated(JSONObject jsonObject);

        void onError(String message);
    }

    public View bodyView;
    public WebView web;
    /**
     * Determinate bar with a maximum of 100, fed the 0–100 page-load progress by the chrome client
     * through setValue.
     */
    public ProgressBar progress;
    public Context mContext;
    /**
     * Hidden overlay that is made visible once a code has been captured, covering the page while
     * the token request runs.
     */
    private View circleProgressContainer;

    private int mRequestCode;
    private String mTitle;
    /**
     * Base endpoint with no query string, because initComponents appends one starting with "?".
     */
    private String authURL;
    private String tokenURL;
    private String clientId;
    private String clientSecret;
    private String responseType;
    private String redirectURL;
    private String grantType;
    private String state;
    private OnOAuthDialogResultListener onOAuthDialogResultListener;
    /**
     * Task callbacks handed to ProgressTaskRunner: onExecute yields a JSONObject on success or a
     * String message on failure, and onPostExecute branches on which one it gets.
     */
    public ProgressTaskRunner.ProgressTaskCallback<Object> accessTokenAsyncFunction = new ProgressTaskRunner.ProgressTaskCallback<Object>() {
        @Override
        public void onPreExecute(ProgressDialog dialog) {

        }

        @Override
        public Object onExecute(ProgressDialog dialog) {
            try {
                // Every exception is turned into a String return value rather than rethrown, so
                // onPostExecute always sees either the response object or a message.
                return OAuthRestAPI.requestAccessToken(getTokenURL(), getGrantType(), getRedirectURL(), getClientId(), getClientSecret(), "");
            } catch (TimeoutException e) {
                return e.getMessage();
            } catch (ExecutionException e) {
                // The class is compared with == so only an exact ServerError qualifies; then the
                // raw HTTP response body is returned as text, which lets the server's own error
                // payload reach the listener instead of the wrapper message.
                Class<?> causeObject = e.getCause().getClass();
                if (ServerError.class == causeObject) {
                    return new String(((ServerError) e.getCause()).networkResponse.data);
                }
                return e.getMessage();
            } catch (InterruptedException e) {
                return e.getMessage();
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        public void onPostExecute(ProgressDialog dialog, Object result) {
            // This is an exact class check as well, so any non-JSONObject result takes the error
            // path: it is shown as a toast and passed unchanged to onError.
            if (result != null && result.getClass() == JSONObject.class) {
                JSONObject jsonObject = (JSONObject) result;
                if (getOnOAuthDialogResultListener() != null)
                    getOnOAuthDialogResultListener().onAuthenticated(jsonObject);
            } else {
                Toast.makeText(mContext, result.toString(), Toast.LENGTH_SHORT).show();
                if (getOnOAuthDialogResultListener() != null)
                    getOnOAuthDialogResultListener().onError(result.toString());
            }
            // Runs after both branches, so the dialog closes after every token attempt whatever
            // the outcome.
            dismiss();
        }
    };

    /**
     * Each argument is stored through its setter on the new instance; the listener is held
     * directly in a field.
     */
    public static OAuthLoginDialog getNewInstance(int requestCode, String title, String authURL, String tokenURL, String clientId, String clientSecret, String redirectURL, String grantType, String responseType, String state, OnOAuthDialogResultListener onOAuthDialogResultListener) {
        OAuthLoginDialog instance = new OAuthLoginDialog();
        instance.setRequestCode(requestCode);
        instance.setTitle(title);
        instance.setAuthURL(authURL);
        instance.setTokenURL(tokenURL);
        instance.setClientId(clientId);
        instance.setClientSecret(clientSecret);
        instance.setResponseType(responseType);
        instance.setRedirectURL(redirectURL);
        instance.setState(state);
        instance.setGrantType(grantType);
        instance.setOnOAuthDialogResultListener(onOAuthDialogResultListener);
        return instance;
    }

    /**
     * Views are looked up and both clients attached before loadUrl at the end, so the progress and
     * redirect callbacks are in place for the first page.
     */
    private void initComponents(ViewGroup bodyView) {
        circleProgressContainer = bodyView.findViewById(R.id.circleProgressContainer);
        ProgressBar circleProgress = bodyView.findViewById(R.id.circleProgress);
        // Tints the indeterminate spinner by multiplying its drawable with the blue_date colour.
        circleProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.blue_date), android.graphics.PorterDuff.Mode.MULTIPLY);
        progress = bodyView.findViewById(R.id.progressBar1);
        progress.setMax(100);
        this.web = bodyView.findViewById(R.id.webView);
        // Uses a hardware layer on API 19 and above and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            this.web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            this.web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = this.web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        this.web.setWebChromeClient(new MyWebViewClient());
        this.web.setWebViewClient(new WebViewClient() {

            // Guard that makes the token request start at most once, even if more pages containing
            // "?code=" finish loading afterwards.
            public boolean authComplete = false;
            public String authCode;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the redirect carries the authorization code, exchange it for an access token
                if (url.contains("?code=") && authComplete == false) {
                    Uri uri = Uri.parse(url);
                    authCode = uri.getQueryParameter("code");
                    authComplete = true;
                    circleProgressContainer.setVisibility(View.VISIBLE);
                    ProgressTaskRunner.newInstance(mContext, "", FontHelper.getSystemTextStyleTypeFace(), false, true, accessTokenAsyncFunction).execute();
                } else if (url.contains("error=access_denied") && getOnOAuthDialogResultListener() != null) {
                    getOnOAuthDialogResultListener().onError("access_denied");
                    dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Stays empty for primary errors outside the six listed, and the alert then shows
                // no text.
                String message = "";
                if (error.getPrimaryError() == SslError.SSL_DATE_INVALID
                        || error.getPrimaryError() == SslError.SSL_EXPIRED
                        || error.getPrimaryError() == SslError.SSL_IDMISMATCH
                        || error.getPrimaryError() == SslError.SSL_INVALID
                        || error.getPrimaryError() == SslError.SSL_NOTYETVALID
                        || error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                    if (error.getPrimaryError() == SslError.SSL_DATE_INVALID)
                        message = "The date of the certificate is invalid";
                    else if (error.getPrimaryError() == SslError.SSL_INVALID)
                        message = "A generic error occurred";
                    else if (error.getPrimaryError() == SslError.SSL_EXPIRED)
                        message = "The certificate has expired";
                    else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH)
                        message = "Hostname mismatch";
                    else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID)
                        message = "The certificate is not yet valid";
                    else if (error.getPrimaryError() == SslError.SSL_UNTRUSTED)
                        message = "The certificate authority is not trusted";
                }

                // Stop loading the page and tell the user about the certificate error
                handler.cancel();
                // Only a cancel button is offered, and it closes just this alert; the login dialog
                // stays open with its load cancelled.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(message);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // The query is built by plain concatenation with no encoding, so each value is inserted as
        // given: base A, redirect R, type code, client C and state S give
        // "A?redirect_uri=R&response_type=code&client_id=C&state=S".
        this.web.loadUrl(getAuthURL() + "?redirect_uri=" + getRedirectURL() +
                "&response_type=" + getResponseType() + "&client_id=" + getClientId() + "&state=" +
                getState());
    }

    public String getAuthURL() {
        return authURL;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getGrantType() {
        return grantType;
    }

    public OnOAuthDialogResultListener getOnOAuthDialogResultListener() {
        return onOAuthDialogResultListener;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String getResponseType() {
        return responseType;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTokenURL() {
        return tokenURL;
    }

    /**
     * Keeps the attaching activity as mContext, which the toast and the progress task later use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = activity;
        } catch (ClassCastException e) {
            AnalyticsTrackHelper.trackException("oAuthLoginDialog.onAttach()",e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnDialogCompleteResult");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; requestFeature has to run before the dialog's content is set, so
        // it comes straight after creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; initComponents then wires the views and starts loading the
        // authorization page.
        View view = inflater.inflate(R.layout.dialog_auth, null);
        bodyView = view;
        initComponents((ViewGroup) bodyView);
        return bodyView;
    }

    public void setAuthURL(String authURL) {
        this.authURL = authURL;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setOnOAuthDialogResultListener(OnOAuthDialogResultListener onOAuthDialogResultListener) {
        this.onOAuthDialogResultListener = onOAuthDialogResultListener;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setTokenURL(String tokenURL) {
        this.tokenURL = tokenURL;
    }

    /**
     * Called from the chrome client; it needs initComponents to have assigned progress first.
     */
    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

    /**
     * Chrome client whose only job is forwarding page-load progress to the bar through setValue.
     */
    public class MyWebViewClient extends WebChromeClient {
        private MyWebViewClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

}
