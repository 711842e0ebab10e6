/*
 * Checks a shop's home screen as a buyer sees it. openFirstShop taps the first shop in the home
 * tab's nearby list, and the tests read the shop's info texts, goods list, cart badge and
 * favourite state, its QR popup and dial intent, the all-goods screen and comment paging. Goods,
 * cart items and comments are seeded on the server before the shop is opened. Goods ids come from
 * ShopCartTest.goodsId, and the popup layout check from GoodsHomeTest.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.R;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.view.listview.LJListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopperHomeTest extends AppTestCase {

	/** Opens the first shop of the home tab's nearby list, as a tap on its row does. */
	static ShopperHomeActivity openFirstShop(MainActivity main) throws Exception {
		ListView list = ((LJListView) main.findViewById(R.id.ljlv_home_page)).getListView();
		// A count above 3 means rows beyond the list's extra positions have loaded; position 2,
		// tapped next, holds the first shop.
		waitFor(() -> list.getAdapter().getCount() > 3);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(2), 2, 2);
		ShopperHomeActivity home = next(main, ShopperHomeActivity.class);
		// The shop name stays empty until the shop info has loaded, so a non-empty name marks the
		// screen as ready.
		waitFor(() -> ((TextView) home.findViewById(R.id.tv_shop_name)).getText().length() > 0);
		return home;
	}

	/** Job 6: the shop's info, goods and cart badge show; favourite and unfavourite reach the server. */
	@Test
	public void shopHomeInfoGoodsFavourite() throws Exception {
		String shopId = nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12", "面条", "8");
		MainActivity main = startLoggedIn("buyer@x.cn");
		String buyerId = LocalDataEntity.newInstance(main).getUserId();
		// Three of the newest goods go into the cart before the shop opens, so the badge should
		// read 3.
		post("cartAction!addCart.do", "memberId", buyerId, "productId", ShopCartTest.goodsId(shopId, 0), "productCount", "3");

		ShopperHomeActivity home = openFirstShop(main);
		// Two seeded goods give "全部商品(2)", and the goods list holds them plus two other positions,
		// a count of 4.
		assertEquals("全部商品(2)", text(home, R.id.tv_shopper_base_goods));
		assertEquals("服  务  费：2.0  元", text(home, R.id.tv_shopper_base_service_charge));
		assertEquals("联系电话：13800000000", text(home, R.id.tv_shopper_phone));
		ListView goods = ((LJListView) home.findViewById(R.id.ljlv_shopper_goods)).getListView();
		waitFor(() -> goods.getAdapter().getCount() == 4);
		View cart = home.findViewById(R.id.view_shop_home_shop_cart);
		// The badge is the cart view's sibling, child 1 of the same parent.
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));

		home.findViewById(R.id.view_shop_home_collect).performClick();
		// Each click toggles isCollected, and the second click must undo the first on the server
		// as well.
		waitFor(() -> home.isCollected);
		assertEquals(shopId, new JSONObject(post("shopperAction!getKeepShopperList.do", "memberId", buyerId)).getJSONArray("info").getJSONObject(0).getString("id"));
		home.findViewById(R.id.view_shop_home_collect).performClick();
		waitFor(() -> !home.isCollected);
		// After the unfavourite, the server's checkIsKeep info reads "0".
		assertEquals("0", info(post("shopperAction!checkIsKeep.do", "memberId", buyerId, "shopperId", shopId)));
	}

	/** Job 6: the QR code opens in its dialog; the phone icon asks, then dials the shop. */
	@Test
	public void qrDialogAndCall() throws Exception {
		nearbyShop("a@x.cn", "美食小馆", "1");
		ShopperHomeActivity home = openFirstShop(startLoggedIn("buyer@x.cn"));
		ImageView qrcode = (ImageView) home.findViewById(R.id.iv_shopper_base_qrcode);
		qrcode.performClick();
		PopupWindow dialog = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		// assertSame checks that the popup shows the very Bitmap object the header image holds,
		// not another copy of it.
		GoodsHomeTest.assertCentred(dialog);
		Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.getContentView().findViewById(R.id.iv_image_view)).getDrawable()).getBitmap();
		assertSame(((BitmapDrawable) qrcode.getDrawable()).getBitmap(), shown);

		home.findViewById(R.id.iv_shopper_base_tel).performClick();
		// Dialling starts only after the alert's right button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
	}

	/** Job 6: all goods lists the shop's goods; one opens its detail, where the open shop's goods go into the cart. */
	@Test
	public void allGoodsOpenDetail() throws Exception {
		nearbyShop("a@x.cn", "美食小馆", "1", "饺子", "12", "面条", "8", "包子", "2");
		MainActivity main = startLoggedIn("buyer@x.cn");
		ShopperHomeActivity home = openFirstShop(main);
		home.findViewById(R.id.tv_shopper_base_goods).performClick();
		ShopperGoodsAct all = next(home, ShopperGoodsAct.class);
		ListView list = ((LJListView) all.findViewById(R.id.ljlv_shopper_goods)).getListView();
		// Three goods give a count of 4 on this screen, and position 2 is 饺子, the first one added.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("全部商品(3)", text(all, R.id.tv_view_top_infor));
		shadowOf(list).populateItems();
		list.getChildAt(2).findViewById(R.id.view_goods_item_left).performClick();
		GoodsHomeActivity goods = next(all, GoodsHomeActivity.class);
		waitFor(() -> "饺子".equals(text(goods, R.id.tv_goods_home_title)));
		// The detail's add button puts one of this goods into the cart, so the server's product
		// count becomes "1".
		goods.findViewById(R.id.tv_goods_home_add).performClick();
		String buyerId = LocalDataEntity.newInstance(main).getUserId();
		waitFor(() -> "1".equals(info(post("cartAction!getCartProductCount.do", "memberId", buyerId))));
	}

	/** Job 6: the comments show a page and their total; more load from the footer until the total is reached. */
	@Test
	public void commentsPageToTheEnd() throws Exception {
		String shopId = nearbyShop("a@x.cn", "美食小馆", "1");
		String other = register("c@x.cn");
		// Sixteen comments come from another member, one more than the first page holds.
		for (int i = 0; i < 16; i++) {
			post("shopperEvaluationAction!addShopperEvaluation.do", "memberId", other, "shopperId", shopId, "content", "好吃" + i, "score", "4");
		}
		ShopperHomeActivity home = openFirstShop(startLoggedIn("buyer@x.cn"));
		assertEquals("评论(16)", text(home, R.id.tv_shopper_base_comments));
		home.findViewById(R.id.view_shopper_home_comments).performClick();
		ShopperCommentAct comments = next(home, ShopperCommentAct.class);
		ListView list = ((LJListView) comments.findViewById(R.id.ptrl_shopper_goods)).getListView();
		// The first page holds 15 comments, and three other positions make the count 18.
		waitFor(() -> list.getAdapter().getCount() == 15 + 3);
		shadowOf(list).populateItems();
		assertEquals("总共：16  条", text(comments, R.id.tv_shopper_comment_total));
		assertEquals(View.VISIBLE, comments.findViewById(R.id.layout_content).getVisibility());
		View footer = comments.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The footer loads the 16th comment, which reaches the total, so the footer hides.
		waitFor(() -> list.getAdapter().getCount() == 16 + 3);
		assertEquals(View.GONE, footer.getVisibility());
	}
}
