// Stand-in for the easyndk bridge to the native game: the native side is a stand-in too, so each
// message for it is logged.
package com.easyndk.classes;

import android.util.Log;
import org.json.JSONObject;

public class AndroidNDKHelper {
	private static Object callHandler;

	public static void SetNDKReciever(Object callHandler) {
		AndroidNDKHelper.callHandler = callHandler;
	}

	public static void SendMessageWithParameters(String methodToCall, JSONObject paramList) {
		// Only logged; the real helper calls native code.
		Log.d("AndroidNDKHelper", methodToCall + " " + paramList);
	}
}
