/*
 * Hosts a cocos2d-x game, loaded from the native library "game", inside an Android activity, and
 * offers public methods that take a JSONObject of parameters for the native side to use. In
 * onCreate the activity checks for OpenGL ES 2.0, builds a frame layout holding a text field and
 * the GL view, registers itself with AndroidNDKHelper and creates the static Facebook connector.
 * Most methods return a string at once, while later results go back through
 * AndroidNDKHelper.SendMessageWithParameters to the native function named by the "to_be_called"
 * key. Alerts need a call order: createAlert builds the shared dialogBuilder, addAlertButton adds
 * the second button, showAlert shows it and cancelAlert dismisses the last shown dialog.
 */
package com.fenbetec.mtronthego;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.diwublog.AnalyticX.AnalyticXBridge;
import com.easyndk.classes.AndroidNDKHelper;
import com.fenbetec.facebook.FacebookConnector;
import com.fenbetec.openudid.OpenUDID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class mtronthego extends Cocos2dxActivity {
	
	/**
	 * Created only when OpenGL ES 2.0 is detected in onCreate; onPause and onResume forward to it.
	 */
	private Cocos2dxGLSurfaceView mGLView;
	static { System.loadLibrary("game"); }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Without OpenGL ES 2.0 the activity finishes before any view, helper registration or
		// Facebook connector is set up.
		if (detectOpenGLES20()) {
			
			String packageName = getApplication().getPackageName();
			super.setPackageName(packageName);
			
			// FrameLayout
			ViewGroup.LayoutParams framelayout_params =
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
			FrameLayout framelayout = new FrameLayout(this);
			framelayout.setLayoutParams(framelayout_params);
			
			// Cocos2dxEditText layout
			ViewGroup.LayoutParams edittext_layout_params =
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
			// The text field is added before the GL view, and FrameLayout draws later children on
			// top, so the GL view covers it; setTextField below links the two for text input.
			Cocos2dxEditText edittext = new Cocos2dxEditText(this);
			edittext.setLayoutParams(edittext_layout_params);
			
			// ...add to FrameLayout
			framelayout.addView(edittext);
			
			// Cocos2dxGLSurfaceView
			mGLView = new Cocos2dxGLSurfaceView(this);
			
			// ...add to FrameLayout
			framelayout.addView(mGLView);
			
			// Requests an OpenGL ES 2.0 context, matching the version detectOpenGLES20 checked
			// for.
			mGLView.setEGLContextClientVersion(2);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
			mGLView.setTextField(edittext);
			
			// Set framelayout as the content view
			setContentView(framelayout);
			
			//ndk
			AndroidNDKHelper.SetNDKReciever(this);
			// Both helpers get the application context rather than the activity, so they do not
			// hold on to this activity.
			AnalyticXBridge.sessionContext = getApplicationContext();
			OpenUDID.syncContext(getApplicationContext());
			
			//facebook
			facebookConnector = new FacebookConnector(APP_ID,this,getApplicationContext(),new String[] {FACEBOOK_PERMISSION});

		} else {
			Log.d("activity", "don't support gles2.0");
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the GL view stops its rendering while the activity is in the background;
		// onResume restarts it.
		mGLView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d("facebook", "onActivityResult, request code: "+requestCode);
       super.onActivityResult(requestCode, resultCode, data);
       // Passes the result on to the Facebook client, so a login started through the connector can
       // finish.
       facebookConnector.facebook.authorizeCallback(requestCode, resultCode, data);

    }
	
	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Names of native callbacks for the two alert buttons and the web view dialog; an empty string
	 * means no callback is sent.
	 */
	private String dialogCallback1 = "", dialogCallback2 = "";
	private String webviewCallback = "";
	
	private boolean detectOpenGLES20() {
		
		ActivityManager am =
		(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 is 2.0; for
		// example, 0x30000 (3.0) passes and 0x10001 (1.1) fails.
		return (info.reqGlEsVersion >= 0x20000);
	}
	
	private WebView wv;
	
	//Analytics
	public static void AnalyticXBridge(String someString)
	{
		Log.v("analyticx","analyticx bridge - from java...");
		Log.v("analyticx","java string = " + someString);
		Log.v("analyticx","just finished printing...");
	}
	
	//Sample Methods
	public void SampleSelector(JSONObject prms){
		Log.v("SampleSelector", "purchase something called");
		Log.v("SampleSelector", "Passed params are : " + prms.toString());
		// If "to_be_called" is missing, the name stays null and null is what gets passed to
		// SendMessageWithParameters.
		String CPPFunctionToBeCalled = null;
		try {
			CPPFunctionToBeCalled = prms.getString("to_be_called");
			} catch (JSONException e) {
				e.printStackTrace();
				}
				//Show a sample popup
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("This is a sample popup on Android").setTitle("Hello World!").setNeutralButton("OK", null).show();
				//this method is only a mock up, so null is passed as the parameters
				AndroidNDKHelper.SendMessageWithParameters(CPPFunctionToBeCalled, null);
				}
	
	public String getOpenUDID(JSONObject prms)
	{   				  
		// Logs the UDID for the fixed string, then fetches it again to return it.
		Log.v("OpenUDID",  OpenUDID.getCorpUDID("com.example") );
		return  OpenUDID.getCorpUDID("com.example");
	
	}
	
	//get system version
	public String getOSVersion(JSONObject prms)
	{	
		return Build.VERSION.RELEASE;
	}
	
	public String openURL(JSONObject prms)
	{
		// With null params or no "url" key, the intent is built from the empty string.
		String url = "";
		if(prms != null){
			try {
				if (prms.has("url"))
					url 		= prms.getString("url");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
		return "";
	}
	
	//-----------------Facebook------------------
	public static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static String APP_ICON = "http://www.facebookmobileweb.com/hackbook/img/facebook_icon_large.png";
	public static String FACEBOOK_PERMISSION="publish_stream";
	
	/**
	 * Static and assigned in onCreate; every Facebook method below calls through it without a null
	 * check.
	 */
	public static FacebookConnector facebookConnector;
	
	
	public String isSessionValid(JSONObject prms)
	{
		// Gives "1" for a valid session and "0" otherwise, including when any exception is thrown.
		String ret="0";
		try{
			if(facebookConnector.getFacebook().isSessionValid()){
				ret="1";
			}else{
				ret="0";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public String accessToken(JSONObject prms)
	{
		String ret="";
		// Returns the empty string when no session is valid.
		if(facebookConnector.getFacebook().isSessionValid()){
			
			Log.d("facebook", "get access token");
			ret=facebookConnector.getFacebook().getAccessToken();
			
			Log.d("facebook", "get access token");
		}
		
		return ret;
	}
	
	public String fbLogin(JSONObject prms)
	{    String CPPFunctionToBeCalled=null;
		// Works as a toggle: with no valid session it logs in and passes the callback name on, and
		// with a valid session it logs out.
		if(!facebookConnector.getFacebook().isSessionValid()){
			
			try {
			CPPFunctionToBeCalled = prms.getString("to_be_called");
			} catch (JSONException e) {
				e.printStackTrace();
				}
			facebookConnector.login(CPPFunctionToBeCalled);
			
		}else{
			facebookConnector.logout();
		}
		return "";
	}
	
	public String fbLogout(JSONObject prms){
		facebookConnector.logout();
		return "";
	
	}
	public void feedUser(JSONObject prms){
		// The dialog gets every parameter except "to_be_called", plus the fixed "picture" icon
		// URL.
		Bundle params = dialogParams(prms);
		params.putString("picture", APP_ICON);
		facebookConnector.dialog("feed", params, prms.optString("to_be_called", null));
	}
	public void feedFriend(JSONObject prms){
		// The friend's id "to" is among the dialog's parameters, so the feed goes on that wall.
		feedUser(prms);
	}
	public void getFriendList(JSONObject prms){
		try {
			// The request runs on the calling thread; the reply is parsed as JSON and sent to the
			// callback, and any failure is only printed.
			String friends = facebookConnector.getFacebook().request("me/friends");
			AndroidNDKHelper.SendMessageWithParameters(prms.getString("to_be_called"), new JSONObject(friends));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequest(JSONObject prms){
		facebookConnector.dialog("apprequests", dialogParams(prms), prms.optString("to_be_called", null));
    }
	
	/**
	 * Copies each key except "to_be_called" as a string; for example
	 * {"to":"42","message":"hi","to_be_called":"cb"} gives a Bundle with "to" and "message".
	 */
	private Bundle dialogParams(JSONObject prms){
		Bundle params = new Bundle();
		for (Iterator<String> keys = prms.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("to_be_called"))
				params.putString(key, prms.optString(key));
		}
		return params;
	}
	

	//alert
	
	public String createAlert(JSONObject prms)
	{
	      // These defaults are kept for any key missing from params.
	      String title="123";
	      String msg="123";
	      String inputString=null;
	      String btnTitle="123";
	      // Created on every call but placed in the dialog only when "inputText" is given.
	      final EditText input = new EditText(this);
	      // Reset so a callback left over from an earlier alert is not fired by this one.
	      dialogCallback1 = "";
	      if(prms != null){
				try {
					if(prms.has("to_be_called"))
					dialogCallback1 =  prms.getString("to_be_called");
					
					if(prms.has("title"))
					title 			=  prms.getString("title");
					if(prms.has("message"))
					msg 			=  prms.getString("message");
					if(prms.has("inputText"))
					inputString 	=  prms.getString("inputText");
					if(prms.has("btnTitle"))
					btnTitle 		=  prms.getString("btnTitle");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	      dialogBuilder = new AlertDialog.Builder(this);
	      dialogBuilder.setTitle(title);
	     
	      // An empty message leaves out the message area.
	      if(!msg.equals(""))
	      dialogBuilder.setMessage(msg);
	    
	      dialogBuilder.setNegativeButton(btnTitle, new DialogInterface.OnClickListener() 
	 		{
	 				public void onClick(DialogInterface dialog, int whichButton) {
	 					if(!dialogCallback1.equals("")){
	 						  JSONObject jsonObject = new JSONObject();
	 		 			    
	 		 			    try {
	 								jsonObject.put("btnIdx", "0");
	 								// A parent shows the input was placed in the dialog by
	 								// setView, and only then is its text reported.
	 								if(input != null && input.getParent() != null)
	 								jsonObject.put("inputText",  input.getText());
	 						} catch (JSONException e) {
	 								e.printStackTrace();
	 						}
	 		 			    AndroidNDKHelper.SendMessageWithParameters(dialogCallback1, jsonObject);
	 					    
	 					}
	 				}
	 		});
	      
	      if(inputString != null){
	    	  input.setText(inputString);
	    	  dialogBuilder.setView(input);
	      }
		// Builds the dialog without showing it; showAlert does that.
		return "";
	}
	
	public String addAlertButton(JSONObject  prms)
	{
		
		String btnTitle="123";
		 // Cleared so a callback from an earlier alert is not reused.
		 dialogCallback2 = "";
		if(prms != null){
				try {
					if(prms.has("btnTitle"))
					btnTitle 		=  prms.getString("btnTitle");
					if(prms.has("to_be_called"))
					dialogCallback2 =  prms.getString("to_be_called");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		// Without a prior createAlert there is no builder, and the button is not added.
		if(dialogBuilder != null)
		dialogBuilder.setPositiveButton(btnTitle, new DialogInterface.OnClickListener() 
		{
			
				public void onClick(DialogInterface dialog, int whichButton) {
					// Reports btnIdx "1" to tell this button apart from the "0" of createAlert's
					// button.
					if(!dialogCallback2.equals("")){
						  JSONObject jsonObject = new JSONObject();
		 			    try {
		 								jsonObject.put("btnIdx", "1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
		 			    AndroidNDKHelper.SendMessageWithParameters(dialogCallback2, jsonObject);
					    
					}
				}
				
		});
		return "";
	}
	
	public String showAlert( JSONObject prms)
	{
		if(dialogBuilder != null){
			
			// show() on the builder creates and shows the dialog; it is kept so cancelAlert can
			// dismiss it.
			dialog = dialogBuilder.show();
			
			dialog.show();
		}
		return "";
		
		
	}

	public String cancelAlert( JSONObject prms)
	{
		// Only the most recently shown alert can be dismissed.
		if(dialog != null){
			dialog.dismiss();
		}
		return "";
		
	}
	
	//-----------------------Open Web View-----------------//
	public String showWebView(JSONObject  prms)
	{
		
		String btnTitle="123";
		// Used when params carry no "url": a page bundled in the app's assets.
		String url = "file:///android_asset/tc.htm";
		webviewCallback = "";
		if(prms != null){
				try {
					if(prms.has("btnTitle"))
					btnTitle 		=  prms.getString("btnTitle");
					if(prms.has("url"))
					url 			=  prms.getString("url");
					if(prms.has("to_be_called"))
					webviewCallback =  prms.getString("to_be_called");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		WebView wv=new WebView(this);
	    wv.loadUrl(url);

	    wv.setWebViewClient(new WebViewClient() {

	        // Links load inside this same web view; returning true marks the navigation as handled
	        // here.
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {

	       	view.loadUrl(url);
	            return true;

	        }

	    });
	    
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);

	    alert.setView(wv);

	    alert.setNegativeButton(btnTitle, new DialogInterface.OnClickListener() {

	    public void onClick(DialogInterface dialog, int id) {
	    	if(!webviewCallback.equals("")){
				  JSONObject jsonObject = new JSONObject();
			    try {
						jsonObject.put("btnIdx", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    AndroidNDKHelper.SendMessageWithParameters(webviewCallback, jsonObject);
			}
	        
	    }
	    });

	    final Dialog d = alert.create();
	    // The window attributes are copied and widened to MATCH_PARENT after create(), once the
	    // dialog's window exists, so the web view dialog fills the screen.
	    WindowManager.LayoutParams lp = new WindowManager .LayoutParams();
	    lp.copyFrom(d.getWindow().getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	    d.getWindow().setAttributes(lp);
	  
	    d.show();
	  
	    
		return "";
		
		
	}
}
