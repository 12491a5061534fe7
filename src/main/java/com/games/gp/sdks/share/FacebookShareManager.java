/*
 * Connects a game to the Facebook SDK for login, friend lookup, sharing, game requests, Messenger
 * image sharing and app-event logging, all through static methods and static state. Init stores
 * the activity used by login and sharing, and returns a listener that the host must feed activity
 * results into. That listener passes each result to the pending game-request and login/share
 * CallbackManagers and then drops them, so each manager handles one result. TryLogin is the common
 * entry point: it logs in if no unexpired token exists, caches the signed-in user's profile in
 * selfInfo, and is reused by sendGameRequest. Graph requests run asynchronously and report back
 * through _Callback.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.libchina.projectsdk.ads.UnityMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookShareManager {


	/**
	 * Request code passed with the share dialog's callback registration; Init's listener forwards
	 * results without checking request codes.
	 */
	private final static int SHARE_REQUEST_CODE = 8901;
	/**
	 * Request code handed to MessengerUtils; no code here routes the result for this code.
	 */
	private final static int REQUEST_CODE_SHARE_TO_MESSENGER = 8911;
	/**
	 * Set only by Init, and used by login and sharing, so Init must run before them; other calls
	 * use AdSDKApi.GetContext instead.
	 */
	private static Activity mActivity;
	/**
	 * Holds the listener of the latest share call; each call to share overwrites it.
	 */
	private static FacebookCallback<Sharer.Result> facebookCallback = null;
	/**
	 * Created lazily by getFBLogger and reused by every event-logging method.
	 */
	private static AppEventsLogger mFBLogger = null;
    /**
     * Shared by the login and share dialog callbacks; getFbCallback creates it lazily, and Init's
     * listener sets it back to null after passing it one activity result, so the next login or
     * share gets a fresh manager.
     */
    private static CallbackManager mFbCB = null;
    /**
     * Cached profile of the logged-in user; once set, TryLogin returns it without another Graph
     * request.
     */
    private static FBUser selfInfo;
    /**
     * Set just before a game request dialog opens, and cleared by that dialog's callbacks or by
     * Init's listener.
     */
    private static CallbackManager mGameRequest = null;
    /**
     * Set to true by checkPublishPermissionGranted; nothing here resets it.
     */
    private static boolean isGrantedFacebookPublishActions = false;

    /**
     * Sends the result to the named receiver's OnResult: a JSON array of each friend's raw Graph
     * object, or an empty string when not logged in or when the response has no data array.
     */
    public static void GetFirends(final String callbackName){
        TryGetFirends(new _Callback() {
            @Override
            public void OnResult(Object obj) {
                ArrayList<FBUser>result = (ArrayList<FBUser>)obj;
                if(result == null){
                    UnityMessage.UnitySendMessage(callbackName,"OnResult","");
                }else{
                    JSONArray data = new JSONArray();
                    for (int i=0;i<result.size();i++){
                        data.put(result.get(i).rawData);
                    }
                    UnityMessage.UnitySendMessage(callbackName,"OnResult",data.toString());
                }
            }
        });
    }

    /**
     * Returns null when the Facebook SDK classes cannot be loaded, so callers must handle a
     * missing listener; mActivity is stored before that check.
     */
    public static OnResultListener Init(Activity activity) {
        mActivity = activity;
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }

        // Forwards activity results to the pending Facebook callback managers
		return new OnResultListener() {
            @Override
            public void OnResult(boolean bSuccess, Object result) {
                if(result != null && result instanceof ActivityResultData){
                    ActivityResultData data = (ActivityResultData)result;
                    if(data != null){
                        // Both managers receive the same result: the game-request manager first,
                        // then the login/share manager, and each is cleared after one use.
                        if(mGameRequest != null){
                            mGameRequest.onActivityResult(data.requestCode,data.resultCode,data.intent);
                            mGameRequest = null;
                        }

                        if(mFbCB != null){
                            mFbCB.onActivityResult(data.requestCode,data.resultCode,data.intent);
                            mFbCB = null;
                        }

                    }
                }
            }
        };
	}


    /**
     * The callback gets a cached or newly fetched FBUser on success, or null on cancel or error.
     */
    public static void Login(final _Callback callback) {
        TryLogin(callback);
    }

	public static void SendMessage(String path) {

		ShareToMessengerParams shareToMessengerParams =
				ShareToMessengerParams.newBuilder(Uri.parse("file://" + path), "image/*")
						.setMetaData("{ \"image\" : \"tree\" }")
						.build();
		MessengerUtils.shareToMessenger(
				AdSDKApi.GetContext(),
				REQUEST_CODE_SHARE_TO_MESSENGER,
				shareToMessengerParams);
	}

    /**
     * Reports null when logged out, or when the me/friends response has no JSON body or no data
     * array; otherwise it reports one FBUser per array entry, in response order.
     */
    private static void TryGetFirends(final _Callback callback){
        if(!getIsLoggedIn()){
            callback.OnResult(null);
            return;
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONArray data = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
                if(data == null){
                    callback.OnResult(null);
                    return;
                }
                ArrayList<FBUser> friends = new ArrayList<FBUser>();
                for (int i = 0; i < data.length(); i++) {
                    FBUser user = new FBUser();
                    user.Init(data.optJSONObject(i));
                    friends.add(user);
                }
                callback.OnResult(friends);
            }
        }).executeAsync();
    }

    /**
     * Uses native-app login with fallback when the Facebook app package is installed, and a web
     * view otherwise. It then runs an interactive login, or goes straight to the profile step when
     * a valid token already exists.
     */
    private static void TryLogin(final _Callback callback){
	    if(Tools.isInstall(AdSDKApi.GetContext(),"com.facebook.katana")){
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }else{
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        }

        if(!getIsLoggedIn()){
            // The login callback is registered on the shared manager from getFbCallback, so the
            // result arrives only after the host passes the activity result to Init's listener.
            LoginManager.getInstance().registerCallback(getFbCallback(), new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    Log.e("Unity","login Cancel");
                    if(callback != null){
                        callback.OnResult(null);
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e("Unity","login "+e.getMessage());
                    if(callback != null){
                        callback.OnResult(null);
                    }
                }
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    Log.e("Unity","login onSuccess");
                    // Only the recently granted permissions are checked; only publish_actions
                    // among them sets the flag.
                    checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
                    // With a cached profile no Graph request is made; if the fetch yields null,
                    // selfInfo stays null and the callback gets null even though login succeeded.
                    if(selfInfo == null){
                        getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new _Callback() {
                            @Override
                            public void OnResult(Object obj) {
                                if(obj != null){
                                    selfInfo = new FBUser();
                                    selfInfo.Init((JSONObject)obj);
                                }
                                if(callback != null){
                                    callback.OnResult(selfInfo);
                                }
                            }
                        });
                    }else{
                        if(callback != null){
                            callback.OnResult(selfInfo);
                        }
                    }
                }
            });
            // Only the public_profile read permission is requested.
            final List<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);
        }else{
            // Same profile step as after an interactive login, used when the token is already
            // valid.
            if(selfInfo == null){
                getUserInfoLogic(AccessToken.getCurrentAccessToken().getUserId(), new _Callback() {
                    @Override
                    public void OnResult(Object obj) {
                        if(obj != null){
                            selfInfo = new FBUser();
                            selfInfo.Init((JSONObject)obj);
                        }
                        if(callback != null){
                            callback.OnResult(selfInfo);
                        }
                    }
                });
            }else{
                if(callback != null){
                    callback.OnResult(selfInfo);
                }
            }
        }

    }
    /**
     * Logs each granted permission; a null or empty set leaves the flag unchanged.
     */
    private static void checkPublishPermissionGranted(Set<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        for (String per : permissions) {
            Logger.d(per);
        }
        if (permissions.contains("publish_actions")) {
            isGrantedFacebookPublishActions = true;
        }
    }

    private static AppEventsLogger getFBLogger(){
	    if(mFBLogger == null){
	        mFBLogger = AppEventsLogger.newLogger(AdSDKApi.GetContext());
        }
        return mFBLogger;
    }

    private static CallbackManager getFbCallback(){
        if(mFbCB == null){
            mFbCB = CallbackManager.Factory.create();
        }
        return mFbCB;
    }

    /**
     * Counts as logged in only when a token is present and not expired; this check does not
     * contact the server.
     */
    private static boolean getIsLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }



	/**
	 * Fetches id, name and picture for the given user id. The callback gets an empty string when
	 * the response itself is null, and null when there is no JSON body or the body has no id.
	 * Otherwise it gets the JSON object.
	 */
	private static void getUserInfoLogic(String facebookId, final _Callback callback) {
	    Bundle params = new Bundle();
        params.putString("fields", "id,name,picture");
        GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if(callback != null){
                    if(response == null){
                        callback.OnResult("");
                    }else{
                        JSONObject object = response.getJSONObject();
                        Logger.e("getRawResponse=" + response.getRawResponse());
                        if(object != null){
                            if(!object.has("id")){
                                object = null;
                            }
                        }
                        callback.OnResult(object);
                    }
                }
            }
        };
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), facebookId, params, HttpMethod.GET, requestCallback);
	    request.executeAsync();
	}

	/**
	 * The pageId is parsed as a full URI and opened only in the Facebook app. Nothing happens when
	 * that app is not installed, and any exception from starting the activity is caught and
	 * printed.
	 */
	public static void jumpToFBPage(String pageId) {
        String packageName = "com.facebook.katana";
        try {
			Activity context = AdSDKApi.GetContext();
			if (Tools.isInstall(context,packageName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage(packageName);
				intent.setData(Uri.parse(pageId));
				context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Ignores non-positive prices and logs the rest as a purchase in USD. BigDecimal.valueOf takes
	 * a double, so the float is widened first: 4.99f arrives as 4.989999771118164.
	 */
	public static void logPurchaseEvent(float price) {
        if(price <= 0){
            return;
        }

		try {
            BigDecimal amount = BigDecimal.valueOf(price);
			Currency c = Currency.getInstance("USD");
			getFBLogger().logPurchase(amount ,c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs a subscribe event with the price as its value, the order id under fb_order_id, and the
	 * currency fixed to USD; unlike the other loggers, it lets exceptions propagate.
	 */
	public static void logSubscribeEvent(String reqId, double price) {
		Bundle params = new Bundle();
		params.putString("fb_order_id", reqId);
		params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
		getFBLogger().logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, price, params);
	}

	/**
	 * An empty or null value logs the bare event name. Otherwise the value is read as a flat JSON
	 * object and each key is put in the bundle as a string via optString, so {"level":3} gives
	 * level="3". If the value is not valid JSON, the error is printed and the event is still
	 * logged with an empty bundle.
	 */
	public static void sendEvent(String name, String value) {

		Logger.i("sendEvent:" + name + " ==> " + value);
		if (TextUtils.isEmpty(value)) {
			try {
				getFBLogger().logEvent(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Bundle data = new Bundle();
			try {
				JSONObject obj = new JSONObject(value);
				Iterator<String> it = obj.keys();
				while (it.hasNext()) {
					String key = it.next();
					data.putString(key, obj.optString(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				getFBLogger().logEvent(name, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void sendFBValueEvent(String name, double value) {
		try {
			Logger.i("sendFBValueEvent:" + name + " ==> " + value);
			getFBLogger().logEvent(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in through TryLogin first, then opens a game request dialog with the message; OnSuccess
	 * receives the number of recipients, or 0 when the list is null.
	 */
	public static void sendGameRequest(final String msg, final OnShareResult callback) {
        TryLogin(new _Callback() {
            @Override
            public void OnResult(Object obj) {
                // The dialog opens only if a valid token exists after the login attempt, whatever
                // the login callback was given. Otherwise the OnShareResult gets a failure.
                if(!getIsLoggedIn()) {
                    if(callback != null){
                        callback.OnFailed("fail");
                    }
                    return;
                }
                // Stored in the static field so Init's listener can pass this dialog's activity
                // result to it.
                mGameRequest = CallbackManager.Factory.create();
                GameRequestDialog dialog = new GameRequestDialog(AdSDKApi.GetContext());
                dialog.registerCallback(mGameRequest, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onCancel() {
                        mGameRequest = null;
                        Logger.e("sendGameRequest onCancel");
                        if(callback != null){
                            callback.OnFailed("cancel");
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        mGameRequest = null;
                        Logger.e("sendGameRequest onError:"+error.getMessage());
                        if(callback != null){
                            callback.OnFailed("error");
                        }
                    }

                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        mGameRequest = null;
                        Logger.e("sendGameRequest onSuccess");
                        Logger.e("sendGameRequest onSuccess requestId="+result.getRequestId());
                        List<String> recipients = result.getRequestRecipients();
                        if(recipients != null){
                            for (int i=0;i<recipients.size();i++){
                                Logger.e("sendGameRequest onSuccess recipients>>"+recipients.get(i));
                            }
                        }
                        if(callback != null){
                            callback.OnSuccess(recipients != null ? recipients.size() : 0);
                        }
                    }
                });

                // Only the message is set on the request content.
                GameRequestContent content = new GameRequestContent.Builder()

                        .setMessage(msg)
                        .build();

                dialog.show(content);
            }
        });
    }

	/**
	 * Shares an image when imgPath names a file, and a link otherwise. The chosen content type
	 * must pass ShareDialog.canShow, or the callback gets a failure.
	 */
	public static void share(String imgPath, final OnShareResult callback) {
        ShareContent content = null;
        try {
            // Without the SDK classes the share fails at once with "fail".
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            if(callback != null){
                callback.OnFailed("fail");
            }
            return;
        }

		Logger.i("imagePath:" + imgPath);

		try {
			// Initializes the SDK with mActivity when needed; any exception here is ignored and
			// the share continues.
			if(!FacebookSdk.isInitialized()){
				FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {
					@Override
					public void onInitialized() {
						Logger.e("onInitialized");
					}
				});
			}

		}catch (Exception e){

		}

		// Built for each share, so the result reaches this call's listener.
            facebookCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    Log.e("Unity","onCancel");
                    if(callback != null){
                        callback.OnFailed("cancel");
                    }
                }
                @Override
                public void onError(FacebookException error) {
                    Log.e("Unity","onError "+error.getMessage());
                    if(callback != null){
                        callback.OnFailed("fail");
                    }
                }
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.e("Unity","onSuccess");
                    if(callback != null){
                        callback.OnSuccess("");
                    }
                }
            };

		if(!TextUtils.isEmpty(imgPath) && !"dynmic".equals(imgPath) ){
            if(ShareDialog.canShow(SharePhotoContent.class)){
                // The check looks only at the prefix, so a path already starting with file is used
                // as given.
                if(!imgPath.startsWith("file")){
                    imgPath = "file://" + imgPath;
                }
                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(Uri.parse(imgPath))
                        .build();
                content = new SharePhotoContent.Builder().addPhoto(photo).build();
                Logger.d(imgPath);
            }
        }else{
            if(ShareDialog.canShow(ShareLinkContent.class)){

                if(TextUtils.isEmpty(imgPath)){
                  String packageName =   mActivity.getPackageName();
                    String shareurl = "https://play.google.com/store/apps/details?id="+packageName;
                    // The referrer value is utm_source=FB in percent-encoded form, so it stays
                    // inside a single query parameter.
                    String storeUrl = new StringBuffer(shareurl).append("&referrer=")
                            .append("utm_source%3DFB")
                            .toString();

					content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(storeUrl))
                            .setQuote("Top 10 New Games,Free Download today!")
							.build();
				}else{

					// Carries the app id from GPSDK and the current time in milliseconds, so the
					// URL differs on every call.
					String sharedShareUrl = "http://api.gameshare.example/Fbshare?app_id="
							+ GPSDK.getAppId()
							+ "&time=" + System.currentTimeMillis();

					content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(sharedShareUrl))
							.build();
				}
            }
        }

		// content stays null when canShow rejects the chosen type, and that ends in a "fail"
		// result.
		if(content != null){
			ShareDialog shareDialog = new ShareDialog(mActivity);
			// Registered on the shared manager from getFbCallback, so facebookCallback fires only
			// after the host forwards the activity result to Init's listener.
			shareDialog.registerCallback(getFbCallback(),facebookCallback,SHARE_REQUEST_CODE);
			shareDialog.show(content);
		}else{
			if(callback != null){
				callback.OnFailed("fail");
			}			
		}
		
	} 

	/**
	 * Holder for one Graph user object; rawData keeps the source JSON that GetFirends sends on.
	 */
	public static class FBUser{
        public String id;
        public String name;
        public String avatar;
        public String gender;
        public String locale;
        public JSONObject rawData;

        /**
         * Missing string fields become empty strings. avatar is read from picture.data.url and
         * stays null if that path is absent or malformed. getUserInfoLogic does not request gender
         * or locale, so for the logged-in user they come out empty.
         */
        public void Init(JSONObject data){
            rawData = data;
            id = data.optString("id","");
            name = data.optString("name","");
            gender = data.optString("gender","");
            locale = data.optString("locale","");
            if(data.has("picture")){
                try {
                    avatar = data.getJSONObject("picture").getJSONObject("data").getString("url");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString(){
	        JSONObject data = new JSONObject();
	        try {
                data.put("id",id);
                data.put("name",name);
                data.put("gender",gender);
                data.put("locale",locale);
                data.put("icon",avatar);
            }catch (Exception e){
                e.printStackTrace();
            }
	        return data.toString();
        }
    }

}
