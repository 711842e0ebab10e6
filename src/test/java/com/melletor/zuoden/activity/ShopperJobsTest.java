/*
 * Drives the shop owner's side: applying as a shopper, editing and closing the shop, the My shop
 * list with its QR code and goods deletion, shop tags, and adding or editing goods with a picture.
 * shop from ShopperTestCase seeds a shop for OWNER, with goods given as title, price pairs. myShop
 * then opens My shop from the personal tab and waits until the list and the shop name show. Most
 * tests finish by reading the server's record through post, so a save is checked where it lands,
 * not only on screen. The ids "2", "3" and "4" are the ones the tests expect the server to assign
 * in the order this setup creates things.
 */
package com.melletor.zuoden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melletor.zuoden.R;
import com.melletor.zuoden.ShopperTestCase;
import com.melletor.zuoden.view.EditTextView;
import com.melletor.zuoden.view.ItemTextView;
import com.melletor.zuoden.view.SwitchButton;
import com.melletor.zuoden.view.dialog.GoodsCategoryDialog;
import com.melletor.zuoden.view.listview.LJListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 17 to 19: become a shopper, edit and open/close the shop, my shop, tags, goods. */
public class ShopperJobsTest extends ShopperTestCase {

	private static JSONObject shopOnServer(String shopId) throws Exception {
		// Returns the info object of the shop's current server record.
		return new JSONObject(post("shopperAction!getShopperInfo.do", "shopperId", shopId)).getJSONObject("info");
	}

	private MyShopperActivity openMyShop(String... goods) throws Exception {
		shop(goods);
		// goods holds title, price pairs, so half its length is the number of goods rows to wait
		// for.
		return myShop(goods.length / 2);
	}

	/** The owner's My shop screen, once its shop and goods are shown. */
	private MyShopperActivity myShop(int goods) throws Exception {
		MainActivity main = tab(startLoggedIn(OWNER), 3);
		((ItemTextView) main.findViewById(R.id.itv_personal_shopper_indentify)).getBgView().performClick();
		MyShopperActivity shop = next(main, MyShopperActivity.class);
		ListView list = ((LJListView) shop.findViewById(R.id.ljlv_my_shopper)).getListView();
		// My shop shows 3 positions besides its goods, so one goods makes a count of 4, and the
		// name check waits for the shop info too.
		waitFor(() -> list.getCount() == 3 + goods && shows(shop, "小张代购"));
		return shop;
	}

