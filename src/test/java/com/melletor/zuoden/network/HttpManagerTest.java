/*
 * Exercises HttpManager one request at a time, building each request's name-value list the way the
 * app's screens do and checking the HttpResult that comes back. The helpers register and log in
 * users, open shops and add goods. Each test therefore works from accounts and ids it created
 * itself, passing the ids, tokens and user ids from earlier results into later calls. Most checks
 * go through ok, which fails the test with the server's error text, or through fails, which
 * expects an exact error text. The tests cover accounts, shops, goods, tags, cart, orders,
 * comments, addresses and push client ids.
 */
package com.melletor.zuoden.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melletor.zuoden.AppTestCase;
import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.entity.CommentInfor;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.ShopCartInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.entity.UserInfor;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** HttpManager against the backend replacement, with the parameters the app's screens send. */
public class HttpManagerTest extends AppTestCase {

	/**
	 * One HttpManager serves every call in a test; its methods hand back the HttpResult directly,
	 * so no waiting is needed.
	 */
	private final HttpManager http = new HttpManager();

	/**
	 * Shorthand for params, called with alternating names and values, so p("a", "1", "b", "2")
	 * gives two pairs.
	 */
	private static List<NameValuePair> p(String... kv) {
		return params(kv);
	}

	/**
	 * Asserts success, using the result's error text as the failure message, then casts the
	 * payload to whatever type the caller assigns it to; the cast is unchecked, so a payload of
	 * another type only fails where the caller uses it.
	 */
	private static <T> T ok(HttpResult result) {
		assertTrue(result.getError(), result.isSuccess());
		@SuppressWarnings("unchecked")
		T value = (T) result.getReuslt();
		return value;
	}

	/**
	 * The error text must match exactly, so any change in the server's wording breaks these
	 * checks.
	 */
	private static void fails(String message, HttpResult result) {
		assertFalse(result.isSuccess());
		assertEquals(message, result.getError());
	}

	/** Registers and logs in (RegisterActivity, AccountActivity). */
	private UserInfor user(String account) {
		// Nickname and account are the same text and the password is always "pw"; registering an
		// account twice fails, so each account can be set up only once per test.
		ok(http.register(p("email", account, "password", "pw", "nickName", account)));
		// The login payload is the UserInfor that the other helpers take the user id and token
		// from.
		return ok(http.login(p("login_id", account, "login_pwd", "pw")));
	}

	/** Opens a shop as ShopperIdentifyAct does; returns its id. */
	private String shop(UserInfor owner, String name, String lng, String lat) {
		// Returns the new shop's id as text; the door fee 5.0 sent here is what the cart test
		// later reads back, and the business area is built from the shop name.
		return ok(http.shopperIndentify(p("shopperName", name, "businessArea", name + "代购", "memberId", owner.getUserId(),
				"workTime", "9:00-21:00", "deliveryTime", "1800000", "doorFee", "5.0", "lng", lng, "lat", lat,
				"address", "示例路1号", "remark", "", "phone", "13800000000")));
	}

	/**
	 * Every goods gets typeId 0, stock count 1, haveStock "0" and a fixed origin and unit, so
	 * tests vary only name and price; the payload is the created GoodsInfor carrying its id.
	 */
	private GoodsInfor goods(String shopId, String name, String price) {
		return ok(http.addGoods(p("shopperId", shopId, "typeId", "0", "productName", name, "productPrice", price,
				"orgPrice", price, "productNum", "1", "productDesc", name + "说明", "haveStock", "0", "shopName", "本地",
				"units", "份")));
	}

