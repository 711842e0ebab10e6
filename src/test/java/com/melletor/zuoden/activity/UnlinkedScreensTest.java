/*
 * Tests for activities that are only opened by explicit intents, each checked to be declared in
 * the manifest before it is driven. Some screens show fixed sample rows, which appear after the
 * main looper is idled for two seconds; others use the backend through inherited helpers such as
 * post, openShop, addGoods and startLoggedIn. Taps are simulated on rows built by the adapter, and
 * the screen each tap opens is taken with next. Network image downloads are denied before each
 * test and allowed again after it, since ImageLoader.getInstance() is shared by every test in the
 * run.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.view.BottomEditView;
import com.melletor.zuoden.view.ContactView;
import com.melletor.zuoden.view.ItemEditView;
import com.melletor.zuoden.view.listview.LJListView;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Screens no code of the app opens: each is declared and started by an explicit intent. */
public class UnlinkedScreensTest extends AppTestCase {

	@Before
	public void noOutsideImages() {
		// This runs before each test.
		ImageLoader.getInstance().denyNetworkDownloads(true); // the sample rows name pictures on outside sites
	}

	@After
	public void allowImages() {
		// Downloads are allowed again so later test classes are not affected by this class's
		// setting.
		ImageLoader.getInstance().denyNetworkDownloads(false);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return start(screen).get();
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> screen) {
		// The component is named by class inside the application's package, with no action or
		// data.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		// resolveActivity returns null when the activity is not declared, and then the assertion
		// fails with the class name as its message.
		assertNotNull(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		// setup drives the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static View row(ListView list, int index) {
		// The index is offset by the header count, so index 0 is the first data row whatever
		// headers the list has.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** A logged-in shopper whose shop has the given goods (title, price, ...); returns the shop id. */
	private static String loggedInShopper(String account, String... goods) throws Exception {
		// The shop is opened and stocked before logging in, so the session starts with the shop
		// already in place.
		String shopId = openShop(account, "小张代购");
		addGoods(shopId, goods);
		startLoggedIn(account);
		return shopId;
	}

	@Test
	public void buyRequestsShowTheTappedRequest() throws Exception {
		BuyActivity buy = open(BuyActivity.class);
		// Advancing the main looper's clock by two seconds runs the delayed work that fills the
		// sample rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView list = ((LJListView) buy.findViewById(R.id.ptrs_buy)).getListView();
		assertEquals(13, rows(list));
		list.performItemClick(row(list, 0), 1, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The detail popup must be centred, checked with the same helper the goods home tests use.
		GoodsHomeTest.assertCentred(popup);
		View detail = popup.getContentView();
		assertEquals("需要美的高端电饭煲", text(detail, R.id.tv_buy_detail_title));
		assertEquals("支付服务费：5元", text(detail, R.id.tv_buy_detail_charge));
		buy.getRightView().performClick();
		next(buy, BuyIssueActivity.class);
	}

	@Test
	public void buyIssueTakesTheAddressPickedInTheAddressList() throws Exception {
		startLoggedIn("13800000008");
		post("memberAddressAction!addAddress.do", "memberId", "1", "recvName", "李四", "recvTel", "13900000000",
				"address", "北京路1号", "isDefault", "1");
		// The controller is kept so that back can return the picker's result to this screen.
		ActivityController<BuyIssueActivity> screen = start(BuyIssueActivity.class);
		BuyIssueActivity issue = screen.get();
		ContactView address = (ContactView) issue.findViewById(R.id.cv_buy_issue_addr);
		address.getBgView().performClick();
		ContactActivity picker = next(issue, ContactActivity.class);
		ListView list = ((PullToRefreshListView) picker.findViewById(R.id.ptrl_contact)).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		// The click position includes the header count, so it points at the first data row.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		back(picker, screen);
		assertEquals("北京路1号", address.getInfor().getAddr());
		issue.getRightView().performClick();
		next(issue, IssueRecordActivity.class);
	}

	@Test
	public void issueRecordsDeleteAndEdit() throws Exception {
		IssueRecordActivity records = open(IssueRecordActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView list = ((LJListView) records.findViewById(R.id.lv_issue_record)).getListView();
		assertEquals(14, rows(list));
		// Delete on this screen removes the row at once, with no confirmation dialog, taking the
		// count from 14 to 13.
		row(list, 0).findViewById(R.id.iv_goods_eidt_item_delete).performClick();
		assertEquals(13, rows(list));
		row(list, 0).findViewById(R.id.iv_goods_eidt_item_edit).performClick();
		BuyIssueActivity edit = next(records, BuyIssueActivity.class);
		assertEquals("需要购买一条大头鱼", ((ItemEditView) edit.findViewById(R.id.iev_buy_issue_title)).getInputOne().getText().toString());
	}

	@Test
	public void serverShopsOpenTheirShopHome() throws Exception {
		loggedInShopper("13800000009");
		ServerActivity server = open(ServerActivity.class);
		ListView list = (ListView) server.findViewById(R.id.lv_server_content);
		// This counts every adapter entry of a plain ListView; the tapped position 2 is read
		// directly from the adapter.
		assertEquals(15, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		// peekNextStartedActivity reads the started intent without consuming it, so next can still
		// open that screen afterwards.
		ShopperInfor tapped = (ShopperInfor) shadowOf(server).peekNextStartedActivity().getSerializableExtra("ShopperInfor");
		assertEquals("10KG优质金龙鱼大米", tapped.getTitle());
		assertEquals("13500000000", tapped.getTel());
		// the sample shops are not shops of the backend
		ShopperHomeActivity sample = next(server, ShopperHomeActivity.class);
		// The shop home closes itself and shows a toast when the backend has no such shop.
		waitFor(() -> sample.isFinishing() && "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));

		// The right title-bar view opens the logged-in shopper's own shop, which does exist on the
		// backend.
		server.getRightView().performClick();
		ShopperHomeActivity mine = next(server, ShopperHomeActivity.class);
		waitFor(() -> "小张代购".equals(text(mine, R.id.tv_shop_name)));
	}

	@Test
	public void readMessagesOpenTheirPageInTheWebView() throws Exception {
		ReadMsgActivity read = open(ReadMsgActivity.class);
		ListView list = (ListView) read.findViewById(R.id.ptrl_read_msg);
		assertEquals(2, rows(list));
		// The click position adds the header count, while the row is built through the same
		// offset.
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
		WebViewActivity web = next(read, WebViewActivity.class);
		assertEquals("这样吃体内毒素轻松排出来", text(web, R.id.tv_view_top_infor));
		// Robolectric's WebView records the address without fetching it
		assertEquals("http://care.39.net/a/141102/4507960.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// Adapter position 0 is the header view, and clicking it opens the article it shows.
		list.getAdapter().getView(0, null, list).performClick(); // the header opens the article it shows
		assertEquals("保持好的睡眠至关重要，那么人们究竟给自己多久的睡眠时间才合适呢？", text(next(read, WebViewActivity.class), R.id.tv_view_top_infor));
	}

	@Test
	public void myGoodsListsAndDeletesTheShopsGoods() throws Exception {
		// Goods are given as title, price pairs; the one added last appears in row 0.
		String shopId = loggedInShopper("13800000010", "苹果", "3", "香蕉", "3");
		MyGoodsActivity goods = open(MyGoodsActivity.class);
		ListView list = ((LJListView) goods.findViewById(R.id.ptrl_shopper_goods)).getListView();
		waitFor(() -> rows(list) == 2);
		assertEquals("我的商品(2)", text(goods, R.id.tv_view_top_infor));
		assertEquals("香蕉", text(row(list, 0), R.id.tv_goods_edit_item_title));
		row(list, 0).findViewById(R.id.iv_goods_eidt_item_delete).performClick();
		// Deletion here waits for the right button of the confirmation dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("我的商品(1)", text(goods, R.id.tv_view_top_infor));
		// The backend's own total is checked, so the deletion reached the server and not only the
		// list.
		assertEquals(1, new JSONObject(post("productAction!getProductList.do", "shopperId", shopId)).getInt("total"));
		((BottomEditView) goods.findViewById(R.id.bev_shopper_goods)).getBgView().performClick();
		next(goods, GoodsEditActivity.class);
	}

	@Test
	public void myGoodsRefreshAfterEveryGoodsWentEmptiesTheList() throws Exception {
		loggedInShopper("13800000010", "苹果", "3");
		MyGoodsActivity goods = open(MyGoodsActivity.class);
		LJListView list = (LJListView) goods.findViewById(R.id.ptrl_shopper_goods);
		waitFor(() -> rows(list.getListView()) == 1);
		post("productAction!delProduct.do", "productId", "3"); // deleted elsewhere
		list.onFresh();
		// The refresh must empty the list and the title count, not keep the row from the last
		// load.
		waitFor(() -> rows(list.getListView()) == 0);
		assertEquals("我的商品(0)", text(goods, R.id.tv_view_top_infor));
	}
}
