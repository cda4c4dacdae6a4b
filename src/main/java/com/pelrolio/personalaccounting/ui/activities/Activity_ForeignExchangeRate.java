/*
 * Shows a web page of foreign exchange rates in a WebView and mirrors the page's loading progress
 * on a progress bar. The base activity inflates the layout from getActivityLayout and then calls
 * onActivityFirstInit, which runs initComponents. That method wires a WebChromeClient whose
 * progress callbacks go through setValue into the shared progress field.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelrolio.personalaccounting.R;

public class Activity_ForeignExchangeRate extends Activity_GeneralBase {

    private ProgressBar progress;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onActivityFirstInit() {

        initComponents();

    }

    private void initComponents() {

        WebView myWebView = findViewById(R.id.webView);
        WebChromeClient webChromeClient = new MyWebViewClient();
        myWebView.setWebChromeClient(webChromeClient);

        progress = findViewById(R.id.progressBar);
        // WebChromeClient reports progress from 0 to 100, so a maximum of 100 lets each reported
        // value be passed to the bar without scaling.
        progress.setMax(100);

        // The chrome client and the progress field are set up before loading starts, so the first
        // progress callback already finds the bar ready.
        myWebView.loadUrl("http://www.eranico.com/fa/widgetcode/?pids=20-24-30-36-23-26-5-19-");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public class MyWebViewClient extends WebChromeClient {
        private MyWebViewClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Update the progress bar with page loading progress
            setValue(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    public void setValue(int newValue) {
        //this method will update the progress bar and set the new value for the progress bar
        progress.setProgress(newValue);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.nav_li_foreign_exchange);
    }

}