	@Test
	public void accountLoginTokenPasswordsAndLogout() {
		UserInfor u = user("a@x.cn");
		// A second registration of the same account is refused, and so is a wrong password.
		fails("该账号已注册", http.register(p("email", "a@x.cn", "password", "pw", "nickName", "a")));
		fails("账号或密码错误", http.login(p("login_id", "a@x.cn", "login_pwd", "bad")));
		assertEquals("a@x.cn", u.getUserAccount());
		assertEquals("pw", u.getUserPwd()); // kept for the personal tab's auto-login
		// Token login returns the same user and again carries the stored password.
		UserInfor byToken = ok(http.loginByToken(p("token", u.getToken())));
		assertEquals(u.getUserId(), byToken.getUserId());
		assertEquals("pw", byToken.getUserPwd());

		// change password (PwdEditActivity), then forgot password by phone (ForgetPwdActivity)
		fails("原密码错误", http.resetPassword(p("token", u.getToken(), "id", u.getUserId(), "oldPwd", "x", "password", "pw2")));
		ok(http.resetPassword(p("token", u.getToken(), "id", u.getUserId(), "oldPwd", "pw", "password", "pw2")));
		// After the change the old password no longer logs in.
		fails("账号或密码错误", http.login(p("login_id", "a@x.cn", "login_pwd", "pw")));
		fails("该账户不存在", http.checkRegister(p("phone", "nobody")));
		// checkRegister looks the account up through the phone parameter, even though an email is
		// sent here, and returns the user id that setNewPwdByPhone needs.
		String userId = ok(http.checkRegister(p("phone", "a@x.cn")));
		ok(http.setNewPwdByPhone(p("id", userId, "password", "pw3")));
		ok(http.login(p("login_id", "a@x.cn", "login_pwd", "pw3")));

		ok(http.logout(p("token", u.getToken())));
		// Once logged out, the token no longer logs in.
		fails("登录已过期，请重新登录", http.loginByToken(p("token", u.getToken())));
		ok(http.userFeedBack(p("content", "不登录也能反馈"))); // FeedBackActivity sends no memberId when logged out
	}

	@Test
	public void shopsByDistanceSearchAndFavourites() {
		UserInfor owner = user("s@x.cn"), buyer = user("b@x.cn");
		String near = shop(owner, "近店", "116.400", "39.900");
		// A member who already owns a shop is refused a second one; the refusal needs no parameter
		// besides memberId.
		fails("您已经是代购员了", http.shopperIndentify(p("memberId", owner.getUserId())));
		String far = shop(user("f@x.cn"), "远店", "116.430", "39.900");
		// Logging in again reports the member as a shopper together with the shop id.
		UserInfor again = ok(http.login(p("login_id", "s@x.cn", "login_pwd", "pw")));
		assertTrue(again.isShopper());
		assertEquals(near, again.getShopperId());

		// The edit moves the near shop to lng 116.401, which the distances below depend on.
		ok(http.shopperEdit(p("shopperId", near, "shopperName", "近店二", "memberId", owner.getUserId(), "deliveryArea", "周边",
				"deliveryTime", "3600000", "doorFee", "3.5", "lng", "116.401", "lat", "39.900", "phone", "13900000000")));
		ok(http.shopperStatus(p("shopperId", near, "status", "02")));
		// Name, status, phone, door fee and delivery time all read back as the edit set them.
		ShopperInfor s = ok(http.getShopperBaseInfor(p("shopperId", near)));
		assertEquals("近店二", s.getTitle());
		assertEquals("02", s.getStatus());
		assertEquals("13900000000", s.getTel());
		assertEquals(3.5f, s.getServiceCharge(), 0);
		assertEquals(3600000L, s.getDeliverTime());
		fails("店铺不存在", http.getShopperBaseInfor(p("shopperId", "999")));

		// home list (HomePageFragment) and keyword search (ShopperActivity): nearest first, within distance
		List<ShopperInfor> home = ok(http.getShopperList(p("lng", "116.400", "lat", "39.900", "distance", "5000", "pageNo", "1", "pageSize", "150")));
		// Both shops sit at lat 39.900. The near shop is 0.001 degree of longitude away, about 85
		// m at that latitude, and the far shop 0.030 degree, about 2.6 km. Both are within 5000,
		// nearest first.
		assertEquals(2, home.size());
		assertEquals(near, home.get(0).getId());
		assertEquals("85", home.get(0).getDistance());
		assertEquals(far, home.get(1).getId());
		// doSearch reports its total separately from the list; only the far shop's name matches
		// the keyword.
		HttpResult found = http.doSearch(p("lng", "116.400", "lat", "39.900", "keyword", "远店", "distance", "5000", "pageNo", "1", "pageSize", "15"));
		assertEquals(1, found.getTotal());
		assertEquals(far, ((List<ShopperInfor>) ok(found)).get(0).getId());
		// With distance 1000 and no paging parameters, only the near shop is in range.
		assertEquals(1, ((List<?>) ok(http.getShopperList(p("lng", "116.400", "lat", "39.900", "distance", "1000")))).size());

		// favourites (ShopperHomeActivity, ConcernFragment)
		List<NameValuePair> keep = p("shopperId", far, "memberId", buyer.getUserId());
		// The same pair serves check, collect and uncollect; check answers "0" or "1" as text.
		assertEquals("0", ok(http.checkShopperCollect(keep)));
		ok(http.collectShopper(keep));
		// Collecting the same shop twice is refused rather than ignored.
		fails("已经收藏过了", http.collectShopper(keep));
		assertEquals("1", ok(http.checkShopperCollect(keep)));
		List<ShopperInfor> kept = ok(http.getCollectList(p("memberId", buyer.getUserId())));
		assertEquals("远店", kept.get(0).getTitle());
		ok(http.unCollectShopper(keep));
		assertTrue(((List<?>) ok(http.getCollectList(p("memberId", buyer.getUserId())))).isEmpty());
	}

