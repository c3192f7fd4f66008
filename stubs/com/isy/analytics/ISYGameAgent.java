/* Stand-in for the ISY game agent, an analytics and order server that no registry serves; a game links the real one. */
package com.isy.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class ISYGameAgent {
	private static final ISYGameAgent AGENT = new ISYGameAgent();
	private String channel = "";
	private int orders;

	public static ISYGameAgent getInstance() {
		return AGENT;
	}

	/** For tests only: the channel that distribution hands out. Empty otherwise. */
	public void setDistribution(String channel) {
		this.channel = channel;
	}

	public void init(Application app) {
		Log.i("ISYGameAgent", "init " + app);
	}

	public String distribution(Context context) {
		Log.i("ISYGameAgent", "distribution " + channel);
		return channel;
	}

	public synchronized String pay(Activity act, String sdkid, String extra, String itemId, String name, String price) {
		Log.i("ISYGameAgent", "pay " + sdkid + "," + extra + "," + itemId + "," + name + "," + price);
		return System.currentTimeMillis() + "" + (++orders);
	}

	public void payCallBack(Activity act, String orderId, String trade, String status, String msg) {
		Log.i("ISYGameAgent", "payCallBack order=" + orderId + " trade=" + trade + " status=" + status + " msg=" + msg);
	}

	public void onPause(Activity act) {
		Log.i("ISYGameAgent", "onPause " + act);
	}

	public void onResume(Activity act) {
		Log.i("ISYGameAgent", "onResume " + act);
	}
}
