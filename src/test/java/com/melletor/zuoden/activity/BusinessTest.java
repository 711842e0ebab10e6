/*
 * Tests the shop owner's order screens and the push messages exchanged between shop and buyer.
 * Shops, buyers and orders are posted to the backend first. The owner then starts logged in and
 * opens the business screen from the third main tab, whose pager holds one order list per status.
 * Order state is read back from the server and from the push SDK's kept messages. List counts
 * include the list's two extra views, so a count of 3 means one order. Some tests play the other
 * side's app by sending its requests through HttpHelper.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.melletor.zuoden.R;
import com.melletor.zuoden.ShopperTestCase;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.fragment.BusinessFragment;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.utils.view.LineTabIndicator;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.listview.LJListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Jobs 20 and 21: incoming orders by status, ship or reject, order events pushed between the sides. */
public class BusinessTest extends ShopperTestCase {

	private static BusinessActivity openBusiness(MainActivity main) throws Exception {
		((ItemTextView) tab(main, 2).findViewById(R.id.civ_health_business)).getBgView().performClick();
		// The business screen is started from the main screen's intent and returned ready to use.
		return next(main, BusinessActivity.class);
	}

	/** The order list of a status tab (0 new, 1 shipping, 2 cancelled, 3 finished). */
	private static ListView tabList(BusinessActivity business, int tab) {
		ViewPager pager = (ViewPager) business.findViewById(R.id.vp_business);
		// Takes the view of the fragment the adapter gives for that position, then the inner
		// ListView of the pull-to-refresh wrapper.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return ((LJListView) page.findViewById(R.id.ptrl_business)).getListView();
	}

	/** The order number shown by the first row of a list. */
	private static String firstOrderNum(ListView list) {
		// 100 ms of looper time lets the list lay out its rows. Child 0 is the view above the
		// rows, so child 1 is the first order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((TextView) list.getChildAt(1).findViewById(R.id.tv_business_item_two)).getText().toString();
	}

	private static JSONObject orderOnServer(String orderId) throws Exception {
		return new JSONObject(post("orderAction!getOrderInfo.do", "id", orderId)).getJSONObject("info");
	}

	/** The payload's push type the buyer's device ("buyer-cid") was sent last. */
	private static int pushedToBuyer() throws Exception {
		List<PushManager.KeptMessage> kept = PushManager.getInstance().getKeptMessages();
		// The last kept message is the one checked. With none kept, get(-1) throws
		// IndexOutOfBoundsException.
		PushManager.KeptMessage message = kept.get(kept.size() - 1);
		assertEquals("buyer-cid", message.clientId);
		// Throws if the payload is not JSON or lacks params_cmd_type.
		return new JSONObject(message.payload).getInt("params_cmd_type");
	}

	/** Opens the first new order's detail, once its buyer's client id has come. */
	private static BusinessDetailAct openNewOrder(BusinessActivity business) throws Exception {
		ListView list = tabList(business, 0);
		// A count of 3 is one order plus the list's two extra views.
		waitFor(() -> list.getCount() == 3);
		// Position 1 is the first order, after the view above it.
		shadowOf(list).performItemClick(1);
		BusinessDetailAct detail = next(business, BusinessDetailAct.class);
		// The test takes the operation panel showing as the detail having loaded. settle then lets
		// the remaining request answer before any click.
		waitFor(() -> detail.findViewById(R.id.view_business_detail_operation).getVisibility() == View.VISIBLE);
		settle();
		return detail;
	}

	/** Another device's app sends an order request through HttpHelper. */
	private static void request(HttpType type, String... keyValues) {
		// The helper's replies are posted through a handler on the main looper, which waitFor
		// idles.
		new HttpHelper(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication()).startHttp(type, params(keyValues));
	}

	@Test
	public void shipNewOrder() throws Exception {
		String shopId = shop("可乐", "3");
		String orderId = order(buyer(), shopId, "3");
		BusinessActivity business = openBusiness(startLoggedIn(OWNER));
		BusinessDetailAct detail = openNewOrder(business);
		// The two goods ordered show as a quantity of 2.
		assertEquals("X 2", ((TextView) detail.findViewById(R.id.tv_business_goods_one)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_business_goods_two).getVisibility()); // no remark
		detail.findViewById(R.id.tv_business_detail_confirm).performClick();
		waitFor(detail::isFinishing);
		// The server now holds the shipped status, and the buyer's device was pushed about it.
		assertEquals("01", orderOnServer(orderId).getString("status"));
		assertEquals(0x1002, pushedToBuyer());
		back(detail, business);
		// With the order gone from the new list, the count falls to 2, which is only the list's
		// extra views.
		waitFor(() -> tabList(business, 0).getCount() == 2);
	}

