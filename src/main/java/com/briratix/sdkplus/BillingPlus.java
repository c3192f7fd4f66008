/*
 * Wraps a game's in-app purchases around the UC game and pay SDKs, and records each order with
 * ISYGameAgent. Callers register products with addIapData, call init once with an SdkCallBack, and
 * then call doBilling. doBilling asks ISYGameAgent for an order id on a worker thread, then hands
 * off to ucPay on the UI thread. ucPay picks the pay code that matches SDKPlus.msdkid and reports
 * the outcome both to the callback and back to ISYGameAgent. The singleton holds the product list,
 * the callback and the static order id that these steps share, and exit and the lifecycle methods
 * forward Activity events to the UC SDK.
 */
package com.briratix.sdkplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.isy.analytics.ISYGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingPlus {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static BillingPlus uniqueInstance = null;
	private SdkCallBack mCallback = null;
	/**
	 * Set by doBilling from ISYGameAgent.pay and read later by ucPay and its pay callbacks, so it
	 * holds whichever order was requested most recently.
	 */
	public static String pOrderid;
	/**
	 * Result codes passed to SdkCallBack. They stay null until init assigns them, and
	 * EXTRA_SENDSMS_TIMEOUT, NONE and SUBSCRIBED all get the same value, "4".
	 */
	public	String  SUCCESS;
	public	String  CANCELLED;
	public	String  EXTRA_SENDSMS_TIMEOUT;
	public	String  FAILED;
	public	String  NONE;
	public	String  SUBSCRIBED;
	
	private boolean misBilling;

	/**
	 * One purchasable product with a separate pay code for each channel that getPaycode can
	 * select.
	 */
	public class IapData {
		public int ID;
		public String name;
		public int price;// 单位： 分
		public String maidingID;
		public String miguID;
		public String unicomID;
		public String mmID;
		public String teleID;
	}

	private List<IapData> miapDataList;
	/**
	 * Set by the callbacks that initUC registers.
	 */
	private boolean miguInit;
	private boolean mmInit;
	private boolean liantongInit;
	private boolean dianxinInit;
	private boolean mucInit;

	private BillingPlus() {
		misBilling = false;
		miapDataList = new ArrayList<IapData>();

		miguInit = false;
		mmInit = false;
		liantongInit = false;
		dianxinInit = false;
		mucInit = false;
	}

	public static BillingPlus getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new BillingPlus();
		}
		return uniqueInstance;
	}

	/**
	 * Returns the channel chosen by SDKPlus, which its background thread may still replace after
	 * SDKPlus.onLoad returns.
	 */
	public String getOper() {
		return SDKPlus.msdkid;
	}
	
		
	
	/**
	 * Registers both UC callbacks before calling init so that init's results reach them. A pay
	 * response of type 100 sets the four channel flags true, and UC status 0 sets mucInit.
	 * Exceptions from init are swallowed, so a failed init shows only through these flags.
	 */
	public void initUC(Activity act) {
		UCGameSdk.defaultSdk().setCallback(1, new SDKCallbackListener() {
			@Override
			public void onSuccessful(int statusCode, Response response) {
				if (response.getType() == 100) {
					miguInit = true;
					mmInit = true;
					liantongInit = true;
					dianxinInit = true;
				}
			}

			@Override
			public void onErrorResponse(SDKError error) {

			}
		});

		UCGameSdk.defaultSdk().setCallback(0,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int statusCode, String msg) {
						// status 0 means the SDK initialized successfully
						switch (statusCode) {
						case 0:
							mucInit = true;
							break;
						default:
							mucInit = false;
							break;
						}
					}
				});

		try {
			Bundle payInitData = new Bundle();
			payInitData.putString("app_id", "YOUR_APP_ID");
			payInitData.putString("app_key", "YOUR_APP_KEY");
			UCGameSdk.defaultSdk().init(act, payInitData);
		} catch (Exception ignored) {

		}

	}

	/**
	 * Must run before doBilling or exit, because both of them report through mCallback.
	 */
	public void init(final Activity act, final SdkCallBack callback) {
		mCallback = callback;

		SUCCESS = "1";
		CANCELLED = "3";
		EXTRA_SENDSMS_TIMEOUT = "4";
		FAILED = "2";
		NONE = "4";
		SUBSCRIBED = "4";
				
		initUC(act);
		UCGameSdk.defaultSdk().lifeCycle(act, ActivityLifeCycle.LIFE_ON_CREATE);
	}

	/**
	 * Each string is copied with new String, so none of them may be null. Ids are not checked for
	 * duplicates, and the lookups below return the first match in insertion order.
	 */
	public void addIapData(int id, String name, int price, String maidingid,
			String miguid, String unicomid, String mmid, String teleid) {
		IapData idt = new IapData();
		idt.ID = id;
		idt.name = new String(name);
		idt.price = price;
		idt.maidingID = new String(maidingid);
		idt.miguID = new String(miguid);
		idt.unicomID = new String(unicomid);
		idt.mmID = new String(mmid);
		idt.teleID = new String(teleid);

		miapDataList.add(idt);
	}

	/**
	 * Linear scan over the registered products; returns null when no product has this id.
	 */
	public IapData getIapDataByID(int id) {
		for (int i = 0; i < miapDataList.size(); i++) {
			if (miapDataList.get(i).ID == id) {
				return miapDataList.get(i);
			}
		}
		return null;
	}

	/**
	 * The lookups by channel code scan in the same way and return null when nothing matches.
	 */
	public IapData getIapDataBymiguID(String miguid) {
		for (int i = 0; i < miapDataList.size(); i++) {
			if (miapDataList.get(i).miguID.equals(miguid)) {
				return miapDataList.get(i);
			}
		}
		return null;
	}

	public IapData getIapDataByUnicomID(String unicomid) {
		for (int i = 0; i < miapDataList.size(); i++) {
			if (miapDataList.get(i).unicomID.equals(unicomid)) {
				return miapDataList.get(i);
			}
		}
		return null;
	}

	public IapData getIapDataBymmID(String mmid) {
		for (int i = 0; i < miapDataList.size(); i++) {
			if (miapDataList.get(i).mmID.equals(mmid)) {
				return miapDataList.get(i);
			}
		}
		return null;
	}

	public IapData getIapDataByTeleID(String teleid) {
		for (int i = 0; i < miapDataList.size(); i++) {
			if (miapDataList.get(i).teleID.equals(teleid)) {
				return miapDataList.get(i);
			}
		}
		return null;
	}

	/**
	 * Only channel "2" asks GameInterface; every other channel reports music as enabled.
	 */
	public boolean isMusicEnable() {

		if (SDKPlus.msdkid.equals("1")) {
			
		} else if (SDKPlus.msdkid.equals("2")) {
			return GameInterface.isMusicEnabled();
		} else if (SDKPlus.msdkid.equals("3")) {
			

		} else if (SDKPlus.msdkid.equals("4")) {
			
		}
		return true;
	}

	/**
	 * Channel "2" uses GameInterface, channel "4" uses EgamePay, and the other channels do
	 * nothing.
	 */
	public void moreGame(Activity act) {
		if (SDKPlus.msdkid.equals("1")) {
			
		} else if (SDKPlus.msdkid.equals("2")) {
			GameInterface.viewMoreGames(act);
		} else if (SDKPlus.msdkid.equals("3")) {
			
		} else if (SDKPlus.msdkid.equals("4")) {
			EgamePay.moreGame(act);
		}
	}

	public void doBilling(final Activity act, final int iapid) {

		

		// An unknown iapid returns silently, and no callback is made.
		final IapData idt = getIapDataByID(iapid);
		if (idt == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {

				pOrderid = ISYGameAgent.getInstance().pay(act, SDKPlus.msdkid,"",
						idt.maidingID,  idt.name,
						"" + idt.price);

				Log.e("BillingPlus", "ISYGameAgent.getInstance().pay(activity,"
						+ SDKPlus.msdkid + ", ," + idt.maidingID + ","
						+ idt.name + "," + idt.price + ");");
				Log.e("BillingPlus", "orderid=" + pOrderid);
				// ucPay is posted only after pOrderid has been assigned, so it builds its order id
				// from this request.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ucPay(act, iapid);
					}
				});

			}
		}).start();

	}

	/**
	 * Maps the channel to an IapData field; for example, msdkid "3" returns unicomID. Any other
	 * channel value returns null, which ucPay treats as having no pay code. The iapid must be
	 * registered.
	 */
	public String getPaycode(int iapid) {
		IapData idt = getIapDataByID(iapid);
		String payCode = null;
		if (SDKPlus.msdkid.equals("1")) {
			payCode = idt.mmID;
		} else if (SDKPlus.msdkid.equals("2")) {
			payCode = idt.miguID;
		} else if (SDKPlus.msdkid.equals("3")) {
			payCode = idt.unicomID;
		} else if (SDKPlus.msdkid.equals("4")) {
			payCode = idt.teleID;
		}
		return payCode;
	}

	public void ucPay(final Activity act, final int iapid) {

		final IapData idt = getIapDataByID(iapid);

		// Keeps the last 16 characters. Example: pOrderid "12345" gives a 22-character string, so
		// substring(6) yields "0000maiding12345".
		String newOrderID = "0000000000" + "maiding" + pOrderid;

		if (newOrderID.getBytes().length > 16)
			newOrderID = newOrderID.substring(newOrderID.getBytes().length - 16);

		// Converts the price from fen to yuan: 600 becomes 6.0 and is sent as "6.0".
		float amount = (float) idt.price / 100;
		Intent data = new Intent();
		data.putExtra("app_name", "熊出没之泡泡大战");
		data.putExtra("order_amount", String.valueOf(amount));
		data.putExtra("product_name", idt.name);
		data.putExtra("attach_info", "info");

		String payCode = getPaycode(iapid);

		// An empty code only shows a toast. The payment still goes to SDKCore.pay, but without
		// cp_order_id or pay_code.
		if (TextUtils.isEmpty(payCode)) {
			Toast.makeText(act, "无法识别SIM卡!不支持使用短信支付!",
					Toast.LENGTH_SHORT).show();
		} else {
			data.putExtra("cp_order_id", newOrderID);
			data.putExtra("pay_code", payCode);
		}

		try {
			SDKCore.pay(act, data, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int status, Response response) {
					// Only response type 101 is handled; any other successful type produces no
					// callback.
					if (response.getType() == 101) {

						response.setMessage("00");
						JSONObject result;
						try {
							String dataStr = response.getData();
							// When the response carries no data, neither mCallback nor
							// ISYGameAgent hears of the result.
							if (dataStr != null) {
								result = new JSONObject(dataStr);

								String orderId = result.getString("CP_ORDER_ID");
								String tradeId = result.getString("TRADE_ID");
								result.getString("PAY_MONEY");

								String payType = result.getString("PAY_TYPE");
								String orderStatus = result
										.getString("ORDER_STATUS");
								result.getString("ORDER_FINISH_TIME");

								String productName = result.getString("PRO_NAME");
								Log.d("BillingPlus", "orderID=" + orderId
										+ " tradeId=" + tradeId + " payType="
										+ payType + " orderStatus="
										+ orderStatus + " productName"
										+ productName);

								// "00" is the only order status treated as success; any other
								// status reports FAILED and sends "0" to payCallBack.
								if (orderStatus.equals("00")) {

									Log.d("BillingPlus", "idt.ID=" + idt.ID);
									mCallback.onBillingResult(SUCCESS, idt.ID, "");
									// For pay type "305" the receipt depends on the channel: "1"
									// sends the order and trade ids joined by a comma, "2" sends
									// only the order id, and any other channel sends an empty
									// string.
									if(payType.equals("305"))
									{
										if (SDKPlus.msdkid.equals("1")) {
											ISYGameAgent.getInstance().payCallBack(act, pOrderid,orderId+","+tradeId,"1","");
										}
										else if (SDKPlus.msdkid.equals("2"))
										{
											ISYGameAgent.getInstance().payCallBack(act, pOrderid,orderId,"1","");
										}else
										{
											ISYGameAgent.getInstance().payCallBack(act, pOrderid,"","1","");
										}
									}
									else
									{
										ISYGameAgent.getInstance().payCallBack(act, pOrderid,"","1","");
									}
										
								} else {
									mCallback.onBillingResult(FAILED, idt.ID, "");
									ISYGameAgent.getInstance().payCallBack(act, pOrderid,"","0","");
								}

							}
						} catch (JSONException e) {
							// A missing key in the result JSON lands here and is reported as a
							// failed payment.
							e.printStackTrace();
							mCallback.onBillingResult(FAILED, idt.ID, "");
							ISYGameAgent.getInstance().payCallBack(act, pOrderid,"","0","");
						}

					}
				}

				@Override
				public void onErrorResponse(SDKError sdkError) {
					// Errors reported by the pay SDK are mapped to FAILED in the same way as a bad
					// result.
					mCallback.onBillingResult(FAILED, idt.ID, "");
					ISYGameAgent.getInstance().payCallBack(act, pOrderid,"","0","");
				}
			});

		} catch (Exception e) {
			// Handles exceptions thrown synchronously by SDKCore.pay itself, as opposed to errors
			// delivered later through its listener.
			e.printStackTrace();
			mCallback.onBillingResult(FAILED, idt.ID, "");
			ISYGameAgent.getInstance().payCallBack(act, pOrderid,"","0","");
		}

	}

	public void exit(final Activity act) {
		ucExit(act);
	}

	/**
	 * The answer arrives asynchronously through mCallback.onExitResult, so init must have run
	 * first.
	 */
	public void ucExit(Activity act) {		
		UCGameSdk.defaultSdk().exit(act,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int statusCode, String data) {
						// status 10 means the player confirmed exiting
						if (10 == statusCode) {
							mCallback.onExitResult(true);
						} else {// 继续游戏
							mCallback.onExitResult(false);
						}
					}
				});
	}

	/**
	 * Pause and resume also notify ISYGameAgent; the other lifecycle methods only forward the
	 * event to UC.
	 */
	public void onPause(Activity act) {
		ISYGameAgent.getInstance().onPause(act);
		UCGameSdk.defaultSdk().lifeCycle(act, ActivityLifeCycle.LIFE_ON_PAUSE);
	}

	public void onResume(Activity act) {
		ISYGameAgent.getInstance().onResume(act);
		UCGameSdk.defaultSdk().lifeCycle(act, ActivityLifeCycle.LIFE_ON_RESUME);
	}

	public void onStart(Activity act) {
		UCGameSdk.defaultSdk().lifeCycle(act, ActivityLifeCycle.LIFE_ON_START);
	}

	public void onRestart(Activity act) {
		UCGameSdk.defaultSdk().lifeCycle(act,
				ActivityLifeCycle.LIFE_ON_RESTART);
	}

	public void onStop(Activity act) {
		UCGameSdk.defaultSdk().lifeCycle(act, ActivityLifeCycle.LIFE_ON_STOP);
	}

	public void onDestroy(Activity act) {
		UCGameSdk.defaultSdk().lifeCycle(act,
				ActivityLifeCycle.LIFE_ON_DESTROY);
	}

	public void onNewIntent(Activity act, Intent intent) {
		UCGameSdk.defaultSdk().lifeCycle(act,
				ActivityLifeCycle.LIFE_ON_NEW_INTENT);
	}

	/**
	 * Takes no action for activity results.
	 */
	public void onActivityResult(Activity act, int request, int response, Intent data) {

	}

}
