// Stand-in for the AnalyticX analytics service's bridge: the context that sessions are reported from.
package com.diwublog.AnalyticX;

import android.content.Context;

public class AnalyticXBridge {
	public static Context sessionContext;
}
