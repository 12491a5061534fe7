/*
 * Shows a full-screen exit prompt, built in code around a promotional bitmap, with buttons to
 * quit, browse more games and, in landscape, cancel. The constructor stores the item and bitmap,
 * builds the views, then logs an "exit_show" event. Banner and "More games" clicks log their own
 * events the same way before acting. Each log goes through ADNet.SendAdResult on a new background
 * thread, because it does a network post. Orientation is judged from the display metrics and
 * drives both the banner size and the button row layout, and dismissing recycles the bitmap.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

public class ExitDialog extends Dialog {
    private Context mContext;
    private ExitPushItem mItem;
    private DisplayMetrics mDisplayMetrics;
    private Bitmap mBitmap;

    public ExitDialog(Context context, ExitPushItem item, Bitmap bitmap) {
        // The translucent, title-less fullscreen theme lets the black parent layout cover the
        // whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mItem = item;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        mBitmap = bitmap;
        // InitUI reads mBitmap and mDisplayMetrics, so both must be set before this call.
        InitUI();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String firstUrl = mItem.linkUrl;
                // Only the part before the first '&' is logged, so "page?id=7&src=x" becomes
                // "page?id=7"; linkUrl must be non-null or this thread throws.
                if (firstUrl.contains("&")) {
                    firstUrl = firstUrl.substring(0, firstUrl.indexOf("&"));
                }
                final String result = ADNet.getInstance().SendAdResult("exit_show", PushType.Null, 0, firstUrl);
                Logger.i("send exit_show result : " + result);
            }
        }).start();

    }

    private void InitUI() {
        RelativeLayout parentLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setBackgroundColor(Color.BLACK);
        parentLayout.setLayoutParams(params);

        RelativeLayout tipsLayout = new RelativeLayout(mContext);
        // The ids 1, 2 and 3 tie the RelativeLayout rules together. The tips row sits above view 2
        // (the banner) and the button row below it, so the centred banner has the text above and
        // the buttons beneath.
        tipsLayout.setId(1);
        RelativeLayout.LayoutParams size = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        size.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        size.addRule(RelativeLayout.ABOVE, 2);
        tipsLayout.setLayoutParams(size);
        parentLayout.addView(tipsLayout);

        RelativeLayout bannerLayout = new RelativeLayout(mContext);
        bannerLayout.setId(2);
        size = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        size.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerLayout.setLayoutParams(size);
        parentLayout.addView(bannerLayout);

        // Landscape fixes the banner height as a share of the screen height and scales the width
        // by the bitmap's aspect ratio; portrait does the reverse. Casting to int truncates both
        // results.
        int width, height;
        if (isHorizontal()) {
            int fullHeight = (int) (0.6944444f * mDisplayMetrics.heightPixels);
            Logger.d("densityDpi:" + mDisplayMetrics.densityDpi);
            Logger.d("density:" + mDisplayMetrics.density);
            Logger.d("scaledDensity:" + mDisplayMetrics.scaledDensity);
            Logger.d("xdpi:" + mDisplayMetrics.xdpi);
            Logger.d("ydpi:" + mDisplayMetrics.ydpi);
            width = (int) ((fullHeight * 1.0f) / mBitmap.getHeight() * mBitmap.getWidth());
            height = fullHeight;
        } else {
            // Example: a 720-pixel-wide portrait screen gives width 640, and a 600x400 bitmap then
            // gets height 640/600*400 = 426 after truncation.
            int fullWidth = (int) (0.8888889f * mDisplayMetrics.widthPixels);
            height = (int) ((fullWidth * 1.0f) / mBitmap.getWidth() * mBitmap.getHeight());
            width = fullWidth;
        }
        // size the banner to keep the bitmap's aspect ratio
        size.width = width;
        size.height = height;
        // size is reassigned to new params here, while the banner keeps the object changed just
        // above, so that width and height still apply at layout.
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weights in each branch add up to this sum. Landscape uses spacer 1.6, Yes 0.7, More
        // games 1.4, Cancel 0.7 and spacer 1.6 (total 6); portrait uses Yes 2.0 and More games
        // 4.0.
        buttonLayout.setWeightSum(6);
        buttonLayout.setId(3);
        buttonLayout.setPadding(25, 8, 25, 8);
        size = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        size.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        size.addRule(RelativeLayout.BELOW, 2);
        buttonLayout.setLayoutParams(size);
        parentLayout.addView(buttonLayout);

        TextView tipsText = new TextView(mContext);
        tipsText.setText("Are you sure to exit?");
        tipsText.setTextColor(Color.WHITE);
        tipsText.setTextSize(24);
        RelativeLayout.LayoutParams tipsLy = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsLy.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipsText.setLayoutParams(tipsLy);
        tipsLayout.addView(tipsText);

        ImageView bannerImage = new ImageView(mContext);
        RelativeLayout.LayoutParams bannerImageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerImage.setLayoutParams(bannerImageParams);
        bannerImage.setImageBitmap(mBitmap);
        bannerLayout.addView(bannerImage);

        bannerImage.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String firstUrl = mItem.linkUrl;
                        if (firstUrl.contains("&")) {
                            firstUrl = firstUrl.substring(0, firstUrl.indexOf("&"));
                        }
                        final String result = ADNet.getInstance().SendAdResult("exit_click", PushType.Null, 0, firstUrl);
                        Logger.i("send click result : " + result);
                    }
                }).start();
                // Runs on the UI thread right after the log thread starts, so the click action
                // does not wait for the log request.
                ExitPushManager.getInstance().OnClick(mItem);
            }
        });

        Button moreGameBtn = new Button(mContext);
        moreGameBtn.setText("More games");
        setBlueDrawable(moreGameBtn);
        LinearLayout.LayoutParams moreGameBntLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moreGameBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // No link is involved for this button, so an empty URL is logged.
                        String firstUrl = "";
                        final String result = ADNet.getInstance().SendAdResult("exit_more", PushType.Null, 0, firstUrl);
                        Logger.i("send exit_more result : " + result);
                    }
                }).start();

                // Falls back to a web page when the app wall can't show; its screen parameter uses
                // GPSDK.staIshorizontal rather than isHorizontal().
                if (AdSDKApi.canAppWallShow()) {
                    AdSDKApi.showAppWall();
                } else {
                    String more_url = "https://aaa.aaa.aaah5?screen=" + (GPSDK.staIshorizontal ? "1" : "2");
                    Tools.showWebViewByDialog(more_url, null);
                }
            }
        });

        Button yesBtn = new Button(mContext);
        yesBtn.setTextColor(Color.WHITE);
        yesBtn.setText("Yes");
        LinearLayout.LayoutParams yesBntLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Children are added to the row in order, so this spacer becomes the leftmost slot, before
        // Yes and More games.
        if (isHorizontal()) {
            RelativeLayout nullTextLayout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams nullTLLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nullTLLayout.weight = 1.6f;
            nullTextLayout.setLayoutParams(nullTLLayout);
            buttonLayout.addView(nullTextLayout);

            setGrayDrawable(yesBtn);
            moreGameBntLayout.weight = 1.4f;
            yesBntLayout.weight = 0.7f;
            moreGameBntLayout.setMargins(12, 0, 12, 0);
        } else {

            // Portrait has no Cancel button; instead, this icon in the banner's top-left corner
            // dismisses the dialog.
            ImageView closeIcon = new ImageView(mContext);
            RelativeLayout.LayoutParams btnlayout;
            btnlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeIcon.setLayoutParams(btnlayout);
            btnlayout.setMargins(8, 8, 8, 8);
            btnlayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            btnlayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            closeIcon.setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext)
                    .getDrawable("assets/ad/shell_close.png"));

            bannerLayout.addView(closeIcon);
            closeIcon.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // In portrait, Yes is drawn as underlined text on a transparent background instead of
            // as a gray button.
            yesBtn.setBackgroundColor(Color.TRANSPARENT);
            yesBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            moreGameBntLayout.weight = 4.0f;
            yesBntLayout.weight = 2.0f;
        }

        yesBtn.setLayoutParams(yesBntLayout);
        buttonLayout.addView(yesBtn);
        moreGameBtn.setLayoutParams(moreGameBntLayout);
        buttonLayout.addView(moreGameBtn);
        yesBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ends the whole process at once rather than finishing an activity, so no further
                // callbacks run.
                System.exit(0);
            }
        });

        // Landscape appends Cancel and a trailing spacer after More games, giving a symmetric row
        // whose weights total 6.
        if (isHorizontal()) {
            Button cancelBtn;
            LinearLayout.LayoutParams cancelBntLayout;
            cancelBtn = new Button(mContext);
            cancelBtn.setText("Cancel");
            cancelBntLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cancelBntLayout.weight = 0.7f;
            cancelBtn.setLayoutParams(cancelBntLayout);
            setGrayDrawable(cancelBtn);
            cancelBtn.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonLayout.addView(cancelBtn);

            RelativeLayout nullTextLayout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams nullTLLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nullTLLayout.weight = 1.6f;
            nullTextLayout.setLayoutParams(nullTLLayout);
            buttonLayout.addView(nullTextLayout);
        }
        setContentView(parentLayout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Once recycled, the bitmap can't be drawn, so this dialog must not be shown again after
        // dismissal. The null check makes a second dismiss harmless.
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    protected boolean isHorizontal(){
        // A square screen counts as portrait because the comparison is strict.
        return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels;
    }

    public void setBlueDrawable(View view) {
        Utils.setViewColorDrawable(view, Color.BLUE);
    }

    public void setGrayDrawable(View view) {
        Utils.setViewColorDrawable(view, Color.GRAY);
    }

}
