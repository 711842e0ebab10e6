/*
 * Sends order requests through HttpHelper with this device's push client id and collects the
 * broadcasts whose action is com.melletor.zuoden.MSG_RECEIVE. Each successful request should yield
 * one broadcast with its own TYPE extra. A request naming another client id is only kept by
 * PushManager and never broadcast. Shaking is switched off first, so the vibrator must never run.
 */
package com.melletor.zuoden.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.igexin.sdk.PushManager;
import com.melletor.zuoden.ShopperTestCase;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.network.HttpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushTest extends ShopperTestCase {

	/** Sends an order request through HttpHelper and waits for its result. */
	private static void send(HttpType type, String... keyValues) throws Exception {
		// Filled on the main looper; a request counts as finished once two messages have arrived.
		List<Integer> codes = new ArrayList<Integer>();
		new HttpHelper(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		}, RuntimeEnvironment.getApplication()).startHttp(type, params(keyValues));
		waitFor(() -> codes.size() == 2);
	}

	@Test
	public void eachOrderEventReachesTheOtherSideAsItsType() throws Exception {
		String shopId = shop("可乐", "3");
		String buyer = buyer();
		// Three orders, one for each later status change.
		String first = order(buyer, shopId, "3"), second = order(buyer, shopId, "3"), third = order(buyer, shopId, "3");
		Application app = RuntimeEnvironment.getApplication();
		LocalDataEntity.newInstance(app).setMsgShake(false);
		PushManager.getInstance().initialize(app);
		PushManager.getInstance().turnOnPush(app);
		// Pushes addressed to this client id arrive here as broadcasts.
		String me = PushManager.getInstance().getClientid(app);
		String[] order = { "memberId", buyer, "shopperId", shopId, "productIds", "3", "numbers", "1", "prices", "3",
				"recvAddr", "市民公园", "recvName", "李四", "recvTel", BUYER, "doorFee", "2", "clientId", me };
		send(HttpType.HaveOrder, order);
		send(HttpType.ShippedOrder, "id", first, "clientId", me);
		send(HttpType.ConfirmOrder, "id", first, "clientId", me);
		send(HttpType.RejectOrder, "id", second, "clientId", me);
		send(HttpType.CancelOrder, "id", third, "clientId", me);
		send(HttpType.ShippedOrder, "id", third, "clientId", me); // cancelled already: fails, pushes nothing
		// The last entry is the clientId value; a foreign id must not turn into a broadcast.
		order[order.length - 1] = "buyer-cid";
		send(HttpType.HaveOrder, order);
		List<Integer> types = new ArrayList<Integer>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.melletor.zuoden.MSG_RECEIVE".equals(intent.getAction())) types.add(intent.getIntExtra("TYPE", 0));
		}
		// Five types in the order of the five successful requests: new order, shipped, confirmed,
		// rejected, cancelled.
		assertEquals(Arrays.asList(0x1001, 0x1002, 0x1006, 0x1003, 0x1004), types);
		// The order sent with buyer-cid is the only message kept instead of broadcast.
		assertEquals(1, PushManager.getInstance().getKeptMessages().size());
		assertEquals("buyer-cid", PushManager.getInstance().getKeptMessages().get(0).clientId);
		// Zero because setMsgShake(false) was set above.
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
