package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.games.gp.sdks.Logger;

/**
 * A view that holds the SDK's WebView. Pages load inside it, and a page asks to be closed by
 * navigating to CLOSE_URL (e.g. location.href = "gmgsdk://close"), which is not loaded but
 * handed to the onPageClose listener.
 */
public class LTWebView extends FrameLayout {

    public static final String CLOSE_URL = "gmgsdk://close";

    public interface onPageClose {
        void onClose();
    }

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public LTWebView(Context context, final onPageClose listener) {
        super(context);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(CLOSE_URL)) {
                    Logger.i("LTWebView page close");
                    listener.onClose();
                    return true;
                }
                return false;
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return mWebView;
    }
}