	@Test
	public void rejectNewOrder() throws Exception {
		String shopId = shop("可乐", "3");
		String orderId = order(buyer(), shopId, "3");
		BusinessDetailAct detail = openNewOrder(openBusiness(startLoggedIn(OWNER)));
		detail.findViewById(R.id.tv_business_detail_cancel).performClick();
		// Rejecting asks for confirmation in a dialog, and its right button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		waitFor(detail::isFinishing);
		assertEquals("03", orderOnServer(orderId).getString("status"));
		assertEquals(0x1003, pushedToBuyer());
	}

	@Test
	public void eachStatusTabListsItsOrders() throws Exception {
		String shopId = shop("可乐", "3");
		String buyer = buyer();
		String[] orders = { order(buyer, shopId, "3"), order(buyer, shopId, "3"), order(buyer, shopId, "3"), order(buyer, shopId, "3") };
		// orders[i] is put into the state shown by tab i: order 0 stays new, 1 is shipped, 2 is
		// cancelled, and 3 is shipped then finished.
		post("orderAction!shippedOrder.do", "id", orders[1]);
		post("orderAction!canelOrder.do", "id", orders[2]);
		post("orderAction!shippedOrder.do", "id", orders[3]);
		post("orderAction!finishOrder.do", "id", orders[3]);
		BusinessActivity business = openBusiness(startLoggedIn(OWNER));
		LineTabIndicator tabs = (LineTabIndicator) business.findViewById(R.id.line_tab_indicator);
		// Each tab is opened by its own click and loads its list. Each then holds exactly one
		// order, the one put into its state.
		for (int tab = 3; tab >= 0; tab--) { // 新订单 straight to 已完成, then back
			tabs.getChildAt(tab).performClick();
			ListView list = tabList(business, tab);
			waitFor(() -> list.getCount() == 3);
			// The row shows a fixed label followed by the server's order number.
			assertEquals("订  单  号：" + orderOnServer(orders[tab]).getString("orderNum"), firstOrderNum(list));
		}
	}

	@Test
	public void shippingCountdownsRunAgainWhenTheScreenComesBack() throws Exception {
		String shopId = shop("可乐", "3");
		post("orderAction!shippedOrder.do", "id", order(buyer(), shopId, "3"));
		MainActivity main = startLoggedIn(OWNER);
		((ItemTextView) tab(main, 2).findViewById(R.id.civ_health_business)).getBgView().performClick();
		ActivityController<BusinessActivity> screen = launch(main, BusinessActivity.class);
		((LineTabIndicator) screen.get().findViewById(R.id.line_tab_indicator)).getChildAt(1).performClick();
		ListView list = tabList(screen.get(), 1);
		waitFor(() -> list.getCount() == 3);
		// The row is read after the resume, so the countdown must still tick after a pause and
		// resume.
		screen.pause().resume(); // the user leaves the app and comes back
		TextView countdown = (TextView) list.getChildAt(1).findViewById(R.id.tv_business_item_one);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String shown = countdown.getText().toString();
		// Two more seconds of looper time must change the countdown text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotEquals(shown, countdown.getText().toString());
	}

	@Test
	public void newOrdersKeepTheirFirstPageWhenTheTabIsShownAgain() throws Exception {
		String shopId = shop("可乐", "3");
		String buyer = buyer();
		// Sixteen orders are one more than the first page shows.
		for (int i = 0; i < 16; i++) {
			order(buyer, shopId, "3");
		}
		BusinessActivity business = openBusiness(startLoggedIn(OWNER));
		ListView list = tabList(business, 0);
		waitFor(() -> list.getCount() == 17); // 15 rows of 16
		LineTabIndicator tabs = (LineTabIndicator) business.findViewById(R.id.line_tab_indicator);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		// Lets any reload started by showing the tab again finish before the count is checked.
		settle();
		assertEquals(17, list.getCount());
	}

