package com.briratix.sdkplus;

/** What the game implements to hear the results of BillingPlus. */
public interface SdkCallBack {
	void onBillingResult(String result, int iapid, String msg);

	void onExitResult(boolean exit);
}
