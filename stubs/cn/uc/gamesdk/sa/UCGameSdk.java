/* Stand-in for UC's game platform SDK, a sign-in service that no registry serves; a game links the real one. */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.open.ActivityLifeCycle;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class UCGameSdk {
	private static final UCGameSdk SDK = new UCGameSdk();
	private final Object[] listeners = new Object[2];

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void setCallback(int type, Object listener) {
		Log.i("UCGameSdk", "setCallback " + type);
		listeners[type] = listener;
	}

	@SuppressWarnings("unchecked")
	public void init(Activity act, Bundle data) {
		Log.i("UCGameSdk", "init " + data);
		if (listeners[0] != null)
			((UCCallbackListener<String>) listeners[0]).callback(0, "init");
		if (listeners[1] != null)
			((SDKCallbackListener) listeners[1]).onSuccessful(0, new Response(100, null));
	}

	public void lifeCycle(Activity act, ActivityLifeCycle cycle) {
		Log.i("UCGameSdk", "lifeCycle " + cycle);
	}

	public void exit(Activity act, final UCCallbackListener<String> listener) {
		Log.i("UCGameSdk", "exit");
		new AlertDialog.Builder(act).setMessage("Exit the game?").setCancelable(false)
				.setPositiveButton("Exit", (dialog, which) -> listener.callback(10, "exit"))
				.setNegativeButton("Stay", (dialog, which) -> listener.callback(-1, "stay"))
				.show();
	}
}
