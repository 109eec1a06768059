package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_Policy_activity extends Activity {

    WebView mWebView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the call
        // throws.
        requestWindowFeature(1);
        setContentView(R.layout.privacy_policy);
        this.mWebView = (WebView) findViewById(R.id.webview);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Shown until the first onPageFinished. Later page loads find it already dismissed.
        progressDialog = ProgressDialog.show(this, "Please Wait...", "Loading...");
        this.mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String str) {
                if (Privacy_Policy_activity.this.progressDialog.isShowing()) {
                    Privacy_Policy_activity.this.progressDialog.dismiss();
                }
            }

            // Every failed load reuses the single dialog created above, with str as its message.
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(str);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                alertDialog.show();
            }

            // Returning true after loadUrl keeps every followed link inside this WebView instead
            // of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                webView.loadUrl(str);
                return true;
            }
        });

        mWebView.loadUrl(WelbeVex_Const.PRIVACY_POLICY);
    }

}
