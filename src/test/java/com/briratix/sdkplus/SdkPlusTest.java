package com.briratix.sdkplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.SDKCore;

import com.isy.analytics.ISYGameAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkPlusTest {
	/**
	 * Holds one string per callback, "result iapid" or "exit flag", so a SUCCESS for item 1 reads
	 * "[1 1]" in toString.
	 */
	private final List<String> results = new ArrayList<>();
	private final BillingPlus billing = BillingPlus.getInstance();
	private Activity act;

	@Before
	public void setUp() {
		SDKPlus.msdkid = "2";
		// An empty channel means onLoad takes the SIM operator; loadTakesDistributionAnswer shows
		// that a non-empty channel wins even with no SIM.
		ISYGameAgent.getInstance().setDistribution("");
		act = Robolectric.buildActivity(Activity.class).setup().get();
		billing.init(act, new SdkCallBack() {
			@Override
			public void onBillingResult(String result, int iapid, String msg) {
				results.add(result + " " + iapid);
			}

			@Override
			public void onExitResult(boolean exit) {
				results.add("exit " + exit);
			}
		});
		// Price 600 shows up as order_amount=6.0 in the pay request, so prices are in hundredths.
		billing.addIapData(1, "Gems", 600, "m1", "migu1", "uni1", "mm1", "tele1");
		// Item 2 has an empty unicom code, which buyWithoutPaycodeShowsToastAndFails needs when
		// msdkid is "3".
		billing.addIapData(2, "Coins", 100, "m2", "migu2", "", "mm2", "tele2");
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	/**
	 * Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each round so
	 * posted callbacks run; on timeout it just returns, and the caller's assertion fails instead.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for onLoad's background thread: it logs the second and third "SDK sdk=" line. */
	private void onLoadWithSim(String sim) throws InterruptedException {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		// Marks how many lines exist already so only lines from this onLoad call are counted,
		// which matters when one test loads several times.
		int lines = logs("====================").size();
		SDKPlus.onLoad(RuntimeEnvironment.getApplication());
		await(() -> logs("====================").stream().skip(lines).filter(l -> l.startsWith("SDK sdk=")).count() == 3);
	}

	private String buy(String sdkid, String paidType) throws InterruptedException {
		SDKPlus.msdkid = sdkid;
		// A non-null type makes the stub order paid (ORDER_STATUS "00"), null makes it unpaid
		// ("01").
		SDKCore.setNextPaid(paidType);
		billing.doBilling(act, 1);
		await(() -> !results.isEmpty());
		List<String> callbacks = logs("ISYGameAgent");
		// Example result: "[1 1] payCallBack order=17...1 trade=... status=1 msg=", the callbacks
		// followed by the agent's last report.
		return results + " " + callbacks.get(callbacks.size() - 1);
	}

	@Test
	public void loadStartsAgentReadsSimAndRegistersPay() throws InterruptedException {
		onLoadWithSim("46001");
		assertEquals("3", billing.getOper());
		assertTrue(logs("ISYGameAgent").get(0).startsWith("init "));
		assertTrue(logs("SDKCore").get(0).startsWith("registerEnvironment "));
	}

	@Test
	public void loadPicksEachCarrierAndKeepsOthers() throws InterruptedException {
		// Each pair is a SIM operator and the carrier id expected after onLoad; 31026 is not
		// recognised, so the preset "0" stays.
		String[][] cases = {{"46007", "2"}, {"46006", "3"}, {"46011", "4"}, {"31026", "0"}};
		for (String[] c : cases) {
			// Reset every round so an unrecognised operator shows the preset value rather than the
			// previous round's result.
			SDKPlus.msdkid = "0";
			onLoadWithSim(c[0]);
			assertEquals(c[0], c[1], billing.getOper());
		}
	}

	@Test
	public void loadTakesDistributionAnswer() throws InterruptedException {
		ISYGameAgent.getInstance().setDistribution("1");
		onLoadWithSim("");
		assertEquals("1", billing.getOper());
	}

	@Test
	public void initSetsResultCodesAndStartsUc() {
		assertEquals("1", billing.SUCCESS);
		assertEquals("2", billing.FAILED);
		assertEquals("3", billing.CANCELLED);
		assertEquals("4", billing.NONE);
		List<String> uc = logs("UCGameSdk");
		// Index 2 is expected to be the init log, whose Bundle carries app_id, and index 3 the
		// create lifecycle.
		assertTrue(uc.get(2).contains("app_id"));
		assertEquals("lifeCycle LIFE_ON_CREATE", uc.get(3));
	}

	@Test
	public void itemsAreFoundByEachIdAndPaycodeFollowsCarrier() {
		assertEquals(1, billing.getIapDataByID(1).ID);
		assertEquals(1, billing.getIapDataBymiguID("migu1").ID);
		assertEquals(1, billing.getIapDataByUnicomID("uni1").ID);
		assertEquals(1, billing.getIapDataBymmID("mm1").ID);
		assertEquals(1, billing.getIapDataByTeleID("tele1").ID);
		assertNull(billing.getIapDataByID(99));
		assertNull(billing.getIapDataBymiguID("none"));
		// getPaycode picks by carrier id: "1" mm, "2" migu, "3" unicom, "4" telecom.
		String[] codes = {"mm1", "migu1", "uni1", "tele1"};
		for (int i = 0; i < codes.length; i++) {
			SDKPlus.msdkid = String.valueOf(i + 1);
			assertEquals(codes[i], billing.getPaycode(1));
			assertEquals(SDKPlus.msdkid, billing.getOper());
		}
	}

	@Test
	public void paidBuyReportsSuccessWithOrder() throws InterruptedException {
		String got = buy("2", "305");
		String pay = logs("SDKCore").get(0);
		// Pulls the cp_order_id value out of the logged Bundle text; it must be 16 characters
		// long.
		String cp = pay.replaceAll(".*cp_order_id=([^,}]*).*", "$1");
		assertEquals(16, cp.length());
		assertTrue(pay.contains("order_amount=6.0"));
		assertTrue(pay.contains("pay_code=migu1"));
		// For carrier "2" with pay type 305, the trade reported to the agent is the cp order id
		// itself.
		assertTrue(got, got.matches("\\[1 1\\] payCallBack order=\\d+ trade=" + cp + " status=1 msg="));
	}

	@Test
	public void buyReportsTradeInfoByCarrierAndPayType() throws InterruptedException {
		// Carrier "1" with type 305 reports the cp id, a comma and the SDK's TRADE_ID; carrier
		// "4", or type 300, reports an empty trade.
		assertTrue(buy("1", "305").matches("\\[1 1\\] payCallBack order=\\d+ trade=\\w{16},T\\d+ status=1 msg="));
		results.clear();
		assertTrue(buy("4", "305").matches("\\[1 1\\] payCallBack order=\\d+ trade= status=1 msg="));
		results.clear();
		assertTrue(buy("1", "300").matches("\\[1 1\\] payCallBack order=\\d+ trade= status=1 msg="));
	}

	@Test
	public void unpaidBuyFails() throws InterruptedException {
		// An unpaid order yields FAILED ("2") to the game and status 0 to the agent.
		assertTrue(buy("2", null).matches("\\[2 1\\] payCallBack order=\\d+ trade= status=0 msg="));
	}

	@Test
	public void buyWithoutPaycodeShowsToastAndFails() throws InterruptedException {
		SDKPlus.msdkid = "3";
		billing.doBilling(act, 2);
		await(() -> !results.isEmpty());
		assertEquals("[2 2]", results.toString());
		assertEquals("无法识别SIM卡!不支持使用短信支付!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyOfUnknownItemDoesNothing() {
		// An unknown id produces neither a callback nor an agent order.
		billing.doBilling(act, 99);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		assertEquals("[]", logs("ISYGameAgent").toString());
	}

	@Test
	public void exitDialogReportsPlayersChoice() {
		billing.exit(act);
		// The stub's Exit button answers code 10, which arrives as exit true; Stay answers -1,
		// which arrives as exit false.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		billing.exit(act);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[exit true, exit false]", results.toString());
	}

	@Test
	public void musicAndMoreGamesFollowCarrier() {
		// With carrier "2" from setUp, the music check and moreGame produce the only two
		// GameInterface logs; carriers "1", "3" and "4" add none there, and only "4" reaches
		// EgamePay.
		assertTrue(billing.isMusicEnable());
		billing.moreGame(act);
		assertEquals(2, logs("GameInterface").size());
		for (String sdkid : new String[] {"1", "3", "4"}) {
			SDKPlus.msdkid = sdkid;
			assertTrue(billing.isMusicEnable());
			billing.moreGame(act);
		}
		assertEquals(2, logs("GameInterface").size());
		assertEquals(1, logs("EgamePay").size());
	}

	@Test
	public void lifecycleIsHandedOn() {
		billing.onPause(act);
		billing.onResume(act);
		billing.onStart(act);
		billing.onRestart(act);
		billing.onStop(act);
		billing.onDestroy(act);
		billing.onNewIntent(act, new Intent());
		// Only pause and resume reach the agent; the UC entries after the four from init follow
		// the seven calls in order.
		assertEquals(2, logs("ISYGameAgent").size());
		assertEquals("[lifeCycle LIFE_ON_PAUSE, lifeCycle LIFE_ON_RESUME, lifeCycle LIFE_ON_START, "
				+ "lifeCycle LIFE_ON_RESTART, lifeCycle LIFE_ON_STOP, lifeCycle LIFE_ON_DESTROY, "
				+ "lifeCycle LIFE_ON_NEW_INTENT]", logs("UCGameSdk").subList(4, 11).toString());
	}
}