	@Test
	public void goodsPagingPictureUploadAndDelete() throws Exception {
		UserInfor owner = user("s@x.cn");
		String shopId = shop(owner, "店", "116.4", "39.9");
		GoodsInfor first = goods(shopId, "苹果", "3.5");
		goods(shopId, "梨", "2");
		goods(shopId, "桃", "4");
		// haveStock "1" reads back as isHaveStock false; unit and origin are not sent by editGoods
		// and keep their values from addGoods.
		ok(http.editGoods(p("productId", first.getId(), "shopperId", shopId, "typeId", "0", "productName", "红苹果",
				"productPrice", "4.5", "orgPrice", "4.5", "productNum", "1", "productDesc", "脆", "haveStock", "1")));
		GoodsInfor g = ok(http.getGoodsDetail(p("productId", first.getId())));
		assertEquals("红苹果", g.getTitle());
		assertEquals(4.5f, g.getPrice(), 0);
		assertEquals("份", g.getUnit());
		assertEquals("本地", g.getFrom());
		assertFalse(g.isHaveStock());

		// Three goods at two per page: page 2 holds only the oldest goods, the one added first,
		// while the total still counts all three.
		HttpResult page2 = http.getShopperGoods(p("shopperId", shopId, "pageNo", "2", "pageSize", "2"));
		assertEquals(3, page2.getTotal());
		assertEquals(first.getId(), ((List<GoodsInfor>) ok(page2)).get(0).getId()); // newest first

		// picture upload as GoodsEditActivity sends it; the returned address serves the picture
		File picture = File.createTempFile("goods", ".png");
		// The three bytes are read below into a four-byte buffer: read returns 3 and the last slot
		// keeps its 0, so no extra byte is served.
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		MyMultipartEntity entity = new MyMultipartEntity();
		entity.addPart("token", new StringBody(owner.getToken()));
		entity.addPart("productId", new StringBody(first.getId()));
		// The token and productId go as text parts beside the file; the payload is the picture's
		// address.
		String url = ok(http.uploadGoodsImage(entity, picture.getPath()));
		try (InputStream in = new URL(url).openStream()) {
			byte[] served = new byte[4];
			assertEquals(3, in.read(served));
			assertArrayEquals(new byte[] { 1, 2, 3, 0 }, served);
		}
		// The same address becomes the goods' image.
		assertEquals(url, ((GoodsInfor) ok(http.getGoodsDetail(p("productId", first.getId())))).getImage());

		// After deletion the detail fails and the shop's total drops from 3 to 2.
		ok(http.deleteGoods(p("productId", first.getId())));
		fails("商品不存在", http.getGoodsDetail(p("productId", first.getId())));
		assertEquals(2, http.getShopperGoods(p("shopperId", shopId, "pageNo", "1", "pageSize", "15")).getTotal());
	}

