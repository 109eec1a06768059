/*
 * Shows the privacy policy page in a WebView, with a progress dialog that closes when a page
 * finishes loading and an alert that reports load errors.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_Policy_activity extends Activity {

    WebView mWebView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window.FEATURE_NO_TITLE must be requested before setContentView, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);
        this.mWebView = findViewById(R.id.webview);
        // JavaScript stays enabled for every page loaded in this WebView, including followed
        // links.
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // This form of show makes the dialog non-cancelable, so it stays up until the first page
        // finishes.
        progressDialog = ProgressDialog.show(this, "Please Wait...", "Loading...");
        this.mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                // onPageFinished runs for every page, including followed links; the isShowing
                // check makes every call after the first do nothing.
                if (Privacy_Policy_activity.this.progressDialog.isShowing()) {
                    Privacy_Policy_activity.this.progressDialog.dismiss();
                }
            }

            // Every failed load reuses the single dialog created above, with the description as
            // its message.
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The listener is empty; tapping OK still closes the dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                alertDialog.show();
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link opens inside this WebView instead of another app; returning true
                // tells the WebView the load was handled here.
                webView.loadUrl(url);
                return true;
            }
        });

        mWebView.loadUrl(WelbeVex_Const.PRIVACY_POLICY);
    }

}
