/* Stand-in for UC's pay SDK, a billing service that no registry serves; a game links the real one. */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCore {
	private static String nextPaidType;
	private static int trades;

	/** For tests only: the next payment is paid, with this PAY_TYPE. Unpaid otherwise. */
	public static void setNextPaid(String payType) {
		nextPaidType = payType;
	}

	public static void registerEnvironment(Application app) {
		Log.i("SDKCore", "registerEnvironment " + app);
	}

	public static void pay(Activity act, Intent data, SDKCallbackListener listener) throws JSONException {
		Log.i("SDKCore", "pay " + data.getExtras());
		if (data.getStringExtra("pay_code") == null) {
			listener.onErrorResponse(new SDKError("no pay_code"));
			return;
		}
		JSONObject order = new JSONObject()
				.put("CP_ORDER_ID", data.getStringExtra("cp_order_id"))
				.put("PRO_NAME", data.getStringExtra("product_name"))
				.put("PAY_MONEY", data.getStringExtra("order_amount"))
				.put("ATTACH_INFO", data.getStringExtra("attach_info"))
				.put("TRADE_ID", "T" + System.currentTimeMillis() + (++trades))
				.put("ORDER_FINISH_TIME", String.valueOf(System.currentTimeMillis()))
				.put("PAY_TYPE", nextPaidType == null ? "" : nextPaidType)
				.put("ORDER_STATUS", nextPaidType == null ? "01" : "00");
		nextPaidType = null;
		listener.onSuccessful(0, new Response(101, order.toString()));
	}
}