	@Test
	public void shopTags() {
		String shopId = shop(user("s@x.cn"), "店", "116.4", "39.9");
		// Tags are sent as one comma-separated typeIds value.
		ok(http.addShopperTags(p("shopperId", shopId, "typeIds", "2,5")));
		HttpResult mine = http.getShopperTags(p("shopperId", shopId));
		assertEquals(2, mine.getTotal());
		// getShopperTags puts the tag count in the total.
		assertEquals("果汁饮料", ((List<CategoryInfor>) ok(mine)).get(0).getCategoryName());
		List<CategoryInfor> all = ok(http.getAllTags(p("shopperId", shopId)));
		// getAllTags lists every tag with a check flag for this shop: after adding 2 and 5, entry
		// 1 is checked and entry 2 is not.
		assertTrue(all.get(1).isCheck());
		assertFalse(all.get(2).isCheck());
		// Removing "2" leaves one tag.
		ok(http.deleteShopperTags(p("shopperId", shopId, "typeIds", "2")));
		assertEquals(1, http.getShopperTags(p("shopperId", shopId)).getTotal());
	}

	@Test
	public void cartAddCountListUpdateDelete() {
		UserInfor owner = user("s@x.cn"), buyer = user("b@x.cn");
		// The owner's client id is bound before the shop is opened, and the cart below still
		// reports it for that shop.
		ok(http.bindClientId(p("memberId", owner.getUserId(), "clientId", "cid-shop")));
		String shopId = shop(owner, "店", "116.4", "39.9");
		GoodsInfor a = goods(shopId, "苹果", "3.5"), b = goods(shopId, "梨", "2");
		String me = buyer.getUserId();
		ok(http.addShopCart(p("memberId", me, "productId", a.getId(), "productCount", "2")));
		// Adding a goods already in the cart raises its count: 2 + 1 gives 3, and with 1 of b the
		// count is 4.
		ok(http.addShopCart(p("memberId", me, "productId", a.getId(), "productCount", "1")));
		ok(http.addShopCart(p("memberId", me, "productId", b.getId(), "productCount", "1")));
		assertEquals("4", ok(http.getCartGoodsCount(p("memberId", me))));
		// Update sets the count instead of adding to it: b goes from 1 to 5, so the list total
		// below is 3 + 5 = 8 pieces.
		ok(http.updateCartGoodsCount(p("memberId", me, "productId", b.getId(), "productCount", "5")));

		HttpResult list = http.getShopCartList(p("memberId", me, "pageNo", "1", "pageSize", "15"));
		assertEquals(8, list.getTotal());
		// Cart entries are grouped by shop; the entry carries the shop's client id and its door
		// fee of 5.0.
		ShopCartInfor cart = ((List<ShopCartInfor>) ok(list)).get(0);
		assertEquals(shopId, cart.getShopId());
		assertEquals("cid-shop", cart.getClientId());
		assertEquals(5.0f, cart.getDoorFreeFloat(), 0);
		assertEquals(3, cart.getGoodsList().get(0).getCount());
		assertEquals(5, cart.getGoodsList().get(1).getCount());

		// Several goods go in one call as comma-separated productIds; updating a goods no longer
		// in the cart then fails.
		ok(http.deleteShopCartGoods(p("memberId", me, "productIds", a.getId() + "," + b.getId())));
		assertEquals("0", ok(http.getCartGoodsCount(p("memberId", me))));
		fails("购物车中没有该商品", http.updateCartGoodsCount(p("memberId", me, "productId", a.getId(), "productCount", "1")));
	}

