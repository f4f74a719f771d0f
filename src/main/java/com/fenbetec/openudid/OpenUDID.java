/*
 * Keeps one random id per install in private preferences and hashes it with a caller's name into
 * per-corp ids. syncContext must run first: it loads the stored id or makes and commits a new one,
 * and getCorpUDID reads the static field it fills.
 */
package com.fenbetec.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * This device's open UDID, made once at random and kept in the app's preferences, and the ids
 * that each corp derives from it.
 */
public class OpenUDID {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static String openUDID;

	public static void syncContext(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		openUDID = prefs.getString(PREF_KEY, null);
		if (openUDID == null) {
			// A random long printed as 16 zero-padded hex digits; a negative value prints in its
			// unsigned form.
			openUDID = String.format("%016x", new SecureRandom().nextLong());
			prefs.edit().putString(PREF_KEY, openUDID).commit();
		}
	}

	public static String getCorpUDID(String corp) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1")
					.digest((corp + "." + openUDID).getBytes(StandardCharsets.UTF_8));
			// SHA-1 gives 20 bytes, so the positive BigInteger padded to 40 hex digits keeps any
			// leading zeros.
			return String.format("%040x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
