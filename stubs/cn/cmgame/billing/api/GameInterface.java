/* Stand-in for China Mobile's billing SDK, a billing service that no registry serves; a game links the real one. */
package cn.cmgame.billing.api;

import android.content.Context;
import android.util.Log;

public class GameInterface {
	/** The stand-in has no music setting of its own. */
	public static boolean isMusicEnabled() {
		Log.i("GameInterface", "isMusicEnabled");
		return true;
	}

	public static void viewMoreGames(Context context) {
		Log.i("GameInterface", "viewMoreGames " + context);
	}
}