	/** Orders from the cart (MakeOrderDialog) through the shop's and buyer's status changes. */
	@Test
	public void ordersAndStatusChanges() {
		UserInfor owner = user("s@x.cn"), buyer = user("b@x.cn");
		String shopId = shop(owner, "店", "116.4", "39.9");
		GoodsInfor a = goods(shopId, "苹果", "3.5"), b = goods(shopId, "梨", "2");
		String me = buyer.getUserId();
		ok(http.addShopCart(p("memberId", me, "productId", a.getId(), "productCount", "2")));
		ok(http.addShopCart(p("memberId", me, "productId", b.getId(), "productCount", "1")));
		ok(http.haveOrder(p("memberId", me, "shopperId", shopId, "productIds", a.getId(), "numbers", "2", "prices", "3.5",
				"recvAddr", "收货路2号", "recvName", "小王", "recvTel", "13700000000", "orderDesc", " 苹果", "doorFee", "5.0", "clientId", "")));
		// Ordering with productIds takes a out of the cart and leaves only b's count of 1.
		assertEquals("1", ok(http.getCartGoodsCount(p("memberId", me)))); // the ordered goods left the cart
		// a custom order list (MakeGoodsActivity): names, with remarks in step
		ok(http.haveOrder(p("memberId", me, "shopperId", shopId, "products", "酱油,醋", "numbers", "1,2", "prices", "0,0",
				"remarks", ",要陈醋", "recvAddr", "收货路2号", "recvName", "小王", "recvTel", "13700000000", "orderDesc", " 酱油 醋",
				"doorFee", "5.0", "clientId", "")));

		// The second order names goods through products instead of productIds; its remarks ",要陈醋"
		// split in step with the names, so 醋 gets 要陈醋 and 酱油 an empty remark. Newest comes first,
		// so mine.get(1) is the cart order.
		List<OrderInfor> mine = ok(http.getOrderList(p("memberId", me, "pageNo", "1", "pageSize", "15")));
		assertEquals(2, mine.size());
		assertEquals("要陈醋", mine.get(0).getGoodsList().get(1).getDesc());
		assertEquals("", mine.get(0).getGoodsList().get(0).getDesc());
		String orderId = mine.get(1).getOrderId();
		// Both orders count as new for the shop.
		assertEquals("2", ok(http.checkNewOrders(p("shopperId", shopId, "clientId", ""))));

		// The cart order's total is 2 × 3.5 = 7.0, the door fee 5.0 is kept apart as its service
		// charge, and the sending side is the shop.
		OrderInfor o = ok(http.getBusinessDetail(p("id", orderId)));
		assertEquals(OrderInfor.OrderStatus.NEW, o.getStatus());
		assertEquals("小王", o.getRecvAddr().getName());
		assertEquals("收货路2号", o.getRecvAddr().getAddr());
		assertEquals("店", o.getSendAddr().getName());
		assertEquals(2, o.getGoodsList().get(0).getCount());
		assertEquals(7.0f, o.getTotalPrice(), 0);
		assertEquals(5.0f, o.getServiceCharge(), 0);

		// Confirm is refused while the order is new, so it must be shipped first; once it is
		// confirmed, cancel is refused.
		fails("订单状态已改变", http.confirmOrder(p("id", orderId, "clientId", "")));
		ok(http.shippedOrder(p("id", orderId, "clientId", "")));
		ok(http.confirmOrder(p("id", orderId, "clientId", "")));
		fails("订单状态已改变", http.cancelOrder(p("id", orderId, "clientId", "")));
		String other = mine.get(0).getOrderId();
		// The custom order is still new, so cancelling it succeeds.
		ok(http.cancelOrder(p("id", other, "clientId", ""))); // reject (BusinessDetailAct)

		// Only the confirmed order is listed under status "02"; the cancelled one reads back as
		// CANCEL.
		HttpResult finished = http.getBusinessList(p("shopperId", shopId, "status", "02", "pageNo", "1", "pageSize", "15"));
		assertEquals(1, finished.getTotal());
		assertEquals(orderId, ((List<OrderInfor>) ok(finished)).get(0).getOrderId());
		assertEquals(OrderInfor.OrderStatus.CANCEL, ((OrderInfor) ok(http.getOrderDetail(p("id", other)))).getStatus());

		// Deleting needs the buyer's memberId, and afterwards the detail fails.
		ok(http.deleteMyOrder(p("id", other, "memberId", me)));
		fails("订单不存在", http.getOrderDetail(p("id", other)));
	}

