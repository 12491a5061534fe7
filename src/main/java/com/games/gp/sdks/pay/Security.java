package com.games.gp.sdks.pay;

import android.util.Base64;

import com.games.gp.sdks.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's JSON was signed by the store: the signature is an RSA signature
 * over the JSON text (SHA1withRSA), checked with the app's public key, which comes as a
 * base64 X.509 (SubjectPublicKeyInfo) key.
 */
public class Security {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * Returns true only when the signature verifies. An unreadable (e.g. empty) key, bad base64
	 * or a signature that does not match all answer false.
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM)
					.generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Logger.e("verifyPurchase: " + e);
			return false;
		}
	}
}
