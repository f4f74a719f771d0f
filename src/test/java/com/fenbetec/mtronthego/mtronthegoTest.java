/*
 * Drives the mtronthego activity under Robolectric and checks what each bridge method shows or
 * starts and what it sends back to the native game. build reports an OpenGL ES 2.0 device before
 * the activity is made, and start runs it through to resumed. messages gathers every
 * AndroidNDKHelper log line after the main looper drains, so tests compare the sent text as a
 * whole. Dialogs are reached as the latest one shown, and click presses one of its buttons and
 * drains the looper so that button's callback has run.
 */
package com.fenbetec.mtronthego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class mtronthegoTest {

	private ActivityController<mtronthego> build() {
		ConfigurationInfo gles2 = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as 2.0; it
		// is set before the activity is built because creation checks it.
		gles2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gles2);
		return Robolectric.buildActivity(mtronthego.class);
	}

	private mtronthego start() {
		return build().setup().get();
	}

	/** What the native game was sent, one line a message: the function's name, then its parameters. */
	private String messages() {
		// Idling runs whatever was posted to the main thread, so a message sent from a posted task
		// or a button listener is already logged.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sent = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper"))
			sent.append(item.msg).append('\n');
		return sent.toString();
	}

	private AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void click(int button) {
		latestDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnGles2DeviceAndFollowsPauseAndResume() {
		ActivityController<mtronthego> controller = build().setup();
		FrameLayout content = (FrameLayout) ((FrameLayout) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("mtronthego shows " + content.getChildAt(0) + " under " + content.getChildAt(1));
		assertTrue(content.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(content.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
		controller.pause().resume();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void finishesWithoutGles2() {
		// Built without build(), so no GLES version is reported: creation must finish the activity
		// and log why under the "activity" tag.
		mtronthego activity = Robolectric.buildActivity(mtronthego.class).create().get();
		assertTrue(activity.isFinishing());
		assertEquals("don't support gles2.0", ShadowLog.getLogsForTag("activity").get(0).msg);
	}

	@Test
	public void analyticXBridgeLogsItsString() {
		mtronthego.AnalyticXBridge("level 3");
		// The bridge's own line is the second one logged under "analyticx".
		assertEquals("java string = level 3", ShadowLog.getLogsForTag("analyticx").get(1).msg);
	}

	@Test
	public void sampleSelectorShowsPopupAndMessagesBack() throws Exception {
		start().SampleSelector(new JSONObject("{\"to_be_called\":\"sampleDone\"}"));
		assertEquals("This is a sample popup on Android", shadowOf(latestDialog()).getMessage().toString());
		assertEquals("sampleDone null\n", messages());
	}

	@Test
	public void openUDIDStaysAfterRestartAndDiffersByCorp() {
		String udid = start().getOpenUDID(null);
		// A second activity reads the same stored id, so a restart keeps it.
		assertEquals(udid, start().getOpenUDID(null));
		assertFalse(udid.equals(com.fenbetec.openudid.OpenUDID.getCorpUDID("com.other")));
	}

	@Test
	public void getOSVersionIsTheRelease() {
		assertEquals(Build.VERSION.RELEASE, start().getOSVersion(null));
	}

	@Test
	public void openURLStartsABrowser() throws Exception {
		mtronthego activity = start();
		activity.openURL(new JSONObject("{\"url\":\"http://example.com/\"}"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/", browser.getDataString());
	}

	@Test
	public void promptAlertMessagesBackEachButtonAndCancels() throws Exception {
		mtronthego activity = start();
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			// Each pass builds a fresh alert; as the expected text shows, the negative button
			// reports to the createAlert callback with btnIdx 0 and the input text, and the
			// positive one to its own callback with btnIdx 1.
			activity.createAlert(new JSONObject("{\"to_be_called\":\"no\",\"title\":\"Name\",\"message\":\"Who?\",\"inputText\":\"Al\"}"));
			activity.addAlertButton(new JSONObject("{\"to_be_called\":\"yes\",\"btnTitle\":\"OK\"}"));
			activity.showAlert(null);
			click(button);
		}
		assertEquals("no {\"btnIdx\":\"0\",\"inputText\":\"Al\"}\nyes {\"btnIdx\":\"1\"}\n", messages());

		// An empty message must hide the dialog's message view.
		activity.createAlert(new JSONObject("{\"message\":\"\"}"));
		activity.showAlert(null);
		assertEquals(View.GONE, latestDialog().findViewById(android.R.id.message).getVisibility());
		activity.cancelAlert(null);
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void webViewLoadsItsUrlAndMessagesBack() throws Exception {
		mtronthego activity = start();
		// With no parameters the dialog loads the bundled terms page.
		activity.showWebView(null);
		WebView terms = (WebView) ((ShadowAlertDialog) shadowOf(latestDialog())).getView();
		assertEquals("file:///android_asset/tc.htm", shadowOf(terms).getLastLoadedUrl());

		activity.showWebView(new JSONObject("{\"to_be_called\":\"closed\",\"url\":\"http://example.com/\"}"));
		WebView page = (WebView) ((ShadowAlertDialog) shadowOf(latestDialog())).getView();
		assertEquals("http://example.com/", shadowOf(page).getLastLoadedUrl());
		// The web view's close button reports btnIdx 1.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("closed {\"btnIdx\":\"1\"}\n", messages());
	}

	@Test
	public void facebookSignInAndOut() throws Exception {
		mtronthego activity = start();
		JSONObject login = new JSONObject("{\"to_be_called\":\"loggedIn\"}");
		activity.fbLogin(login);
		IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(mtronthego.APP_ID, signIn.intent.getStringExtra("client_id"));
		// A canceled sign-in leaves no session, an empty token and no message.
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertEquals("0", activity.isSessionValid(null));
		assertEquals("", activity.accessToken(null));
		assertEquals("", messages());

		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
		assertEquals("1", activity.isSessionValid(null));
		assertEquals("tok", activity.accessToken(null));
		assertEquals("loggedIn null\n", messages());

		activity.fbLogin(login);
		// fbLogin while signed in ends the old session before the new result arrives.
		assertEquals("0", activity.isSessionValid(null));
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
		activity.fbLogout(null);
		assertEquals("0", activity.isSessionValid(null));
	}

	@Test
	public void feedFriendDialogPostsOrSendsNothing() throws Exception {
		mtronthego activity = start();
		JSONObject feed = new JSONObject("{\"to_be_called\":\"posted\",\"message\":\"Beat me!\",\"to\":\"101\"}");
		activity.feedFriend(feed);
		String listed = shadowOf(latestDialog()).getMessage().toString();
		assertTrue(listed.contains("message: Beat me!") && listed.contains("to: 101") && listed.contains(mtronthego.APP_ICON));
		// Cancel sends nothing; only the positive button reports the post.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", messages());
		activity.feedFriend(feed);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("posted null\n", messages());
	}

	@Test
	public void getFriendListMessagesBackTheFriends() throws Exception {
		// The friends come from the JSON files in the folder named by the facebook.graph system
		// property, so that folder must hold them.
		start().getFriendList(new JSONObject("{\"to_be_called\":\"friends\"}"));
		String sent = messages();
		assertTrue(sent.startsWith("friends ") && sent.contains("Ann Lee") && sent.contains("Bob Ray"));
	}
}
