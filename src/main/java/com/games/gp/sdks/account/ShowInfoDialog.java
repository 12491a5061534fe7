package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Shows one web page full screen. Back steps back in the page's history and closes the dialog
 * at its start; the page can also close it itself (see LTWebView).
 */
public class ShowInfoDialog extends Dialog {

    private LTWebView mWebView;

    public ShowInfoDialog(Context context, String webUrl) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new LTWebView(context, new LTWebView.onPageClose() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
        setContentView(mWebView);
        mWebView.getWebView().loadUrl(webUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.getWebView().canGoBack()) {
            mWebView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
