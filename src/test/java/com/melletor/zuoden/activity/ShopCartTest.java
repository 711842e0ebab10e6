/*
 * Covers the buyer's cart. twoShops seeds two shops with priced goods and fills the cart through
 * the server, and openCart opens ShopCartActivity and waits for the shop rows. The tests then
 * click select boxes, count dialogs and delete icons, and read the total, service-charge and count
 * texts. The fields buyerId, cart and list are shared state set by those helpers, so buyerId must
 * be set before fillCart, and openCart must run before goods. Shop n sits at list position n + 1,
 * and the adapter holds two positions besides the shop rows.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.listview.LJListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopCartTest extends AppTestCase {

	private String buyerId;
	private ShopCartActivity cart;
	private ListView list;

	/** Puts goods (id, count, ...) into the buyer's cart as earlier adds did. */
	private void fillCart(String... idCounts) throws Exception {
		// Arguments come as id, count pairs, so the loop steps by two and needs an even number of
		// them.
		for (int i = 0; i < idCounts.length; i += 2) {
			post("cartAction!addCart.do", "memberId", buyerId, "productId", idCounts[i], "productCount", idCounts[i + 1]);
		}
	}

	/** The id of a shop's goods, 0 the newest. */
	static String goodsId(String shopId, int newest) throws Exception {
		// For a shop seeded with 饺子 and then 面条, goodsId(a, 0) is 面条 and goodsId(a, 1) is 饺子, as
		// the totals below bear out.
		return new JSONObject(post("productAction!getProductList.do", "shopperId", shopId)).getJSONArray("info").getJSONObject(newest).getString("id");
	}

	/** Opens the cart from the personal tab and waits for the given number of shops. */
	private void openCart(MainActivity main, int shops) throws Exception {
		((ItemTextView) main.findViewById(R.id.itv_personal_shop_cart)).getBgView().performClick();
		cart = next(main, ShopCartActivity.class);
		list = ((LJListView) cart.findViewById(R.id.ptrl_shop_cart)).getListView();
		// Two positions besides the shop rows: 2 shops give an adapter count of 4, and 15 shops
		// give 17.
		waitFor(() -> list.getAdapter().getCount() == shops + 2);
		shadowOf(list).populateItems();
	}

	/** A goods row of a shop in the cart list, as laid out now. */
	private View goods(int shop, int goods) {
		// The layout is redone on each call, so the row is looked up in the list as it stands
		// after earlier clicks.
		shadowOf(list).populateItems();
		return ((ViewGroup) list.getChildAt(shop + 1).findViewById(R.id.view_shop_cart_item_goods)).getChildAt(goods);
	}

	private MainActivity twoShops() throws Exception {
		String a = nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12", "面条", "8");
		String b = nearbyShop("b@x.cn", "水果铺", "7", "苹果", "5");
		MainActivity main = startLoggedIn("buyer@x.cn");
		buyerId = LocalDataEntity.newInstance(main).getUserId();
		// The cart now holds 饺子 ×2 (24) and 面条 ×1 (8) from shop a, and 苹果 ×3 (15) from shop b;
		// every total below derives from these.
		fillCart(goodsId(a, 1), "2", goodsId(a, 0), "1", goodsId(b, 0), "3");
		return main;
	}

	/** Job 8: selecting a goods row, changing its count and deleting another one. */
	@Test
	public void selectCountDelete() throws Exception {
		openCart(twoShops(), 2);
		goods(0, 0).findViewById(R.id.view_shop_cart_goods_item_select).performClick();
		// Selecting only 饺子 ×2 gives 12 × 2 = 24, and the top-right count shows its quantity, 2.
		assertEquals("合    计：￥24.0", text(cart, R.id.tv_shop_cart_bottom_total));
		assertEquals("(2)", text(cart, R.id.tv_view_top_right));

		goods(0, 0).findViewById(R.id.tv_shop_cart_goods_item_count).performClick();
		// The dialog's add raises the count from 2 to 3 and its right button applies it, so the
		// total becomes 12 × 3 = 36.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_count_edit_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_count_edit_right).performClick();
		waitFor(() -> "合    计：￥36.0".equals(text(cart, R.id.tv_shop_cart_bottom_total)));

		goods(0, 1).findViewById(R.id.iv_shop_cart_goods_item_delete).performClick();
		// Deleting 面条 leaves 饺子 3 and 苹果 3, so the server's cart total reads 3 + 3 = 6.
		waitFor(() -> new JSONObject(post("cartAction!getCartList.do", "memberId", buyerId)).getInt("total") == 6);
	}

	/** The totals count only the selected goods, and the service charge only the shops they belong to. */
	@Test
	public void totalsFollowSelection() throws Exception {
		openCart(twoShops(), 2);
		// Checking shop a's box selects both its goods: 24 + 8 = 32, quantity 3, and one shop's
		// fee of 2.0.
		list.getChildAt(1).findViewById(R.id.cb_shop_cart_item_select).performClick();
		assertEquals("合    计：￥32.0", text(cart, R.id.tv_shop_cart_bottom_total));
		assertEquals("服务费：￥2.0", text(cart, R.id.tv_shop_cart_bottom_service_charge));
		assertEquals("(3)", text(cart, R.id.tv_view_top_right));
		// Adding 苹果 ×3 gives 32 + 15 = 47 and a second shop's fee, 2.0 + 2.0 = 4.0.
		goods(1, 0).findViewById(R.id.view_shop_cart_goods_item_select).performClick();
		assertEquals("合    计：￥47.0", text(cart, R.id.tv_shop_cart_bottom_total));
		assertEquals("服务费：￥4.0", text(cart, R.id.tv_shop_cart_bottom_service_charge));
		// Unselecting 面条 takes off 8, so 47 − 8 = 39; both shops still have a selected goods.
		goods(0, 1).findViewById(R.id.view_shop_cart_goods_item_select).performClick();
		assertEquals("合    计：￥39.0", text(cart, R.id.tv_shop_cart_bottom_total));
	}

	/** Ordering sends one order per shop with selected goods, with that shop's goods and fee; they leave the cart. */
	@Test
	public void ordersOnlySelectedShops() throws Exception {
		MainActivity main = twoShops();
		GoodsHomeTest.storeAddress(main);
		openCart(main, 2);
		list.getChildAt(1).findViewById(R.id.cb_shop_cart_item_select).performClick();
		cart.findViewById(R.id.tv_shop_cart_bottom_confirm).performClick();
		JSONObject order = GoodsHomeTest.confirmOrder(cart, buyerId);
		assertEquals(1, new JSONObject(post("orderAction!getOrderList.do", "memberId", buyerId)).getInt("total"));
		assertEquals("美食小馆", order.getString("shopperName"));
		// Only shop a's goods are ordered: 3 items for 32.0 plus its 2.0 fee, while shop b's goods
		// stay in the cart.
		assertEquals(3, order.getInt("goodsCount"));
		assertEquals(32.0, order.getDouble("totalPrice"), 0);
		assertEquals(2.0, order.getDouble("serviceCharge"), 0);
		// Only shop b is left, so the count is 1 + 2 = 3 positions.
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	/** Each ordered goods keeps its own description as its remark, also when the goods before it has none. */
	@Test
	public void remarksStayWithTheirGoods() throws Exception {
		String a = nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12");
		// 面条 is added straight through the server so that it carries a description, while 饺子 has
		// none.
		post("productAction!addProduct.do", "shopperId", a, "productName", "面条", "productPrice", "8", "productDesc", "少放辣");
		MainActivity main = startLoggedIn("buyer@x.cn");
		buyerId = GoodsHomeTest.storeAddress(main).getUserId();
		fillCart(goodsId(a, 1), "1", goodsId(a, 0), "1");
		openCart(main, 1);
		list.getChildAt(1).findViewById(R.id.cb_shop_cart_item_select).performClick();
		cart.findViewById(R.id.tv_shop_cart_bottom_confirm).performClick();
		JSONArray goods = GoodsHomeTest.confirmOrder(cart, buyerId).getJSONArray("goodsList");
		// The empty description of 饺子 must not shift 面条's description onto the wrong goods.
		assertEquals("饺子:,面条:少放辣", goods.getJSONObject(0).getString("title") + ":" + goods.getJSONObject(0).getString("desc")
				+ "," + goods.getJSONObject(1).getString("title") + ":" + goods.getJSONObject(1).getString("desc"));
	}

	/** Deleting every goods empties the list and its totals, the service charge too. */
	@Test
	public void deletingAllEmptiesTheCart() throws Exception {
		openCart(twoShops(), 2);
		list.getChildAt(1).findViewById(R.id.cb_shop_cart_item_select).performClick();
		list.getChildAt(2).findViewById(R.id.cb_shop_cart_item_select).performClick();
		// Both shops are selected, so two fees of 2.0 each.
		assertEquals("服务费：￥4.0", text(cart, R.id.tv_shop_cart_bottom_service_charge));
		// The right header view deletes the selection once the alert's right button confirms it.
		cart.getRightView().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		waitFor(() -> shows(cart, "购物车中空空如也~"));
		assertEquals(2, list.getCount()); // the list was told its rows are gone
		assertEquals("服务费：￥0.0", text(cart, R.id.tv_shop_cart_bottom_service_charge));
		assertEquals("合    计：￥0.0", text(cart, R.id.tv_shop_cart_bottom_total));
	}

	/** The cart pages from its first page; a full page offers the next one, which ends the list. */
	@Test
	public void pagesToTheEnd() throws Exception {
		MainActivity main = startLoggedIn("buyer@x.cn");
		buyerId = LocalDataEntity.newInstance(main).getUserId();
		// Sixteen shops, each with one goods in the cart, are one more than the first page shows.
		for (int i = 0; i < 16; i++) {
			fillCart(goodsId(nearbyShop("s" + i + "@x.cn", "店" + i, "1", "货" + i, "1"), 0), "1");
		}
		// The first page shows 15 shops, a count of 17, which leaves shop 16 for the next page.
		openCart(main, 15);
		View footer = cart.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		waitFor(() -> list.getAdapter().getCount() == 16 + 2);
		// The second page brought the last shop, so the footer hides.
		assertEquals(View.GONE, footer.getVisibility());
	}
}
