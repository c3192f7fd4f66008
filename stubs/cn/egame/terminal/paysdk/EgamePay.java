/* Stand-in for China Telecom's billing SDK, a billing service that no registry serves; a game links the real one. */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

public class EgamePay {
	public static void moreGame(Activity act) {
		Log.i("EgamePay", "moreGame " + act);
	}
}
