// Stand-in for the app's absent native signing library (libAsJni): the signature is a digest of the input.
package com.galmelio.carwash.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signature is the lower-case hex MD5 of the UTF-8 bytes of the input.
 */
public class AsJni {

	public static String TServerGetSigniture(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
