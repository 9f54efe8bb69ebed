/*
 * Shows one web page inside the app, with its URL and toolbar title read from the launching
 * intent's LAUNCH_URL and LAUNCH_TITLE extras. onCreate sets up the toolbar and then initWebView,
 * which configures the WebView settings, installs the Client and makes the first load through
 * launchURL. launchURL checks the network first and shows either the WebView or the no-connection
 * panel, whose retry button calls launchURL again. Client keeps ordinary links inside the same
 * WebView, hands mailto and tel links to other apps and drives the progress bar. Back navigation
 * steps through the page history before closing the activity with RESULT_OK.
 */
package com.melreria.decision_maker.views.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.utils.NetworkUtils;

/**
* Activity to open webpages
*/
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar progressbar;
    /**
     * Both values fall back to an empty string when the extra is absent.
     */
    private String URL, title;
    private Context mContext;
    private LinearLayout llNoInternetConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mContext = this;

        // getExtras() must be non-null here, so the activity expects to be started with at least
        // one extra.
        URL = getIntent().getExtras().getString("LAUNCH_URL", "");
        title = getIntent().getExtras().getString("LAUNCH_TITLE", "");

        Toolbar toolbar = findViewById(R.id.toolbar_web_view);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because the title is shown in the toolbar's own TextView
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txt_web_view_title = toolbar.findViewById(R.id.txt_web_view_title);
        txt_web_view_title.setText(title);

        LocalLog.d("BROWSER_URL", "" + URL);

        // Must run after setContentView, since it looks up the WebView and the no-connection views
        // from the layout.
        initWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to initialise webview components
     */
    private void initWebView() {

        llNoInternetConnection = (LinearLayout) findViewById(R.id.ll_no_internet_connection);
        Button btnRetry = (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
        // Hidden up front; launchURL decides which of the panel and the WebView is shown.
        llNoInternetConnection.setVisibility(View.GONE);

        progressbar = findViewById(R.id.progressbar_webview);
        mWebView = findViewById(R.id.webview_tmed);
        WebSettings webSettings = mWebView.getSettings();

        //enable javascript
        webSettings.setJavaScriptEnabled(true);

        //disable zooming in webview
        mWebView.getSettings().setSupportZoom(false);

        // enable file access
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        //disable storing pw and formdata if not needed
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);

        //enable database storage
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAllowContentAccess(true);
        //enable html storage if needed
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.getSettings().setBuiltInZoomControls(false);

        // Enable plugins
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Enable Zoom wherever available
        mWebView.getSettings().setSupportZoom(true);

        // Without this client, link taps would not pass through Client and the progress bar would
        // not be driven.
        mWebView.setWebViewClient(new Client());
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Runs after the other settings so these two file-URL restrictions are the final state
        // before the first load.
        fixJellyBeanIssues();

        // The first load shows the progress bar right away, before onPageStarted fires.
        launchURL(true);
    }

    /**
     *  Keep JavaScript in file URLs from accessing content of other origins or other files
     */
    protected void fixJellyBeanIssues() {
        // Any exception from these setters is logged and does not stop loading.
        try {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Method to load the webview with the url
     * @param isProgressBarShow whether to show the progress bar while loading
     */
    private void launchURL(boolean isProgressBarShow) {
        // With no network the page is not requested at all; the panel with the retry button is
        // shown until a later retry finds a connection.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mWebView.setVisibility(View.VISIBLE);
            llNoInternetConnection.setVisibility(View.GONE);
            mWebView.loadUrl(URL);
            if(isProgressBarShow){
                progressbar.setVisibility(View.VISIBLE);
            }
        } else {
            llNoInternetConnection.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry skips showing the bar here, but Client.onPageStarted still shows it once
                // loading begins.
                launchURL(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView != null) {
            // Back key steps one page back in the WebView history and consumes the event;
            // otherwise normal key handling runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With no history left, the activity reports RESULT_OK before closing, like the toolbar
        // home button does.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Class to handle webpage load events
     */
    public class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The match applies only to the scheme. Any URL starting with
            // "mailto:" or "tel:" is handed to another app.
            if (url.startsWith("mailto:")) {
                // ACTION_VIEW on a mailto URI lets a mail app compose to that address.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // If no app handles the intent, the failure is only logged and the user stays
                    // on the page.
                    view.getContext().startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    LocalLog.printStackTrace(e);
                }
                return true;
            }
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    view.getContext().startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    LocalLog.printStackTrace(e);
                }
                return true;
            }

            // All other URLs load into this same WebView, so the page history grows and back
            // navigation can return.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also shows the bar for pages reached through links and retries.
            progressbar.setVisibility(View.VISIBLE);
        }

        // Override onPageFinished
        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar.setVisibility(View.GONE);
        }
    }
}
