/*
 * Builds its layout in code: a full-screen WebView with JavaScript and DOM storage enabled, plus
 * an optional close button in the top end corner. Every in-page navigation goes through
 * checkRedirect. Ordinary pages keep loading in the WebView, and only URLs that start with the
 * redirect URI held in NeoData are intercepted. The WebView is destroyed along with the activity.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

/**
 * In-app web page for support, questionnaire, payment wall and the Discord sign-in. Extras:
 * "webUrl" (the page) and "showCloseView" (adds a close button). When the page navigates to the
 * configured Discord redirect URI, the activity finishes with RESULT_OK and the extra "code".
 */
public class SupportActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("webUrl");
        NeoLog.i("SupportActivity webUrl:" + url);

        RelativeLayout layout = new RelativeLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Returning false keeps the navigation inside this WebView instead of handing the link to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkRedirect(url);
            }
        });
        layout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (getIntent().getBooleanExtra("showCloseView", false)) {
            // The button is 25dp converted to pixels; at density 2.0 that is 50 px, with 25 px
            // margins on every side.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(size, size);
            closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            closeParam.setMargins(size / 2, size / 2, size / 2, size / 2);
            Button closeView = new Button(this);
            closeView.setBackground(new BitmapDrawable(getResources(), ResUtil.getBitmap(this, "fenlevo/img/delet")));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            layout.addView(closeView, closeParam);
        }
        setContentView(layout);
        webView.loadUrl(url);
    }

    /**
     * Discord sign-in ends on the redirect URI; its "code" query parameter goes back to
     * DiscordManager through onActivityResult.
     */
    private boolean checkRedirect(String url) {
        String redirectUri = NeoData.getInstance().getDiscordUrl();
        // With no redirect URI set, every URL loads normally; the match is a plain prefix test, so
        // any query after the URI is allowed.
        if (TextUtils.isEmpty(redirectUri) || url == null || !url.startsWith(redirectUri)) {
            return false;
        }
        Intent data = new Intent();
        // getQueryParameter decodes the value and gives null when there is no code parameter; for
        // example, a URL ending in ?code=abc yields abc.
        data.putExtra("code", Uri.parse(url).getQueryParameter("code"));
        setResult(RESULT_OK, data);
        finish();
        // True stops the WebView from loading the redirect page itself.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's native resources before the activity is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
