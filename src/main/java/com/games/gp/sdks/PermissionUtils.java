/*
 * Runtime-permission helpers for an Activity. getRequestpermissions lists the app's
 * manifest-declared permissions whose last dotted segment names a field of Manifest.permission, or
 * falls back to a fixed list if reading the package fails. getNoGrantedPermission splits the
 * ungranted ones by whether a rationale should be shown. requestMultiPermissions requests the
 * no-rationale group first, otherwise the rationale group, otherwise reports success at once.
 * requestPermissionsResult turns the system's answer into a PermissionGrant callback:
 * CODE_MULTI_PERMISSION or the single request code on success, -1 otherwise.
 */
package com.games.gp.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

    public static final int CODE_READ_PHONE_STATE = 1;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Request code used for every batch request here; requestPermissionsResult routes this code to
     * requestMultiResult.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    private final static String[] defaultPermissions={
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
            Manifest.permission.GET_TASKS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS};



    /**
     * Keeps only ungranted permissions. With isRequest true it keeps those for which
     * shouldShowRequestPermissionRationale is true; with false it keeps the rest. For example, if
     * A is granted, B was denied once and C was never asked, true gives [B] and false gives [C].
     * Returns null if any permission check throws a RuntimeException.
     */
    public static ArrayList<String> getNoGrantedPermission(Activity mContext , boolean isRequest) {
        ArrayList<String> mPermissionList=new ArrayList<String>();
        ArrayList<String> list=getRequestpermissions(mContext);

        for (int i = 0; i < list.size(); i++) {
            String permission = list.get(i);

            //如果没有授予权限
            int grantResult = PackageManager.PERMISSION_GRANTED;
            try {
                grantResult = ActivityCompat.checkSelfPermission(mContext, permission);

            }
            catch (java.lang.RuntimeException e){
                // One failing check abandons the whole list; requestMultiPermissions treats null
                // as failure.
                return null;
            }



            if (grantResult != PackageManager.PERMISSION_GRANTED) {

                if(ActivityCompat.shouldShowRequestPermissionRationale(mContext, permission)){
                    if(isRequest){
                        mPermissionList.add(permission);
                    }
                }
                else {
                    if(!isRequest){
                        mPermissionList.add(permission);
                    }
                }
            }
        }

        return mPermissionList;
    }

    /**
     * The last dotted segment must name a field of Manifest.permission:
     * "android.permission.CAMERA" gives CAMERA and is kept. Names containing C2D_MESSAGE are
     * skipped. An unknown name makes getField throw, so it is logged and skipped; getField throws
     * rather than returning null, so the null check passes for every name it returns for.
     */
    private static ArrayList<String> getRequestpermissions(Activity activity) {
        ArrayList<String> permsList= new ArrayList<String>();
        try {
            //获取应用声明的所有权限
            PackageManager pm = activity.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // If the package lookup fails, or requestedPermissions is null because the manifest
            // declares none, the code throws into the outer catch and the fallback list is used.
            String[] requestedPermissions = packInfo.requestedPermissions;
            for (int i = 0; i < requestedPermissions.length; i++) {
                String perm = requestedPermissions[i];
                try {
                    //只保留Manifest.permission中定义的权限
                    int index = perm.lastIndexOf(".");
                    String permName = perm.substring(index + 1);
                    if(permName.contains("C2D_MESSAGE")) {
                        continue;
                    }
                    if(Manifest.permission.class.getField(permName) != null) {
                        permsList.add(perm);
                        Logger.e("需要申请权限:" + perm);
                    }
                }catch (Exception e) {
                    Logger.e("没有该权限:" + perm);
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {

            e.printStackTrace();
            // Anything gathered before the failure is dropped, so the result is the fallback
            // alone: the base entries (ACCESS_WIFI_STATE is added twice), plus task, location and
            // account permissions when DataCenter.hasMiPay() is true.
            permsList.clear();
            Logger.e("动态获取权限失败，使用默认的权限列表");
            permsList.add(Manifest.permission.INTERNET);
            permsList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            permsList.add(Manifest.permission.READ_PHONE_STATE);
            permsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permsList.add(Manifest.permission.ACCESS_WIFI_STATE);
            permsList.add(Manifest.permission.ACCESS_WIFI_STATE);
            permsList.add(Manifest.permission.WAKE_LOCK);
            permsList.add(Manifest.permission.VIBRATE);

            if (DataCenter.hasMiPay()) {
                permsList.add(Manifest.permission.GET_TASKS);
                permsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permsList.add(Manifest.permission.GET_ACCOUNTS);
            }
        }

        return permsList;
    }

    /**
     * 判断是否拥有写入sdcard权限
     *
     * @return
     */
    public static boolean hasStoragePermission(Activity activity) {
        return isPermissionGet(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 判断是否允许此权限
     *
     * @param permission
     * @return
     */
    public static boolean isPermissionGet(Activity activity,String permission) {
        try {
            // Any exception from the check is reported as not granted.
            return (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        }catch (java.lang.Exception e) {

            return false;
        }

    }

    public static void requestMultiPermissions(Activity mContext,final PermissionGrant grant) {
        Logger.e("requestMultiPermissions");

        // Both lists come from the same declared permissions. The no-rationale group is requested
        // first; the rationale group is requested only when the first is empty. For example, with
        // C never asked and B denied once, only [C] is requested now, and B waits for a later
        // call.
        List<String> needRequests=getNoGrantedPermission(mContext,false);
        List<String> needNoRequests=getNoGrantedPermission(mContext,true);
        // A failed permission check in either list gives the callback -1 without requesting
        // anything.
        if(needRequests==null || needNoRequests==null){
            if(grant!=null){
                grant.onPermissionGranted(-1);
            }
            return;
        }

        if (needRequests.size() > 0) {
            // The system delivers the answer to the Activity's onRequestPermissionsResult with
            // code 100, which callers can pass to requestPermissionsResult.
            ActivityCompat.requestPermissions(mContext,
                    needRequests.toArray(new String[needRequests.size()]),
                    CODE_MULTI_PERMISSION);
            Logger.d("showMessageOKCancel requestPermissions");

        }
        else if(needNoRequests.size()>0){
            ActivityCompat.requestPermissions(mContext,
                    needNoRequests.toArray(new String[needNoRequests.size()]),
                    CODE_MULTI_PERMISSION);
        }
        else {
          // The callback fires at once only when nothing is ungranted; after a request it comes
          // later, through requestPermissionsResult.
          if(grant!=null){
              grant.onPermissionGranted(CODE_MULTI_PERMISSION);
          }
        }





    }

    /**
     * Receives CODE_MULTI_PERMISSION or the single request code on success, and -1 on denial,
     * cancellation or failure.
     */
    interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Success needs every entry to be PERMISSION_GRANTED. For example, results of [GRANTED,
     * DENIED] give -1.
     */
    private static void requestMultiResult(Activity mContext,String[] permissions, int[] grantResults,PermissionGrant grant) {
        if (mContext == null) {
            return;
        }
        Logger.d("onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<>();
        ArrayList<String> notGranted = new ArrayList<>();
        // Assumes grantResults has at least as many entries as permissions. Zero entries means the
        // request was cancelled, so the callback receives -1.
        for (int i = 0; i < permissions.length; i++) {
            Logger.d("permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permissions[i]);
            }
        }

        if (notGranted.size() == 0 && grantResults.length > 0) {
            // all permissions granted
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // not granted
            grant.onPermissionGranted(-1);
        }
    }

    /**
     * Handles the result of a permission request.
     */
    public static void requestPermissionsResult(Activity mContext, int requestCode,
                                                @NonNull String[] permissions, @NonNull int[] grantResults,PermissionGrant grant) {
        if (mContext == null) {
            return;

        }
        // The batch code is checked first, so 100 never reaches the range check below.
        if (requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(mContext, permissions, grantResults,grant);
        }
        else if (requestCode<0 || requestCode>=getRequestpermissions(mContext).size()){
            return;
        }
        else if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            // Permission Denied
            grant.onPermissionGranted(-1);
        }
    }




}
