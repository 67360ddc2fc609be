/*
 * Drives PayBaseActivity through PayScreen. pay passes a canned tn reply to readDatam, and
 * showData posts message 1 carrying the tn to the screen's handler. The test then plays the
 * plugin, handing a pay_result back with receiveResult. It checks the screen opened next for plain
 * and "vip" payments, that the stored isPayed flag appears only after a vip success, and that a
 * missing tn shows the network error.
 */
package com.example.estewardslib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.estewardslib.util.QueryData;
import com.example.myesteward.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** PayBaseActivity through a payment screen of its own: the tn reaches the plugin, the plugin's result is routed. */
public class PayBaseActivityTest extends AppTestBase {
	private static final String PLUGIN = "test.payment.PLUGIN";
	/**
	 * Action prefix of the pages started after a payment result; the page name is appended to it.
	 */
	private static final String ACTIONS = "com.obrito.estewards.activity.yizhan.";

	public static class TnBean {
		/**
		 * Named after the key in the reply JSON that payAndAnswer sends.
		 */
		String tn;
	}

	/** A payment screen as a caller writes one: it reads its tn, then starts the payment plugin for a result. */
	public static class PayScreen extends PayBaseActivity {
		@Override
		public void updateTextView(TextView view) {
		}

		@Override
		public void doStartUnionPayPlugin(Activity activity, String tn, String mMode) {
			// Request code 10, with the tn and mode as extras; payAndAnswer checks both.
			activity.startActivityForResult(new Intent(PLUGIN).putExtra("tn", tn).putExtra("mode", mMode), 10);
		}

		/** The tn request; tnReply is what the tn server answers (null: no answer). */
		void pay(final String tnReply) {
			this.<TnBean>getOptData().readDatam(new QueryData<TnBean>() {
				@Override
				public String callData() {
					return tnReply;
				}

				@Override
				public void showData(TnBean t) {
					// A null reply, or one without a tn, posts message 1 with null.
					// noTnShowsTheNetworkErrorAndStartsNoPlugin expects an error dialog in that
					// case and no plugin start.
					mHandler.obtainMessage(1, t == null ? null : t.tn).sendToTarget();
				}
			}, TnBean.class);
		}
	}

	private PayScreen open(String vip, String xu) {
		Intent intent = new Intent(app, PayScreen.class);
		intent.putExtra("vip", vip);
		intent.putExtra("xu", xu);
		return Robolectric.buildActivity(PayScreen.class, intent).setup().get();
	}

	/** Pays with tn 201601011200, the plugin answers payResult; returns what the screen starts next. */
	private Intent payAndAnswer(PayScreen pay, String payResult) {
		pay.pay("{\"tn\":\"201601011200\"}");
		Intent[] plugin = new Intent[1];
		// The reply is handled off the main thread, so the test polls. The one-element array lets
		// the lambda hand the intent out.
		waitFor("the payment plugin", () -> (plugin[0] = Shadows.shadowOf(pay).getNextStartedActivity()) != null);
		assertEquals(PLUGIN, plugin[0].getAction());
		assertEquals("201601011200", plugin[0].getStringExtra("tn"));
		// Mode "00" is chosen by PayBaseActivity; PayScreen only forwards it.
		assertEquals("00", plugin[0].getStringExtra("mode"));
		// Delivers the plugin's answer to the screen's result handling, as a real plugin would.
		Shadows.shadowOf(pay).receiveResult(plugin[0], Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
		return Shadows.shadowOf(pay).getNextStartedActivity();
	}

	@Test
	public void successOpensThePaySuccessPage() {
		PayScreen pay = open(null, "xu");
		Intent next = payAndAnswer(pay, "success");
		assertEquals(ACTIONS + "PaySuccess", next.getAction());
		assertEquals("201601011200", next.getStringExtra("tn"));
		assertEquals("xu", next.getStringExtra("xu"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void vipSuccessStoresThePaymentAndOpensTheVipPage() {
		PayScreen pay = open("vip", null);
		Intent next = payAndAnswer(pay, "success");
		assertEquals(ACTIONS + "VippaysucessActivity", next.getAction());
		// A vip success must leave isPayed set to 1 in the "user" preferences.
		assertEquals(1, app.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("isPayed", 0));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void failAndCancelOpenThePayErrorPageOrCloseTheVipPayment() {
		// Fail and cancel must behave alike. Each round opens fresh screens, and isPayed must stay
		// 0 in both rounds.
		for (String result : new String[] { "fail", "cancel" }) {
			PayScreen pay = open(null, "xu");
			Intent next = payAndAnswer(pay, result);
			assertEquals(ACTIONS + "PayError", next.getAction());
			assertEquals("xu", next.getStringExtra("xu"));
			assertFalse(pay.isFinishing());

			PayScreen vip = open("vip", null);
			assertNull(payAndAnswer(vip, result));
			assertTrue(vip.isFinishing());
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, app.getSharedPreferences("user", Context.MODE_PRIVATE).getInt("isPayed", 0));
		}
	}

	@Test
	public void staticWaitDialogCanBeClosed() {
		// Opens the screen with neither the vip nor the xu extra.
		android.app.Dialog dialog = com.example.estewardslib.util.WaitProgressDialog.show(open(null, null), false, false);
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noTnShowsTheNetworkErrorAndStartsNoPlugin() {
		PayScreen pay = open(null, null);
		pay.pay(null);
		waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接失败,请重试!", Shadows.shadowOf(dialog).getMessage().toString());
		assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
	}
}