	@Test
	public void commentsAndScore() {
		UserInfor owner = user("s@x.cn"), buyer = user("b@x.cn");
		String shopId = shop(owner, "店", "116.4", "39.9");
		GoodsInfor a = goods(shopId, "苹果", "3.5");
		ok(http.haveOrder(p("memberId", buyer.getUserId(), "shopperId", shopId, "productIds", a.getId(), "numbers", "1",
				"prices", "3.5", "remarks", "", "recvAddr", "路", "recvName", "王", "recvTel", "1", "orderDesc", " 苹果", "doorFee", "5.0",
				"clientId", "")));
		// getOrderList also answers without paging parameters.
		String orderId = ((List<OrderInfor>) ok(http.getOrderList(p("memberId", buyer.getUserId())))).get(0).getOrderId();

		// CommentActivity from an order, then from the shop's comment list (no order)
		List<NameValuePair> comment = p("memberId", buyer.getUserId(), "shopperId", shopId, "content", "好", "score", "5.0",
				"orderId", orderId, "remark", "remark");
		ok(http.sendShopperComment(comment));
		// A comment with an orderId is accepted once per order and sets the order's assessFlag to
		// "1".
		fails("该订单已评论", http.sendShopperComment(comment));
		assertEquals("1", ((OrderInfor) ok(http.getOrderDetail(p("id", orderId)))).getAssessFlag());
		// A comment without an orderId is accepted on its own.
		ok(http.sendShopperComment(p("memberId", buyer.getUserId(), "shopperId", shopId, "content", "还行", "score", "4.0", "remark", "remark")));

		HttpResult list = http.getShopperComments(p("shopperId", shopId, "pageNo", "1", "pageSize", "15"));
		assertEquals(2, list.getTotal());
		CommentInfor newest = ((List<CommentInfor>) ok(list)).get(0);
		assertEquals("还行", newest.getComment());
		assertEquals("b@x.cn", newest.getUserName());
		assertEquals(4.0f, newest.getScoreFloat(), 0);
		ShopperInfor s = ok(http.getShopperBaseInfor(p("shopperId", shopId)));
		// The shop score is the mean of both scores, (5.0 + 4.0) / 2 = 4.5; the comment count
		// comes as text.
		assertEquals(4.5f, s.getScore(), 0);
		assertEquals("2", s.getCommentCount());
	}

	@Test
	public void receivingAddresses() {
		String me = user("b@x.cn").getUserId(), other = user("c@x.cn").getUserId();
		// Adding returns the new address id. The asserts below show that isDefault "0" marks the
		// default: the first address, sent with "0", is default and the second, sent with "1", is
		// not.
		String first = ok(http.addRecvAddr(p("memberId", me, "recvName", "小王", "recvTel", "137", "address", "一号", "isDefault", "0")));
		String second = ok(http.addRecvAddr(p("memberId", me, "recvName", "小李", "recvTel", "138", "address", "二号", "isDefault", "1")));
		List<ContactInfor> list = ok(http.getRecvAddrList(p("memberId", me, "pageNum", "1", "pageSize", "15")));
		assertEquals(first, list.get(0).getId());
		assertEquals("一号", list.get(0).getAddr());
		assertTrue(list.get(0).isDefault());
		assertFalse(list.get(1).isDefault());

		// set the second as default (ContactActivity), then delete the first
		ok(http.editRecvAddr(p("id", second, "memberId", me, "recvName", "小李", "recvTel", "138", "address", "二号", "isDefault", "0")));
		// Editing the second with "0" made it the default. Deleting with another member's id is
		// refused as though the address did not exist.
		fails("地址不存在", http.deleteRecvAddr(p("id", first, "memberId", other)));
		ok(http.deleteRecvAddr(p("id", first, "memberId", me)));
		list = ok(http.getRecvAddrList(p("memberId", me, "pageNum", "1", "pageSize", "15")));
		assertEquals(1, list.size());
		assertEquals("小李", list.get(0).getName());
		assertTrue(list.get(0).isDefault());
	}

	@Test
	public void pushClientIds() {
		UserInfor owner = user("s@x.cn"), buyer = user("b@x.cn");
		String shopId = shop(owner, "店", "116.4", "39.9");
		// Client ids are bound per member.
		ok(http.bindClientId(p("memberId", owner.getUserId(), "clientId", "cid-shop"))); // PushReceiver
		ok(http.bindClientId(p("memberId", buyer.getUserId(), "clientId", "cid-buyer")));
		// getClientId answers with the owner's id when given shopperId and with the member's own
		// id when given id; the shop info carries the owner's id too.
		assertEquals("cid-shop", ok(http.getClientId(p("shopperId", shopId)))); // OrderDetailAct
		assertEquals("cid-buyer", ok(http.getClientId(p("id", buyer.getUserId())))); // BusinessDetailAct
		assertEquals("cid-shop", ((ShopperInfor) ok(http.getShopperBaseInfor(p("shopperId", shopId)))).getClientId());
	}
}
