/*
 * Builds request URLs by appending identity and device parameters to a base URL. formatUrl always
 * appends its full parameter set, including the signing certificate serial that getSingInfo
 * obtains through parseSignature. getUrlConfig appends only those parameters whose names do not
 * already occur in the URL. The singleton keeps the Context from the first getInstance call and
 * uses it for package, channel and version lookups.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {

	private static UrlUtils instance = null;
	private Context context = null;
	
	private UrlUtils(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Later calls ignore their argument and return the instance built with the first Context.
	 */
	public static UrlUtils getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new UrlUtils(context);		
		}
		
		return instance;
	}
	
	/**
	 * Adds "&" unless the URL already ends in "&" or "?". Appending uuid=1 turns "x?" into
	 * "x?uuid=1" and "x?a=1" into "x?a=1&uuid=1".
	 */
	private String addParam(String url,String key,String value)
	{
		if(!url.endsWith("&") && !url.endsWith("?"))
		{
			url = url+"&";
		}
		
		url = url + key+"="+value;
		
		return url;
	}
	
	public String formatUrl(String url)
	{
		if(!url.contains("?"))
		{
			url = url + "?";
		}
		
		url = addParam(url,"uuid",Utils.getUuid());
		url = addParam(url,"uid",GPSDK.getUid());
		url = addParam(url,"app_id",String.valueOf(GPSDK.getAppId()));
		url = addParam(url,"language",Locale.getDefault().getLanguage());
		url = addParam(url,"country",Locale.getDefault().getCountry());
		url = addParam(url,"channel_id",Utils.getChannelId(context));
		url = addParam(url,"version",Utils.getVersion(context));
		url = addParam(url,"versionCode",String.valueOf(Utils.getVersionCode(context)));
		url = addParam(url,"regTime",""+Global.regTime);
		
		url = addParam(url,"singing",getSinging());
		// Here token is sent as an empty string; getUrlConfig is the path that sends
		// GPSDK.getToken().
		url = addParam(url,"token","");
		return url;
	}

	private String getSinging() {
		return getSingInfo(context);
	}
	
	/**
	 * Reads only the first signature of the running package. Any exception, including one from an
	 * empty signature array, returns an empty string.
	 */
	public String getSingInfo(Context act) {
		 String signNumber = "";
		    try {
		        PackageManager pm = act.getPackageManager();
		        PackageInfo packageInfo =
		       pm.getPackageInfo (act.getPackageName (),PackageManager.GET_SIGNATURES);
		        Signature sigs[ ] = packageInfo.signatures;
		        Signature sig = sigs[0];
				signNumber = parseSignature (sig.toByteArray ());
			} catch (Exception e) {
				e.printStackTrace();
				signNumber = "";
			}
		    return signNumber;
		}
	
	public String getUrlConfig(String strUrl) {
        String value = strUrl;

        if (!value.contains("?")) {
            value += "?";
        }

        // These are plain substring tests on the whole URL, so a name that appears anywhere, even
        // inside a value, stops that parameter from being added. Each append here brings its own
        // "&", so "host/a" becomes "host/a?&uid=…".
        if (!value.contains("?uid=") && !value.contains("&uid=")) {
        	value += "&uid=" + GPSDK.getUid();
        }

        if (!value.contains("channel_id")) {
        	value += "&channel_id=" + GPSDK.getChannelId();
        }

        if (!value.contains("app_id")) {
        	value += "&app_id=" + String.valueOf(GPSDK.getAppId());
        }

        if (!value.contains("token")) {
        	value += "&token=" + GPSDK.getToken();
        }

        if (!value.contains("uuid")) {
            value += "&uuid=" + Utils.getUuid();
        }

        return value;
    }
	
	/**
	 * Returns the X.509 certificate serial number in decimal. Returns an empty string when the
	 * bytes do not parse as a certificate.
	 */
	public String parseSignature(byte[] signature) {  
        String signNumber = "";
		try {
			CertificateFactory certFactory = CertificateFactory  
					.getInstance("X.509");  
			X509Certificate cert = (X509Certificate) certFactory  
					.generateCertificate(new ByteArrayInputStream(signature));  
			BigInteger serialNumber = cert.getSerialNumber ();
			signNumber = serialNumber.toString ();
			System.out.println("signNumber:"+signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return signNumber;
	} 
}
