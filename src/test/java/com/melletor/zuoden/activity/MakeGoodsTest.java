/*
 * Tests ordering goods that the buyer writes in by hand, and ordering at an address picked from
 * the buyer's list. Written goods are kept in the app's local database and listed on the
 * make-goods screen. There they can be selected, deleted and recounted. The selected goods are
 * ordered through the confirm helper from GoodsHomeTest.
 */
package com.melletor.zuoden.activity;

import static com.melletor.zuoden.activity.GoodsHomeTest.confirmOrder;
import static com.melletor.zuoden.activity.GoodsHomeTest.openFirstGoods;
import static com.melletor.zuoden.activity.GoodsHomeTest.storeAddress;
import static com.melletor.zuoden.activity.ShopperHomeTest.openFirstShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.db.DBManager;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.dialog.CountEditDialog;
import com.melletor.zuoden.view.pullrefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MakeGoodsTest extends AppTestCase {

	/** Fills the add-goods form and taps add. */
	private static void addGoods(AddGoodsActivity add, String title, String price, String count) {
		((EditTextView) add.findViewById(R.id.etv_add_goods_name)).setText(title);
		((EditTextView) add.findViewById(R.id.etv_add_goods_price)).setText(price);
		((EditTextView) add.findViewById(R.id.etv_add_goods_count)).setText(count);
		// The add tap either rejects the form with a toast or goes on to the list screen.
		add.findViewById(R.id.tv_make_goods_confirm).performClick();
	}

	/** Job 9: goods written by the buyer form a local list to pick from, recounted and kept there; the picked ones are ordered from the shop. */
	@Test
	public void customListToOrder() throws Exception {
		nearbyShop("a@x.cn", "杂货铺", "5");
		MainActivity main = startLoggedIn("buyer@x.cn");
		LocalDataEntity local = storeAddress(main);
		ShopperHomeActivity home = openFirstShop(main);
		home.findViewById(R.id.tv_shopper_base_confirm).performClick();
		AddGoodsActivity add = next(home, AddGoodsActivity.class);
		addGoods(add, "酱油", ".", "2"); // the decimal keyboard allows a lone point, which is no price
		// The toast asks for the price; the lone point was not taken as a value.
		assertEquals("请输入所需商品的价格", ShadowToast.getTextOfLatestToast());
		addGoods(add, "酱油", "10", "2");
		// Only the valid submission opens the list screen, so its controller is taken here.
		ActivityController<MakeGoodsActivity> screen = launch(add, MakeGoodsActivity.class);
		MakeGoodsActivity make = screen.get();
		make.findViewById(R.id.tv_make_goods_bottom_add).performClick();
		AddGoodsActivity another = next(make, AddGoodsActivity.class);
		addGoods(another, "醋", "6", "1");
		// Returning from the second form leaves the list holding two written goods.
		back(another, screen);

		ListView list = ((PullToRefreshListView) make.findViewById(R.id.ptrl_make_goods)).getRefreshableView();
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is tapped to select it and then deleted once the alert's right button confirms.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.getChildAt(0).findViewById(R.id.iv_make_goods_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_make_goods_item_select)).isChecked());
		// The remaining goods is checked and counted once at 6, giving 1 item and ￥6.0.
		assertEquals("共1件  合计：￥6.0", text(make, R.id.tv_make_goods_bottom_count));

		list.getChildAt(0).findViewById(R.id.tv_make_goods_item_count).performClick();
		CountEditDialog count = (CountEditDialog) ShadowDialog.getLatestDialog();
		// One add in the count dialog raises 1 to 2. The total becomes 2 × 6 = 12.0, and the new
		// count is written to the local database too.
		count.findViewById(R.id.iv_count_edit_add).performClick();
		count.findViewById(R.id.btn_count_edit_right).performClick();
		waitFor(() -> text(make, R.id.tv_make_goods_bottom_count).equals("共2件  合计：￥12.0"));
		assertEquals(2, DBManager.newInstance(make).getGoodsList().get(0).getCount());

		make.findViewById(R.id.tv_make_goods_bottom_confirm).performClick();
		JSONObject order = confirmOrder(make, local.getUserId());
		assertEquals("醋", order.getJSONArray("goodsList").getJSONObject(0).getString("title"));
		assertEquals(12.0, order.getDouble("totalPrice"), 0);
		assertEquals("杂货铺", order.getString("shopperName"));
	}

	/** Job 10: without a stored address the order waits for one, picked from the buyer's addresses. */
	@Test
	public void orderAtPickedAddress() throws Exception {
		nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12");
		MainActivity main = startLoggedIn("buyer@x.cn");
		String buyerId = LocalDataEntity.newInstance(main).getUserId();
		// Both addresses are posted as default, but the buyer has no locally stored address, so
		// the first confirm is refused.
		post("memberAddressAction!addAddress.do", "memberId", buyerId, "recvName", "张三", "recvTel", "13900000000", "address", "人民路2号", "isDefault", "1");
		post("memberAddressAction!addAddress.do", "memberId", buyerId, "recvName", "李四", "recvTel", "13700000000", "address", "解放路9号", "isDefault", "1");
		ActivityController<GoodsHomeActivity> screen = openFirstGoods(openFirstShop(main));
		GoodsHomeActivity goods = screen.get();
		goods.findViewById(R.id.tv_goods_home_buy).performClick();
		PopupWindow dialog = shadowOf(goods.getApplication()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.tv_make_order_bottom_confirm).performClick();
		// The toast asks for a receiving address, and the order popup stays open.
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

		// Tapping the popup's contact area opens the buyer's address list to pick from.
		dialog.getContentView().findViewById(R.id.view_contact_bg).performClick();
		ContactActivity contacts = next(goods, ContactActivity.class);
		ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.ptrl_contact)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		// The row at position 1 is expected to be the second posted address, which returns to the
		// goods screen as the receiving address.
		list.performItemClick(list.getChildAt(1), 1, 1);
		back(contacts, screen);
		JSONObject recv = confirmOrder(goods, buyerId).getJSONObject("recvAddr");
		assertEquals("李四", recv.getString("name"));
		assertEquals("解放路9号", recv.getString("addr"));
	}
}
