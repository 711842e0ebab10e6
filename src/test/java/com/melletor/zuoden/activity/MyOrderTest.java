/*
 * Follows one order through the buyer's order screens. order creates the order straight on the
 * server. openOrders opens the list from the personal tab. detailAction taps a detail button, then
 * checks both the server's status and the list's status text. The fields are shared state filled
 * in that sequence, so openOrders and openDetail need order to have run first.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.BottomEditView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.listview.LJListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyOrderTest extends AppTestCase {

	/**
	 * Filled by order and openOrders, then used by the detail helpers.
	 */
	private MainActivity main;
	private String buyerId;
	private String shopId;
	private ActivityController<MyOrderActivity> screen;
	private MyOrderActivity orders;
	private ListView list;

	/** A shop, a buyer started logged in, and one order of the buyer's at the shop; returns its id. */
	private String order() throws Exception {
		shopId = nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12");
		main = startLoggedIn("buyer@x.cn");
		buyerId = LocalDataEntity.newInstance(main).getUserId();
		// The order is posted directly with the shop's first goods at 12 and a door fee of 2. info
		// returns the new order's id.
		return info(post("orderAction!addOrder.do", "memberId", buyerId, "shopperId", shopId, "productIds", ShopCartTest.goodsId(shopId, 0),
				"numbers", "1", "prices", "12", "recvName", "张三", "recvTel", "13900000000", "recvAddr", "人民路2号", "doorFee", "2"));
	}

	private void openOrders() throws Exception {
		((ItemTextView) main.findViewById(R.id.itv_personal_order)).getBgView().performClick();
		screen = launch(main, MyOrderActivity.class);
		orders = screen.get();
		list = ((LJListView) orders.findViewById(R.id.ptrl_my_order)).getListView();
		// With one order the adapter reaches three entries, so the wait ends once that order has
		// loaded. populateItems then lays out the rows that findViewById reads.
		waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
	}

	/** Opens the first order's detail. */
	private ActivityController<OrderDetailAct> openDetail() throws Exception {
		// Position 1 is taken as the first order's row; three entries for one order means the
		// other positions are not orders.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ActivityController<OrderDetailAct> detail = launch(orders, OrderDetailAct.class);
		waitFor(() -> text(detail.get(), R.id.tv_order_detail_one).length() > 0);
		return detail;
	}

	/** Taps a shown button of the first order's detail; the order takes the status and the list shows it. */
	private void detailAction(String orderId, int button, String status, String shown) throws Exception {
		OrderDetailAct detail = openDetail().get();
		assertEquals(View.VISIBLE, detail.findViewById(button).getVisibility());
		detail.findViewById(button).performClick();
		waitFor(detail::isFinishing);
		// The status is read from the server rather than from the screen.
		assertEquals(status, new JSONObject(post("orderAction!getOrderInfo.do", "id", orderId)).getJSONObject("info").getString("status"));
		back(detail, screen);
		// Rows are laid out again on every poll because the list reloads after the detail closes.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return shown.equals(text(orders, R.id.tv_my_order_item_status));
		});
	}

	/** Job 11: a new order is listed, cancelled from its detail, and then deleted from the list. */
	@Test
	public void cancelThenDelete() throws Exception {
		String orderId = order();
		openOrders();
		assertEquals("等待发货", text(orders, R.id.tv_my_order_item_status));
		// Cancelling is expected to leave server status 03 and the list text for cancelled.
		detailAction(orderId, R.id.tv_order_detail_cancel, "03", "已取消");
		orders.findViewById(R.id.view_my_order_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		// The count falls from 3 to 2, leaving the two entries that are not orders.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, new JSONObject(post("orderAction!getOrderList.do", "memberId", buyerId)).getInt("total"));
	}

	/** The list is told at once when its orders are dropped: on an order event, and on a refresh that finds none. */
	@Test
	public void listFollowsDroppedOrders() throws Exception {
		String orderId = order();
		openOrders();
		post("orderAction!shippedOrder.do", "id", orderId); // the shop ships, and its app sends the event
		// The broadcast stands in for the order event the list listens for, with the TYPE extra
		// given here.
		orders.sendBroadcast(new Intent("com.melletor.zuoden.MSG_RECEIVE").putExtra("TYPE", 4099));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the main looper has run the receiver, the ListView's own count must equal its
		// adapter's. This shows the adapter change was reported to the list.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> {
			shadowOf(list).populateItems();
			return "正在配送".equals(text(orders, R.id.tv_my_order_item_status));
		});

		// The order is cancelled and deleted on the server, then the list is refreshed by hand so
		// it finds no orders.
		post("orderAction!canelOrder.do", "id", orderId);
		post("orderAction!deleteOrder.do", "id", orderId, "memberId", buyerId);
		((LJListView) orders.findViewById(R.id.ptrl_my_order)).onFresh();
		waitFor(() -> shows(orders, "没有任何订单信息哦"));
		// Even with no orders, the list still counts two positions.
		assertEquals(2, list.getCount());
	}

	/** Job 11: a shipped order's receipt is confirmed; the finished order then takes one comment, scored from both ratings. */
	@Test
	public void confirmReceiptThenComment() throws Exception {
		String orderId = order();
		post("orderAction!shippedOrder.do", "id", orderId);
		openOrders();
		// Confirming receipt is expected to give server status 02 and the list text for finished.
		detailAction(orderId, R.id.tv_order_detail_confirm, "02", "已完成");

		ActivityController<OrderDetailAct> finished = openDetail();
		TextView comment = (TextView) finished.get().findViewById(R.id.tv_order_detail_confirm);
		// On a finished order, the same confirm button now offers to post a comment.
		assertEquals("发表评论", comment.getText().toString());
		comment.performClick();
		ActivityController<ShopperCommentAct> commentScreen = launch(finished.get(), ShopperCommentAct.class);
		ShopperCommentAct comments = commentScreen.get();
		BottomEditView bar = (BottomEditView) comments.findViewById(R.id.bev_shopper_comment);
		bar.getBgView().performClick();
		CommentActivity form = next(comments, CommentActivity.class);
		((RatingBar) form.findViewById(R.id.rating_bar_quality)).setRating(4.5f);
		((RatingBar) form.findViewById(R.id.rating_bar_speed)).setRating(4f);
		((EditText) form.findViewById(R.id.et_comment_content)).setText("送得快");
		form.findViewById(R.id.tv_comment_confirm).performClick();
		waitFor(form::isFinishing);
		back(form, commentScreen);
		ListView commentList = ((LJListView) comments.findViewById(R.id.ptrl_shopper_goods)).getListView();
		// Reaching four entries shows that the new comment has loaded. The comment bar is then
		// hidden, because the order takes only one comment.
		waitFor(() -> commentList.getAdapter().getCount() == 4);
		assertEquals(View.GONE, bar.getVisibility());
		JSONObject posted = new JSONObject(post("shopperEvaluationAction!getShopperEvaluation.do", "shopperId", shopId)).getJSONArray("info").getJSONObject(0);
		assertEquals("送得快", posted.getString("comment"));
		// Ratings 4.5 and 4 have a mean of 4.25, and the server is expected to store the score as
		// "4.2".
		assertEquals("4.2", posted.getString("score"));
		assertEquals("1", new JSONObject(post("orderAction!getOrderInfo.do", "id", orderId)).getJSONObject("info").getString("assessFlag"));

		comments.finish();
		back(comments, finished);
		// Back on the detail, the operation area is gone now that the order has been commented.
		assertEquals(View.GONE, finished.get().findViewById(R.id.view_order_detail_operation).getVisibility());
	}
}
