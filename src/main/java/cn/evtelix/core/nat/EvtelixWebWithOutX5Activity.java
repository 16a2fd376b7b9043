/*
 * Shows the pay page in the system WebView under a close button and reports the pay result once to
 * EvtelixSdkImplCallback.onPayFinish. The page's script calls the EvtelixPay bridge, whose call is
 * moved to the UI thread before onPayResult reports it and finishes the activity. If the activity
 * finishes with no result, onDestroy reports -1 as a cancel instead. mResultReported keeps these
 * two paths from both reporting.
 */
package cn.evtelix.core.nat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evtelix.core.EvtelixCoreSdk;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 支付网页（系统 WebView）：网页通过 JavaScript 接口 EvtelixPay.payResult(code, msg) 告知支付结果，
 * 没有结果就关闭时按取消处理
 */
public class EvtelixWebWithOutX5Activity extends Activity {

    private static final String KEY_URL = "url";

    private WebView mWebView;
    /**
     * Set by whichever of onPayResult or onDestroy reports first; both read and write it on the UI
     * thread, so the later path is skipped.
     */
    private boolean mResultReported;

    /**
     * Callers pass the full page URL; it travels in the intent extra that onCreate reads back.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, EvtelixWebWithOutX5Activity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtelixCoreSdk.getInstance().setScreenOrientation(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Page script reaches PayBridge as the global EvtelixPay, which only works because
        // JavaScript was enabled on the line above.
        mWebView.addJavascriptInterface(new PayBridge(), "EvtelixPay");
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        String url = getIntent().getStringExtra(KEY_URL);
        Logger.d("pay page " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, so a back press counts as leaving, and then as a
        // cancel, only when no history is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a real finish counts as a cancel; a destroy for recreation, where isFinishing is
        // false, reports nothing.
        if (!mResultReported && isFinishing()) {
            mResultReported = true;
            EvtelixSdkImplCallback.onPayFinish(-1, "支付取消");
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void onPayResult(int code, String msg) {
        // A second payResult from the page, or one arriving after a cancel was reported, is
        // ignored.
        if (mResultReported) {
            return;
        }
        mResultReported = true;
        EvtelixSdkImplCallback.onPayFinish(code, msg);
        finish();
    }

    class PayBridge {
        @JavascriptInterface
        public void payResult(final int code, final String msg) {
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the UI thread where the flag, the callback and finish are handled.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPayResult(code, msg);
                }
            });
        }
    }
}
