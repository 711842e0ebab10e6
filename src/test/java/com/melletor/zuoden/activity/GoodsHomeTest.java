/*
 * Tests the goods detail screen and provides helpers that other screen tests reuse. The helpers
 * open the first goods of a shop, store a receiving address locally, check where a popup is placed
 * and confirm the order popup. Orders are read back from the server, so counts, prices and
 * addresses are checked as the server stored them.
 */
package com.melletor.zuoden.activity;

import static com.melletor.zuoden.activity.ShopperHomeTest.openFirstShop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.listview.LJListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class GoodsHomeTest extends AppTestCase {

	/** Opens the first goods of the shop home's goods grid. */
	static ActivityController<GoodsHomeActivity> openFirstGoods(ShopperHomeActivity home) throws Exception {
		ListView goods = ((LJListView) home.findViewById(R.id.ljlv_shopper_goods)).getListView();
		// Waiting for more than three adapter items and then populating the rows ensures that
		// child 2 exists before its left goods cell is tapped.
		waitFor(() -> goods.getAdapter().getCount() > 3);
		shadowOf(goods).populateItems();
		goods.getChildAt(2).findViewById(R.id.view_goods_item_left).performClick();
		ActivityController<GoodsHomeActivity> detail = launch(home, GoodsHomeActivity.class);
		// A non-empty title shows that the detail has loaded from the server.
		waitFor(() -> text(detail.get(), R.id.tv_goods_home_title).length() > 0);
		return detail;
	}

	/** The receiving address stored as the address screen leaves the chosen one; returns the local data. */
	static LocalDataEntity storeAddress(MainActivity main) {
		ContactInfor addr = new ContactInfor();
		addr.setName("张三");
		addr.setTel("13900000000");
		addr.setAddr("人民路2号");
		// The address is written through LocalDataEntity; the ordering tests below expect it to
		// come back as the order's recvAddr.
		LocalDataEntity local = LocalDataEntity.newInstance(main);
		local.setAddr(addr);
		return local;
	}

	/** The popup stands centred in its window, as the app's full-width popups are meant to. */
	static void assertCentred(PopupWindow popup) {
		// The root view's window layout params hold the popup's gravity and offsets.
		WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
		// Joining gravity and both offsets into one string makes a failure show all three values
		// at once. Centred means Gravity.CENTER at offset 0,0.
		assertEquals(Gravity.CENTER + " 0,0", window.gravity + " " + window.x + "," + window.y);
	}

	/** Confirms the order dialog shown; returns the buyer's newest order on the server. */
	static JSONObject confirmOrder(Activity screen, String buyerId) throws Exception {
		PopupWindow dialog = shadowOf(screen.getApplication()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.tv_make_order_bottom_confirm).performClick();
		// Waiting for the popup to close lets the order request finish before the list is read.
		// The newest order is expected first in the info array.
		waitFor(() -> !dialog.isShowing());
		return new JSONObject(post("orderAction!getOrderList.do", "memberId", buyerId)).getJSONArray("info").getJSONObject(0);
	}

	/** Job 7: the chosen count goes into the cart (badge follows); buy now orders it at the receiving address. */
	@Test
	public void addToCartAndBuyNow() throws Exception {
		nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12");
		MainActivity main = startLoggedIn("buyer@x.cn");
		LocalDataEntity local = storeAddress(main);
		GoodsHomeActivity goods = openFirstGoods(openFirstShop(main)).get();
		assertEquals("饺子", text(goods, R.id.tv_goods_home_title));
		// One tap on add raises the count to 2, as the badge and the server's cart count confirm
		// below.
		goods.findViewById(R.id.iv_goods_count_add).performClick();
		goods.findViewById(R.id.tv_goods_home_add).performClick();
		View cart = goods.findViewById(R.id.view_goods_home_shop_cart);
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		waitFor(() -> "2".equals(badge.getText().toString()));
		assertEquals("2", info(post("cartAction!getCartProductCount.do", "memberId", local.getUserId())));

		goods.findViewById(R.id.tv_goods_home_buy).performClick();
		assertCentred(shadowOf(goods.getApplication()).getLatestPopupWindow());
		JSONObject order = confirmOrder(goods, local.getUserId());
		assertEquals("饺子", order.getJSONArray("goodsList").getJSONObject(0).getString("title"));
		assertEquals(2, order.getInt("goodsCount"));
		// 2 items at 12 each give a totalPrice of 24.0.
		assertEquals(24.0, order.getDouble("totalPrice"), 0);
		assertEquals(2.0, order.getDouble("serviceCharge"), 0);
		assertEquals("人民路2号", order.getJSONObject("recvAddr").getString("addr"));
	}

	@Test
	public void buyNowWithCountZeroOrdersOne() throws Exception {
		nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12");
		MainActivity main = startLoggedIn("buyer@x.cn");
		LocalDataEntity local = storeAddress(main);
		GoodsHomeActivity goods = openFirstGoods(openFirstShop(main)).get();
		((TextView) goods.findViewById(R.id.et_goods_count_input)).setText("0");
		goods.findViewById(R.id.tv_goods_home_buy).performClick();
		JSONObject order = confirmOrder(goods, local.getUserId());
		assertEquals(1, order.getInt("goodsCount"));
		assertEquals(12.0, order.getDouble("totalPrice"), 0);
	}
}
