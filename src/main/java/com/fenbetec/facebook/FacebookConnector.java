/*
 * Wraps one Facebook client with the activity, context and permission list it needs, so the game
 * can sign in, sign out and open dialogs. Sign-in and dialogs both get their listener from
 * messageBack, which tells the native game by the given callback name, with no parameters, only
 * when the step completes; a cancel sends nothing.
 */
package com.fenbetec.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.android.Facebook;

/**
 * Holds the game's Facebook client and messages the native game back, through AndroidNDKHelper,
 * when a sign-in or a dialog completes.
 */
public class FacebookConnector {
	public Facebook facebook;
	private Activity activity;
	private Context context;
	private String[] permissions;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void login(String callback) {
		facebook.authorize(activity, permissions, messageBack(callback));
	}

	public void logout() {
		facebook.logout(context);
	}

	public void dialog(String action, Bundle parameters, String callback) {
		facebook.dialog(activity, action, parameters, messageBack(callback));
	}

	private Facebook.DialogListener messageBack(final String callback) {
		return new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				// A null callback makes completion silent.
				if (callback != null)
					AndroidNDKHelper.SendMessageWithParameters(callback, null);
			}

			public void onCancel() {
			}
		};
	}
}
