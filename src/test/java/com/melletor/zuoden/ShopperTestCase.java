/*
 * Shopper tests share one shop owner, logged in on this device, and one buyer who is reached only
 * through the server and push. The owner's shop and the buyer's orders are created by direct
 * server posts before the app starts. buyer() must run before order() so the buyer has an id and a
 * bound push client id.
 */
package com.melletor.zuoden;

import android.support.v4.view.ViewPager;

import com.igexin.sdk.PushManager;
import com.melletor.zuoden.activity.MainActivity;

import org.junit.Before;

/**
 * Shopper side: the shop's owner ("13900000002") on this device, a buyer ("13700000003") on
 * another device whose push client id is "buyer-cid".
 */
public abstract class ShopperTestCase extends AppTestCase {
	protected static final String OWNER = "13900000002";
	protected static final String BUYER = "13700000003";

	@Before
	public void resetPush() {
		// The push SDK is a singleton whose kept messages outlast a test, so without this clear,
		// pushes from an earlier test would be counted.
		PushManager.getInstance().turnOffPush(null);
		PushManager.getInstance().getKeptMessages().clear();
	}

	/** The owner's shop at the default device position with goods (title, price, ...); returns its id. */
	protected static String shop(String... goods) throws Exception {
		String shopId = openShop(OWNER, "小张代购", "businessArea", "代买零食", "deliveryTime", "1800000", "doorFee", "2.0",
				"phone", OWNER, "lat", "31.2304", "lng", "121.4737", "address", "人民广场");
		addGoods(shopId, goods);
		return shopId;
	}

	/** Registers the buyer, bound to "buyer-cid"; returns the buyer's id. */
	protected static String buyer() throws Exception {
		String buyer = register(BUYER);
		// Binding the client id lets the server address this buyer's pushes to "buyer-cid", and
		// the tests then find them among the kept messages.
		post("memberAction!updateClientId.do", "memberId", buyer, "clientId", "buyer-cid");
		return buyer;
	}

	/** The buyer orders two of the goods; returns the order id. */
	protected static String order(String buyer, String shopId, String goodsId) throws Exception {
		// Every order is for two of one goods at price 3 with door fee 2, whatever the goods'
		// listed price.
		return info(post("orderAction!addOrder.do", "memberId", buyer, "shopperId", shopId, "productIds", goodsId,
				"numbers", "2", "prices", "3", "doorFee", "2", "recvName", "李四", "recvTel", BUYER, "recvAddr", "市民公园"));
	}

	/** Shows a tab of the main screen (0 home ... 3 personal). */
	protected static MainActivity tab(MainActivity main, int index) {
		((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(index, false);
		return main;
	}

	/** Lets requests still running on other threads answer (nothing on screen tells they are done). */
	protected static void settle() throws Exception {
		// The deadline is real time, 500 ms ahead. waitFor idles the main looper about every 20 ms
		// until it passes, so replies that arrive meanwhile are handled.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
	}
}
