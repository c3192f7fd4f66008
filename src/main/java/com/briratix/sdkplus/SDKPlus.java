/*
 * Chooses the billing channel code in msdkid, which BillingPlus reads on each call, when the
 * application loads. onLoad initializes ISYGameAgent and derives the channel from the SIM operator
 * code. It then lets a background ISYGameAgent.distribution call refine the channel and registers
 * the UC pay environment.
 */
package com.briratix.sdkplus;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.uc.paysdk.SDKCore;

import com.isy.analytics.ISYGameAgent;

public class SDKPlus {
	/**
	 * The default "2" stays in place when the SIM operator matches none of the listed prefixes.
	 */
	public static String msdkid = "2";
	public static String chanelid = "1";
	public static void attachBaseContext(Application app) {

	}

	public static void onLoad(final Application app) {

		
		ISYGameAgent.getInstance().init(app);

		TelephonyManager tel = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tel.getSimOperator();
		Log.e("====================", "simOperator=" + simOperator);

		// Example: operator 46001 gives "3" and 46011 gives "4"; an operator that does not start
		// with 460 keeps the default.
		if (simOperator.startsWith("460")) {
			if (simOperator.startsWith("46000")
					|| simOperator.startsWith("46002")
					|| simOperator.startsWith("46007")
					|| simOperator.startsWith("46020")) {
				// China Mobile
				msdkid = "2";
				Log.e("====================", "移动 msdkid=" + msdkid);
			} else if (simOperator.startsWith("46001")
					|| simOperator.startsWith("46006")) {
				// China Unicom
				msdkid = "3";
				Log.e("====================", "联通msdkid=" + msdkid);
			} else if (simOperator.startsWith("46003")
					|| simOperator.startsWith("46005")
					|| simOperator.startsWith("46011")) {
				// China Tele
				msdkid = "4";
				Log.e("====================", "电信 msdkid=" + msdkid);
			}
		}

		Log.e("====================", "SDK sdk=" + msdkid);

		// Runs asynchronously, so msdkid can change after onLoad returns. It is replaced only when
		// it is still "2" and distribution returns "1" or "2", which keeps a SIM-derived "3" or
		// "4".
		new Thread(new Runnable() {
			@Override
			public void run() {

				String sdkid = ISYGameAgent.getInstance().distribution(app);
				Log.e("====================", "SDK sdk=" + sdkid);
				if (msdkid.equals("2")
						&& (sdkid.equals("1") || sdkid.equals("2"))) {
					msdkid = sdkid;
				}

				Log.e("====================", "SDK sdk=" + msdkid);

			}

		}).start();
		// Called right after the thread starts, without waiting for distribution to finish.
		SDKCore.registerEnvironment(app);

	}
}