	/** Opens My shop's goods editor for new goods and fills its form. */
	private static GoodsEditActivity newGoods(MyShopperActivity shop, String title, String price) throws Exception {
		shop.findViewById(R.id.view_my_shop_add_goods).performClick();
		GoodsEditActivity edit = next(shop, GoodsEditActivity.class);
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_title)).setText(title);
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_price)).setText(price);
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_from)).setText("超市");
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_desc)).setText("冰的");
		return edit;
	}

	/** The row of a goods list position, scrolled into view. */
	private static View row(ListView list, int position) {
		// setSelection scrolls the row into view so that it gets a child view, and the main looper
		// is idled 100 ms for that layout.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children are indexed from the first visible position, so that position is subtracted
		// from the adapter position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Picks the only picture on the device's storage in SelectPictureActivity. */
	private static void pickPicture(GoodsEditActivity edit) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		// Copying a png into DCIM gives the picker one folder with one image, and that image is
		// saved as a .png on the server.
		Files.copy(new File("src/main/res/drawable/default_head.png").toPath(), new File(dir, "cola.png").toPath());
		// A goods without a picture shows the add-image view, while one with a picture shows the
		// image itself, which is then the view to tap.
		edit.findViewById(edit.findViewById(R.id.view_goods_edit_add_image).getVisibility() == View.VISIBLE
				? R.id.view_goods_edit_add_image : R.id.iv_goods_edit_image).performClick();
		SelectPictureActivity pick = next(edit, SelectPictureActivity.class);
		ListView dirs = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> dirs.getCount() == 1);
		// Folder 0 is opened and image 0 chosen, and only then does the test return to the editor.
		shadowOf(dirs).performItemClick(0);
		shadowOf((GridView) pick.findViewById(R.id.gridview)).performItemClick(0);
		back(pick, edit);
	}

	@Test
	public void becomeShopper() throws Exception {
		MainActivity main = tab(startLoggedIn(OWNER), 3);
		ItemTextView apply = (ItemTextView) main.findViewById(R.id.itv_personal_shopper_indentify);
		apply.getBgView().performClick();
		ShopperIdentifyAct act = next(main, ShopperIdentifyAct.class);
		((EditTextView) act.findViewById(R.id.etv_shopper_identify_name)).setText("小张代购");
		((EditTextView) act.findViewById(R.id.etv_shopper_identify_content)).setText("代买零食");
		((ItemTextView) act.findViewById(R.id.itv_shopper_identify_deliver_time)).getBgView().performClick();
		PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) wheel.getContentView().findViewById(R.id.vh_time_select_day)).setValue(1);
		wheel.getContentView().findViewById(R.id.btn_time_select_submit).performClick();
		((ItemTextView) act.findViewById(R.id.itv_shopper_identify_addr)).getBgView().performClick();
		LocationActivity place = next(act, LocationActivity.class);
		// Taking the current location fills the address that the server later stores.
		place.findViewById(R.id.tv_location_cur_location).performClick();
		back(place, act);
		act.findViewById(R.id.tv_shopper_identify_confirm).performClick();
		// The test waits for the form to finish before going back, so the confirm has completed
		// first.
		waitFor(act::isFinishing);
		back(act, main);
		assertEquals("我的代购服务", apply.getFirstView().getText().toString());
		JSONObject shop = shopOnServer(act.getLocalData().getShopperId());
		assertEquals("小张代购", shop.getString("title"));
		assertEquals(90 * 60000, shop.getLong("deliverTime"));
		assertEquals("上海市上海市黄浦区人民广场", shop.getString("addr"));
		// The shop's phone is the owner's login, OWNER.
		assertEquals(OWNER, shop.getString("tel"));
	}

	@Test
	public void editShopAndCloseIt() throws Exception {
		MyShopperActivity shop = openMyShop();
		shop.findViewById(R.id.view_my_shop_infor_edit).performClick();
		ShopperIdentifyAct edit = next(shop, ShopperIdentifyAct.class);
		SwitchButton open = (SwitchButton) edit.findViewById(R.id.switch_shopper_status);
		assertTrue(open.isChecked());
		// Turning the switch off sets the shop to resting on the server at once, status "02",
		// before the form is confirmed.
		open.performClick();
		waitFor(() -> open.getText().toString().equals("  休息中"));
		assertEquals("02", shopOnServer(shop.getLocalData().getShopperId()).getString("status"));
		((EditTextView) edit.findViewById(R.id.etv_shopper_identify_name)).setText("小张跑腿");
		edit.findViewById(R.id.tv_shopper_identify_confirm).performClick();
		waitFor(edit::isFinishing);
		back(edit, shop);
		assertEquals("小张跑腿", ((TextView) shop.findViewById(R.id.tv_my_shopper_head_title)).getText().toString());
		// Back on My shop, both the new name and the resting status show.
		assertEquals("店铺状态：休息中", ((TextView) shop.findViewById(R.id.tv_my_shopper_status)).getText().toString());
		assertEquals("小张跑腿", shopOnServer(shop.getLocalData().getShopperId()).getString("title"));
	}

	@Test
	public void remarkOnlyShopEditIsSavedAndKeepsTheRating() throws Exception {
		String shopId = shop();
		// One buyer's score of 4 gives the rating that My shop shows.
		post("shopperEvaluationAction!addShopperEvaluation.do", "memberId", buyer(), "shopperId", shopId, "content", "送得快", "score", "4");
		MyShopperActivity shop = myShop(0);
		RatingBar rating = (RatingBar) shop.findViewById(R.id.rating_bar_shopper_home);
		assertEquals(4, rating.getRating(), 0);
		shop.findViewById(R.id.view_my_shop_infor_edit).performClick();
		ShopperIdentifyAct edit = next(shop, ShopperIdentifyAct.class);
		((EditTextView) edit.findViewById(R.id.etv_shopper_identify_charge_desc)).setText("雨天加一元");
		edit.findViewById(R.id.tv_shopper_identify_confirm).performClick();
		waitFor(edit::isFinishing);
		back(edit, shop);
		// An edit that changes only the extra remark must leave the rating at 4.
		assertEquals(4, rating.getRating(), 0);
		assertEquals("雨天加一元", shopOnServer(shopId).getString("otherExplain"));
	}

	@Test
	public void shopEditKeepsTheDeliveryAreaAndTakesALonePointAsNoCharge() throws Exception {
		String shopId = shop();
		// The delivery area is set only through the server, so the edit form has to carry it along
		// unchanged.
		post("shopperAction!editShopper.do", "shopperId", shopId, "deliveryArea", "黄浦区");
		MyShopperActivity shop = myShop(0);
		shop.findViewById(R.id.view_my_shop_infor_edit).performClick();
		ShopperIdentifyAct edit = next(shop, ShopperIdentifyAct.class);
		((EditTextView) edit.findViewById(R.id.etv_shopper_identify_service_charge)).setText(".");
		edit.findViewById(R.id.tv_shopper_identify_confirm).performClick();
		waitFor(edit::isFinishing);
		// The area set before the edit must survive as serverArean, next to the 0.0 charge.
		assertEquals("黄浦区 0.0", shopOnServer(shopId).getString("serverArean") + " " + shopOnServer(shopId).getDouble("serviceCharge"));
	}

	@Test
	public void refreshAfterTheLastGoodsWentEmptiesMyShop() throws Exception {
		MyShopperActivity shop = openMyShop("可乐", "3");
		// The shop's only goods is expected to have id 3; it is deleted on the server while the
		// screen still shows it.
		post("productAction!delProduct.do", "productId", "3");
		LJListView goods = (LJListView) shop.findViewById(R.id.ljlv_my_shopper);
		goods.onFresh();
		// The refresh must drop the stale row, leaving the 3 positions of an empty shop.
		waitFor(() -> goods.getListView().getCount() == 3);
	}

	@Test
	public void myShopShowsInfoQrAndDeletesGoods() throws Exception {
		MyShopperActivity shop = openMyShop("可乐", "3", "雪碧", "4");
		assertEquals("小张代购", ((TextView) shop.findViewById(R.id.tv_my_shopper_head_title)).getText().toString());
		assertEquals("送货时间：30分钟", ((TextView) shop.findViewById(R.id.tv_my_shopper_deliver_time)).getText().toString());
		ImageView qr = (ImageView) shop.findViewById(R.id.iv_my_shopper_qrcode);
		assertTrue(qr.getDrawable() != null);
		qr.performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView list = ((LJListView) shop.findViewById(R.id.ljlv_my_shopper)).getListView();
		// Position 2 is the newest goods, 雪碧.
		View sprite = row(list, 2);
		assertEquals("雪碧", ((TextView) sprite.findViewById(R.id.tv_goods_edit_item_title)).getText().toString());
		sprite.findViewById(R.id.iv_goods_eidt_item_delete).performClick();
		// The delete happens only after the alert's confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_alert_right).performClick();
		// One goods is left, so the count is 3 + 1 = 4.
		waitFor(() -> list.getCount() == 4);
		assertEquals("可乐", ((TextView) row(list, 2).findViewById(R.id.tv_goods_edit_item_title)).getText().toString());
		// "2" is this test's shop id, and one goods remains there on the server.
		assertEquals(1, new JSONObject(post("productAction!getProductList.do", "shopperId", "2")).getInt("total"));
	}

	@Test
	public void addAndDeleteTags() throws Exception {
		MyShopperActivity shop = openMyShop();
		shop.findViewById(R.id.view_my_shop_tags).performClick();
		// The tags screen starts some time after the click, so the test waits for its intent
		// before next takes it.
		waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
		CategoryActivity all = next(shop, CategoryActivity.class);
		GridView grid = (GridView) all.findViewById(R.id.gv_all_category);
		waitFor(() -> grid.getCount() == 15);
		shadowOf(grid).performItemClick(0);
		// Tags 0 and 2 are chosen and then saved with the bottom confirm.
		shadowOf(grid).performItemClick(2);
		all.findViewById(R.id.tv_all_tags_bottom_confirm).performClick();
		waitFor(all::isFinishing);
		back(all, shop);
		// Back on My shop, the shop's tags come up in a GoodsCategoryDialog holding the two
		// chosen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsCategoryDialog);
		GoodsCategoryDialog dialog = (GoodsCategoryDialog) ShadowDialog.getLatestDialog();
		GridView tags = (GridView) dialog.findViewById(R.id.gv_goods_category);
		assertEquals(2, tags.getCount());
		// Delete mode marks tag 0, and the confirm removes it, leaving one tag.
		dialog.findViewById(R.id.view_category_delete).performClick();
		shadowOf(tags).performItemClick(0);
		dialog.findViewById(R.id.tv_category_item_confirm).performClick();
		waitFor(() -> tags.getCount() == 1);
		// The one tag left on the server is 零食.
		assertEquals("零食", new JSONObject(post("shopperTypeAction!getShopperTypes.do", "shopperId", "2"))
				.getJSONArray("info").getJSONObject(0).getString("categoryName"));
	}

	@Test
	public void addGoodsWithoutAndWithPicture() throws Exception {
		MyShopperActivity shop = openMyShop();
		ListView list = ((LJListView) shop.findViewById(R.id.ljlv_my_shopper)).getListView();
		GoodsEditActivity plain = newGoods(shop, "雪碧", "3");
		plain.findViewById(R.id.tv_goods_edit_confirm).performClick();
		waitFor(plain::isFinishing);
		assertEquals("商品上架成功", ShadowToast.getTextOfLatestToast());
		back(plain, shop);
		// Once the new goods is listed, the count is 3 + 1 = 4.
		waitFor(() -> list.getCount() == 4);

		GoodsEditActivity edit = newGoods(shop, "可乐", "3.5");
		pickPicture(edit);
		edit.findViewById(R.id.tv_goods_edit_confirm).performClick();
		waitFor(edit::isFinishing);
		back(edit, shop);
		// With two goods the count is 3 + 2 = 5, and the newest, 可乐, sits at position 2.
		waitFor(() -> list.getCount() == 5);
		assertEquals("可乐", ((TextView) row(list, 2).findViewById(R.id.tv_goods_edit_item_title)).getText().toString());
		// The second goods is expected to get id 4; its price keeps the decimal, and its picture
		// is stored as a png.
		JSONObject goods = new JSONObject(post("productAction!getProductInfo.do", "productId", "4")).getJSONObject("info");
		assertEquals(3.5, goods.getDouble("price"), 0);
		assertTrue(goods.getString("image").endsWith(".png"));
	}

	@Test
	public void categorySupplyTimeAndUnitAreSentAndKept() throws Exception {
		// The shop carries tags 6 and 7 and one goods, 可乐, so My shop starts with 4 positions.
		post("shopperTypeAction!saveShopperType.do", "shopperId", shop("可乐", "3"), "typeIds", "6,7");
		MyShopperActivity shop = myShop(1);
		GoodsEditActivity add = newGoods(shop, "豆浆", "2");
		((EditTextView) add.findViewById(R.id.iev_goods_edit_time)).setText("7点前");
		ItemTextView category = (ItemTextView) add.findViewById(R.id.itv_goods_edit_category);
		category.getBgView().performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GoodsCategoryDialog);
		GridView tags = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_goods_category);
		// The category dialog offers just the shop's two tags, and tag 0 is 早点.
		assertEquals(2, tags.getCount());
		shadowOf(tags).performItemClick(0);
		waitFor(() -> category.getSecondView().getText().toString().equals("早点"));
		add.findViewById(R.id.tv_goods_edit_confirm).performClick();
		waitFor(add::isFinishing);
		back(add, shop);
		ListView list = ((LJListView) shop.findViewById(R.id.ljlv_my_shopper)).getListView();
		waitFor(() -> list.getCount() == 5);

		// an edit of only the unit is sent, and the untouched category stays
		row(list, 2).findViewById(R.id.iv_goods_eidt_item_edit).performClick();
		GoodsEditActivity edit = next(shop, GoodsEditActivity.class);
		ItemTextView shown = (ItemTextView) edit.findViewById(R.id.itv_goods_edit_category);
		// The form must load the saved category before the unit is changed, so that saving does
		// not drop it.
		waitFor(() -> shown.getSecondView().getText().toString().equals("早点"));
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_unit)).setText("杯");
		edit.findViewById(R.id.tv_goods_edit_confirm).performClick();
		waitFor(edit::isFinishing);
		JSONObject goods = new JSONObject(post("productAction!getProductInfo.do", "productId", "4")).getJSONObject("info");
		// Category and supply time come from the add and the unit from the edit, and all three
		// must read back.
		assertEquals("早点 7点前 杯", goods.getString("typeName") + " " + goods.getString("supplyTime") + " " + goods.getString("unit"));
	}

	@Test
	public void editGoodsAndPicture() throws Exception {
		MyShopperActivity shop = openMyShop("可乐", "3");
		ListView list = ((LJListView) shop.findViewById(R.id.ljlv_my_shopper)).getListView();
		row(list, 2).findViewById(R.id.iv_goods_eidt_item_edit).performClick();
		GoodsEditActivity edit = next(shop, GoodsEditActivity.class);
		EditTextView price = (EditTextView) edit.findViewById(R.id.iev_goods_edit_price);
		// The saved price of 3 comes back into the form as "3.0".
		waitFor(() -> price.getText().equals("3.0"));
		price.setText("."); // the decimal keyboard allows a lone point, which is no price
		edit.findViewById(R.id.tv_goods_edit_confirm).performClick();
		// The lone point is refused with a toast right away, before any request is made.
		assertEquals("请输入商品价格", ShadowToast.getTextOfLatestToast());
		price.setText("4");
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_from)).setText("超市");
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_unit)).setText("瓶");
		((EditTextView) edit.findViewById(R.id.iev_goods_edit_desc)).setText("冰的");
		pickPicture(edit);
		edit.findViewById(R.id.tv_goods_edit_confirm).performClick();
		// With a new picture, the save ends with the upload toast.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject goods = new JSONObject(post("productAction!getProductInfo.do", "productId", "3")).getJSONObject("info");
		assertEquals(4, goods.getDouble("price"), 0);
		assertEquals("超市 瓶", goods.getString("from") + " " + goods.getString("unit"));
		assertTrue(goods.getString("image").endsWith(".png"));
		edit.finish();
		back(edit, shop);
		// Row 2 of My shop shows the new price in its ￥ format, 4 as "￥4.0".
		waitFor(() -> text(row(list, 2), R.id.tv_goods_edit_item_price).equals("￥4.0"));
	}
}
