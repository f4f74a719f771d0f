// Stand-in for Facebook's Android client, whose services can't be had here: the sign-in is started
// for a result that comes back to the activity, a dialog is a plain alert, and the Graph is answered
// from JSON files in the folder that the system property facebook.graph names.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Facebook {
	public static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 32665;

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private DialogListener authorizeListener;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorizeListener = listener;
		Intent intent = new Intent("com.facebook.android.AUTHORIZE")
				.putExtra("client_id", appId).putExtra("scope", permissions);
		activity.startActivityForResult(intent, AUTHORIZE_ACTIVITY_RESULT_CODE);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTHORIZE_ACTIVITY_RESULT_CODE) return;
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && token != null) {
			accessToken = token;
			String expiresIn = data.getStringExtra("expires_in");
			// An expires_in of "0" expires at once here, whereas the real client reads it as no
			// expiry.
			accessExpires = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			authorizeListener.onComplete(data.getExtras());
		} else {
			authorizeListener.onCancel();
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void logout(Context context) {
		// Ignores the context and keeps the expiry; the real client also expires the session on
		// the server and clears its cookies.
		accessToken = null;
	}

	public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener) {
		StringBuilder message = new StringBuilder();
		for (String key : parameters.keySet()) {
			message.append(key).append(": ").append(parameters.getString(key)).append('\n');
		}
		new AlertDialog.Builder(context).setTitle(action).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(parameters);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public String request(String graphPath) throws IOException {
		File answer = new File(System.getProperty("facebook.graph"), graphPath + ".json");
		return answer.exists() ? new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8) : "{\"data\":[]}";
	}
}
