package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog {

    /**
     * Created by setupWidgets; init, dismiss and onKeyDown all call it without a null check, so it
     * must exist before any of them runs.
     */
    private LTWebView mWebView = null;

    /**
     * Static, so when init sets it to false for a default page, every later instance sees the
     * change.
     */
    public static boolean isShowErrorPage = true;

    private SDKDrawableUtil util = null;
    /**
     * Read from the HOME_PAGE_URL extra by loadResource; init calls methods on it directly, so the
     * Intent must carry that extra. In default-page mode init also appends flag=1 to it in place.
     */
    private String strPageUrl = null;
    private Context mContext;
    private Intent intent;

    /**
     * The shared CookieManager, which init sets to accept cookies.
     */
    private CookieManager manager = null;
    /**
     * 是否展示默认页面
     */
    private boolean isLoadDefaultPage = false;

    /**
     * init only checks it for null to decide isLoadDefaultPage.
     */
    private String defaultPage = null;

    private boolean isNeedExitButton = false;
    /**
     * Intent extra key for the page URL that loadResource reads.
     */
    public final static String HOME_PAGE_URL = "home_page_url";
    public final static String HOME_PAGE_TITLE = "home_page_title";
    public final static String SCREEN = "screen";
    /**
     * 显示默认页面地址
     */
    public final static String PARAM_DEFAULT_PAGE_URL = "default_page_url";
    /**
     * 是否显示默认页面
     */
    public final static String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";

    /**
     * 附加参数的 KEY 列表
     */
    public final static String PARAM_KEYS = "param_key";
    /**
     * 附加参数 KEY 对应的值列表
     */
    public final static String PARAM_VALUES = "param_values";
    public final static int SCORE_PAGE = 1;

    public final static int PRIZE_PAGE = 2;

    public final static int HISTORY_SCORE_PAGE = 3;
    /**
     * Static handle on the most recently constructed dialog, set in both constructors and cleared
     * in dismiss.
     */
    public static Dialog instance = null;

    public final static int RESULT_CODE = 1001;

    public NewBrowserDialog(Context context, Intent intent) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Window features must be requested before setContentView, which setupWidgets calls, so
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = context;
        this.intent = intent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: loadResource sets strPageUrl, setupWidgets creates mWebView, and init
        // needs both to load the page.
        loadResource();
        setupWidgets();
        instance = this;
        init();
    }

    public NewBrowserDialog(Context context, Intent intent,
                            boolean isNeedExitButton) {
        // Same steps as the other constructor, but with the panel theme and a recorded exit-button
        // flag.
        super(context, android.R.style.Theme_Panel);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = context;
        this.intent = intent;
        // Assigned before setupWidgets runs, so setupWidgets sees the caller's value.
        this.isNeedExitButton = isNeedExitButton;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();
        instance = this;
        init();
    }

    // 在URL后追加一个参数
    private String addParam(String strResult, String paramName,
                            String paramValue) {

        // Adds '&' unless the URL already ends in '&' or '?', then appends name=value without
        // encoding. For example "p?x=1" with ("b","2") gives "p?x=1&b=2", and "p?" gives "p?b=2".
        // A null value is appended as the text "null".
        String strReturn = strResult;
        if (!strReturn.endsWith("&") && !strReturn.endsWith("?")) {
            strReturn += "&";
        }
        strReturn += paramName;
        strReturn += "=";
        strReturn += paramValue;
        return strReturn;
    }

    //寻找当前位置以前需要的并且可以后退多少步
    private int findStepShouldBack() {
        WebBackForwardList bl = mWebView.getWebView().copyBackForwardList();
        int step = -0;
        int current = bl.getCurrentIndex();
        // If every entry from the current one down to index 0 is local, the loop ends at -1 and
        // the offset equals -(current+1). That offset points past the first entry, so
        // canGoBackOrForward rejects it in onKeyDown.
        while (current >= 0) {
            String url = bl.getItemAtIndex(current).getUrl();
            if (!url.contains("file:///")) {
                break;
            } else {
                step -= 1;
                current -= 1;
            }
        }

        return step;
    }

    /**
     * 组织参数，返回URL
     */
    private String formatUrl(String url, Bundle bundle) {
        String formattedUrl = url;
        if (!formattedUrl.contains("?")) {
            formattedUrl += "?";
        }

        if (bundle != null) {
            if (bundle.containsKey(PARAM_KEYS) &&
                    bundle.containsKey(PARAM_VALUES)) {
                ArrayList<String> keys = bundle.getStringArrayList(
                        PARAM_KEYS);
                ArrayList<String> values = bundle.getStringArrayList(
                        PARAM_VALUES);
                // Pairs keys and values by index up to the shorter list. With 3 keys and 2 values,
                // only the first 2 pairs are added.
                int size = keys.size() > values.size() ? values.size()
                        : keys.size();
                for (int i = 0; i < size; i++) {
                    formattedUrl = addParam(formattedUrl, keys.get(i), values.get(i));
                }

            }
        }

        // The fixed parameters always follow any caller pairs, and nothing removes duplicates. The
        // app id is sent under both "appid" and "app_id".
        formattedUrl = addParam(formattedUrl, "appid",
                String.valueOf(GPSDK.getAppId()));
        formattedUrl = addParam(formattedUrl, "app_id",
                String.valueOf(GPSDK.getAppId()));
        formattedUrl = addParam(formattedUrl, "api",
                String.valueOf(Constants.api));
        formattedUrl = addParam(formattedUrl, "language",
                Locale.getDefault().getLanguage());
        formattedUrl = addParam(formattedUrl, "country", Locale.getDefault()
                .getCountry());
        formattedUrl = addParam(formattedUrl, "channel_id",
                Utils.getChannelId(mContext));
        formattedUrl = addParam(formattedUrl, "version", Utils.getVersion(mContext));
        formattedUrl = addParam(formattedUrl, "versionCode",
                String.valueOf(Utils.getVersionCode(mContext)));

        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // The subtracted amount is getWidth(80) or getWidth(120), twice the getWidth(40) or
        // getWidth(60) margin setupWidgets sets on each side, chosen by the same flag. Height also
        // uses getWidth.
        if (Constants.isNeedFrame) {
            formattedUrl = addParam(formattedUrl, "width",
                    String.valueOf(displayMetrics.widthPixels - this.getWidth(80)));
            formattedUrl = addParam(formattedUrl, "height",
                    String.valueOf(displayMetrics.heightPixels - this.getWidth(80)));
        } else {
            formattedUrl = addParam(formattedUrl, "width",
                    String.valueOf(displayMetrics.widthPixels - this.getWidth(120)));
            formattedUrl = addParam(formattedUrl, "height",
                    String.valueOf(displayMetrics.heightPixels - this.getWidth(120)));
        }

        formattedUrl = addParam(formattedUrl, "densityDpi",
                String.valueOf(displayMetrics.densityDpi));
        formattedUrl = addParam(formattedUrl, "density",
                String.valueOf(displayMetrics.density));

        formattedUrl = addParam(formattedUrl, "regTime",
                String.valueOf(Global.regTime));

        // Carries the certificate serial number from getSingInfo, or "" if reading it failed.
        formattedUrl = addParam(formattedUrl, "singing", getSinging());

        // The token parameter is always sent empty.
        formattedUrl = addParam(formattedUrl, "token",
                "");

        return formattedUrl;
    }

    private String getSinging() {
        return getSingInfo(mContext);
    }

    private void setFunction() {
    }

    @Override
    public void dismiss() {

        // Stops any page load before the window goes away.
        if (mWebView.getWebView() != null)
            mWebView.getWebView().stopLoading();
        instance = null;
        // Static flag, reset here so the next dialog starts in framed mode for both its margins
        // and its reported width and height.
        Constants.isNeedFrame = true;
        super.dismiss();

    }

    public String getSingInfo(Context context) {
        String signNumber;
        try {
            PackageManager manager = context.getPackageManager();
            // Reads only the first signing certificate of this app's own package. Any exception,
            // such as a missing package or an empty signature array, results in "".
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // 只取第一个签名
            byte[] msgDigest = info.signatures[0].toByteArray();
            signNumber = parseSignature(msgDigest);
        } catch (Exception e) {
            e.printStackTrace();
            signNumber = "";
        }
        return signNumber;
    }

    protected void init() {
        util = SDKDrawableUtil.getInstance(mContext);
        // Creates the cookie sync singleton for this context before CookieManager is used.
        CookieSyncManager.createInstance(mContext);
        manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // 是否展示默认页面
            if (bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE) && bundle.containsKey(PARAM_DEFAULT_PAGE_URL)) {
                isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
                defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);
                // 未设置默认展示url时不展示默认页面
                if (defaultPage == null) {
                    isLoadDefaultPage = false;
                } else {
                    // Turns off the static error-page flag, which affects every instance.
                    isShowErrorPage = false;
                    isLoadDefaultPage = true;
                }
            }
        }

        if (isLoadDefaultPage) {
            String localUrl = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
            if (!strPageUrl.contains("?")) {
                strPageUrl += "?flag=1";
            } else {
                strPageUrl += "&flag=1";
            }
            localUrl += "?" + formatUrl(strPageUrl, bundle);
            mWebView.getWebView().loadUrl(localUrl);
        } else {
            // bundle may be null here; formatUrl then adds only the fixed parameters.
            mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
        }
        setFunction();
    }

    public void loadResource() {
        util = SDKDrawableUtil.getInstance(mContext);
        strPageUrl = intent.getStringExtra(HOME_PAGE_URL);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Only a back-key press is handled here; every other key goes to the default Dialog
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebBackForwardList bl = mWebView.getWebView().copyBackForwardList();
            int current = bl.getCurrentIndex();
            // Empty history or a current entry without a URL leaves the key to the default
            // handling.
            if (bl == null || bl.getSize() == 0 || bl.getCurrentItem() == null
                    || bl.getCurrentItem().getUrl() == null) {
                return super.onKeyDown(keyCode, event);
            }
            try {
                // On a local entry, histories of two or fewer entries fall back to the default
                // handling. Longer ones go back past the whole run of local entries.
                if (bl.getCurrentItem().getUrl().contains("file:///")) {
                    if (bl.getSize() <= 2) {
                        return super.onKeyDown(keyCode, event);
                    } else {
                        current = findStepShouldBack();
                    }
                } else {
                    // On a remote entry, a local previous entry is skipped as well. In [http A,
                    // file B, http C] at C the offset is -2, which lands on A. At index 0 the
                    // offset -1 cannot be taken, so default handling follows.
                    if (current >= 1) {
                        current--;
                        String browseUrl = bl.getItemAtIndex(current).getUrl();
                        if (browseUrl.contains("file:///")) {
                            current = -2;
                        } else {
                            current = -1;
                        }
                    } else {
                        current = -1;
                    }
                }

                if (current < 0) {

                    // Moves by the computed negative offset when the WebView allows it and returns
                    // true to consume the key.
                    if (mWebView.getWebView().canGoBack()
                            && mWebView.getWebView().canGoBackOrForward(
                            current)) {
                        mWebView.getWebView().goBackOrForward(current);
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else {
                    if (mWebView.getWebView().canGoBack()) {
                        mWebView.getWebView().goBack();
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading history or navigating falls back to the default
                // handling.
                Logger.printStackTrace(e);
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //解析转换数字签名
    public String parseSignature(byte[] signature) {
        String signNumber = "";
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            // The serial number is returned as a decimal string. Only CertificateException is
            // caught here; other exceptions propagate to getSingInfo, which returns "".
            BigInteger BigIntSign = cert.getSerialNumber();

            signNumber = BigIntSign.toString();
            System.out.println("signNumber:" + signNumber);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return signNumber;
    }

    // 主要的初始化控件
    public void setupWidgets() {
        // 最外层添加背景的布局autoNetRootLayout　
        RelativeLayout autoNetRootLayout = new RelativeLayout(mContext);
        autoNetRootLayout.setPadding(0, 0, 0, 0);
        autoNetRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        // 内容布局
        RelativeLayout autoNetContentLayout = new RelativeLayout(mContext);
        // The content area is inset by getWidth(40) on each side when framed, and by getWidth(60)
        // otherwise.
        RelativeLayout.LayoutParams autoNetLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (Constants.isNeedFrame) {
            autoNetLayoutParams.setMargins(this.getWidth(40), this.getWidth(40),
                    this.getWidth(40), this.getWidth(40));
        } else {
            autoNetLayoutParams.setMargins(this.getWidth(60),
                    this.getWidth(60), this.getWidth(60), this.getWidth(60));
        }
        autoNetContentLayout.setLayoutParams(autoNetLayoutParams);
        // 背景布局
        RelativeLayout bgLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        bgLayout.setLayoutParams(bgLp);

        // The frame background is set only in framed mode.
        if (Constants.isNeedFrame) {
            bgLayout.setBackgroundDrawable(util.getDrawable(
                    "assets/adImg/draw_browser_bg.png", scale));
        }

        // On the constructor's call mWebView is still null. On a repeat call the old view's load
        // is stopped before it is replaced.
        if (mWebView != null) {
            mWebView.getWebView().stopLoading();
            mWebView = null;
        }

        // The page's close button dismisses this dialog, which also stops loading and clears
        // instance.
        mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {

            @Override
            public void onClose() {
                // 当点击页面中的关闭按钮时要做的事
                NewBrowserDialog.this.dismiss();

            }

        });

        RelativeLayout.LayoutParams webViewRLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(webViewRLP);
        autoNetContentLayout.addView(mWebView);

        if (isNeedExitButton) {
        }
        // bgLayout is added after the content layout, so it is drawn on top of the web view and
        // fills the whole root.
        autoNetRootLayout.addView(autoNetContentLayout);
        autoNetRootLayout.addView(bgLayout);
        setContentView(autoNetRootLayout);

        Window mWindow = getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        android.view.WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.width = dm.widthPixels;
        wl.height = dm.heightPixels;
    }
}