	@Test
	public void listTellsItsViewWhenItsRowsGo() throws Exception {
		String shopId = shop("可乐", "3");
		String orderId = order(buyer(), shopId, "3");
		BusinessActivity business = openBusiness(startLoggedIn(OWNER));
		ListView list = tabList(business, 0);
		waitFor(() -> list.getCount() == 3);
		BusinessFragment tab = (BusinessFragment) ((FragmentPagerAdapter) ((ViewPager) business.findViewById(R.id.vp_business)).getAdapter()).getItem(0);
		tab.updateData(); // as a pushed order event does
		// Checked right after updateData with no looper work in between, so the list's own count
		// must already match the adapter's, with no layout pass to bring them in line.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> list.getCount() == 3);
		post("orderAction!shippedOrder.do", "id", orderId);
		tab.refreshInfor(); // an order shipped elsewhere: the refresh finds none
		for (int i = 0; i < 500 && business.findViewById(R.id.tv_business_hint).getVisibility() != View.VISIBLE; i++) { // up to the reply, no further
			// Runs one queued main-looper task at a time and sleeps while the queue is empty. The
			// loop stops as soon as the empty hint shows, before later tasks run.
			if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10); else shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void aRecreatedScreenStillLoadsItsNewOrders() throws Exception {
		String shopId = shop("可乐", "3");
		order(buyer(), shopId, "3");
		MainActivity main = tab(startLoggedIn(OWNER), 2);
		((ItemTextView) main.findViewById(R.id.civ_health_business)).getBgView().performClick();
		ActivityController<BusinessActivity> business = launch(main, BusinessActivity.class);
		business.recreate(); // as after a rotation
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the
		// position. This therefore finds the first page as the fragment manager restored it.
		Fragment restored = business.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_business + ":0");
		ListView list = ((LJListView) restored.getView().findViewById(R.id.ptrl_business)).getListView();
		// The restored page must still load its one order.
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void newOrderPushRefreshesIncomingOrders() throws Exception {
		String shopId = shop("可乐", "3");
		String buyer = buyer();
		BusinessActivity business = openBusiness(startLoggedIn(OWNER));
		ListView list = tabList(business, 0);
		// The empty hint shows once the first, empty load has answered, so the later count change
		// comes from the push.
		waitFor(() -> business.findViewById(R.id.tv_business_hint).getVisibility() == View.VISIBLE);
		// the buyer's app orders and pushes to the shop's client id, which this device bound on login
		String shopCid = info(post("memberAction!getClientId.do", "shopperId", shopId));
		request(HttpType.HaveOrder, "memberId", buyer, "shopperId", shopId, "productIds", "3", "numbers", "1", "prices", "3",
				"remarks", "", "recvAddr", "市民公园", "recvName", "李四", "recvTel", BUYER, "orderDesc", "", "doorFee", "2",
				"clientId", shopCid);
		// One order now shows, loaded after the push arrived.
		waitFor(() -> list.getCount() == 3);
		// The push also vibrated the device for 500 ms.
		assertEquals(500, shadowOf((Vibrator) business.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void shipPushRefreshesBuyersOrders() throws Exception {
		String orderId = order(register(BUYER), shop("可乐", "3"), "4");
		// This time the device logs in as the buyer and opens the personal tab.
		MainActivity main = tab(startLoggedIn(BUYER), 3);
		((ItemTextView) main.findViewById(R.id.itv_personal_order)).getBgView().performClick();
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		ListView list = ((LJListView) orders.findViewById(R.id.ptrl_my_order)).getListView();
		// One order shows, with the count including the list's extra views.
		waitFor(() -> list.getCount() == 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView status = (TextView) list.getChildAt(1).findViewById(R.id.tv_my_order_item_status);
		// Before shipping, the order shows the waiting-to-ship status text.
		assertEquals("等待发货", status.getText().toString());
		// the shop's app ships and pushes to this buyer's client id
		request(HttpType.ShippedOrder, "id", orderId, "clientId", info(post("memberAction!getClientId.do", "id", "1")));
		// The push changes the shown status without the user refreshing.
		waitFor(() -> status.getText().toString().equals("正在配送"));
	}

	@Test
	public void loginShowsNewOrderCount() throws Exception {
		String shopId = shop("可乐", "3");
		String buyer = buyer();
		order(buyer, shopId, "3");
		// Of the three orders, one is shipped and two remain new.
		post("orderAction!shippedOrder.do", "id", order(buyer, shopId, "3"));
		order(buyer, shopId, "3");
		MainActivity main = startLoggedIn(OWNER);
		TextView hint = (TextView) main.findViewById(R.id.view_main_discover);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		// The badge counts only new orders: 2 of the 3.
		assertEquals("2", hint.getText().toString());
		settle(); // the check brings this phone no order event, nor any other device
		// No vibration ran, which shows no order event reached this device.
		assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(0, PushManager.getInstance().getKeptMessages().size());
	}
}
