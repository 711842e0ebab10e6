/*
 * Wraps every server request the app makes. Each public method takes its endpoint address from
 * HttpAPI, sends the caller's form through post or a multipart form through upload, and returns an
 * HttpResult. Methods whose reply carries entities pass the result through parse with one of the
 * static builders, which turns the JSON info into UserInfor, ShopperInfor, GoodsInfor, OrderInfor
 * and the like, or into a list of them. All other methods leave info exactly as it arrived. Each
 * call opens its own HTTP client and blocks until the whole reply has been read.
 */
package com.melletor.zuoden.network;

import com.melletor.zuoden.entity.CategoryInfor;
import com.melletor.zuoden.entity.CommentInfor;
import com.melletor.zuoden.entity.ContactInfor;
import com.melletor.zuoden.entity.GoodsInfor;
import com.melletor.zuoden.entity.OrderInfor;
import com.melletor.zuoden.entity.ShopCartInfor;
import com.melletor.zuoden.entity.ShopperInfor;
import com.melletor.zuoden.entity.UserInfor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One method per request type of HttpHelper. Each posts its parameters as a form to its HttpAPI
 * address and reads the JSON reply {"result": 0 on success, "info": message or payload, "total":
 * total of a paged list}. On success getReuslt holds the message text, or the entity (or entity
 * list) parsed from the payload that the handler of that request casts msg.obj to; on failure
 * getError holds the message.
 */
public class HttpManager {

	// 由HttpHelper设置，在其他线程中读取
	protected volatile boolean isStop = false;

	/**
	 * One HttpAPI per manager, and every request method reads its endpoint address from it.
	 */
	private final HttpAPI api = new HttpAPI();

	/**
	 * Builds one entity from one JSON object. Declaring JSONException lets builders such as cart
	 * and order use getJSONObject and nested lists, and parse turns that exception into a failed
	 * result.
	 */
	private interface Parser<T> {
		T parse(JSONObject o) throws JSONException;
	}

	/*********************************用户*********************************/
	public HttpResult register(List<NameValuePair> params) { return post(api.USER_REGISTER, params); }
	public HttpResult checkRegister(List<NameValuePair> params) { return post(api.CHECK_PHONE_REGISTER, params); }
	/**
	 * Login replies are built into a UserInfor, so on success getReuslt holds that object rather
	 * than the raw JSON.
	 */
	public HttpResult login(List<NameValuePair> params) { return parse(post(api.USER_LOGIN, params), HttpManager::user); }
	public HttpResult loginByToken(List<NameValuePair> params) { return parse(post(api.USER_LOGIN_BY_TOKEN, params), HttpManager::user); }
	public HttpResult logout(List<NameValuePair> params) { return post(api.LOGOUT, params); }
	public HttpResult resetPassword(List<NameValuePair> params) { return post(api.RESET_PWD, params); }
	public HttpResult bindClientId(List<NameValuePair> params) { return post(api.BIND_CLIENTID, params); }
	public HttpResult getClientId(List<NameValuePair> params) { return post(api.GET_CLIENTID, params); }
	public HttpResult editUserInfor(List<NameValuePair> params) { return post(api.USER_INFOR_EDIT, params); }
	public HttpResult sendEmail(List<NameValuePair> params) { return post(api.FIND_PWD_SEND_MAIL, params); }
	public HttpResult setNewPwdByPhone(List<NameValuePair> params) { return post(api.NEW_PWD_BY_PHONE, params); }
	public HttpResult sendCode(List<NameValuePair> params) { return post(api.FIND_PWD_SEND_CODE, params); }
	public HttpResult confirmNewPwd(List<NameValuePair> params) { return post(api.CONFIRM_NEW_PWD, params); }
	public HttpResult getUserDetail(List<NameValuePair> params) { return post(api.GET_USER_DETAIL, params); }
	/**
	 * Uploads go through upload instead of post, so their result comes from UploadUtils and not
	 * from the JSON handling in post.
	 */
	public HttpResult resetHead(MyMultipartEntity mpEntity, String path) { return upload(api.RESET_HEAD, mpEntity, path); }
	public HttpResult checkVersion(List<NameValuePair> params) { return post(api.VERSION_CHECK, params); }
	public HttpResult userFeedBack(List<NameValuePair> params) { return post(api.USER_FEED_BACK, params); }

	/*********************************首页、发现*********************************/
	public HttpResult getAdverList(List<NameValuePair> params) { return post(api.GET_ADVER_LIST, params); }
	/**
	 * These calls return info unparsed, as a JSONObject, a JSONArray, text or null, and the
	 * receiver has to read it as whichever it is.
	 */
	public HttpResult getHomeRecommandList(List<NameValuePair> params) { return post(api.GET_HOME_RECOMMAND_LIST, params); }
	public HttpResult isDiscoverNew(List<NameValuePair> params) { return post(api.IS_DISCOVER_NEW, params); }
	public HttpResult getNewMsgDesc(List<NameValuePair> params) { return post(api.GET_NEW_MSG_DESC, params); }
	public HttpResult getReadMsgList(List<NameValuePair> params) { return post(api.GET_READ_MSG_LIST, params); }
	public HttpResult getSystemMsgList(List<NameValuePair> params) { return post(api.GET_SYSTEM_MSG_LIST, params); }

	/*********************************店铺*********************************/
	public HttpResult getCollectList(List<NameValuePair> params) { return parse(post(api.GET_COLLECT_LIST, params), HttpManager::shopper); }
	public HttpResult shopperIndentify(List<NameValuePair> params) { return post(api.SHOPPER_INDENTIFY, params); }
	public HttpResult realNameIndentify(List<NameValuePair> params) { return post(api.REAL_NAME_IDENTIFY, params); }
	public HttpResult shopperStatus(List<NameValuePair> params) { return post(api.SHOPPER_STATUS, params); }
	public HttpResult shopperEdit(List<NameValuePair> params) { return post(api.SHOPPER_INFOR_EDIT, params); }
	/**
	 * Shop lists and single-shop replies share one builder; parse chooses a list or a single
	 * entity by whether info is an array.
	 */
	public HttpResult getShopperList(List<NameValuePair> params) { return parse(post(api.GET_SHOPPER_LIST, params), HttpManager::shopper); }
	public HttpResult searchShopper(List<NameValuePair> params) { return parse(post(api.SEARCH_SHOPPER, params), HttpManager::shopper); }
	public HttpResult doSearch(List<NameValuePair> params) { return parse(post(api.SEARCH, params), HttpManager::shopper); }
	public HttpResult getShopperBaseInfor(List<NameValuePair> params) { return parse(post(api.GET_SHOPPER_INFOR_BASIC, params), HttpManager::shopper); }
	/**
	 * Comment replies are built into CommentInfor objects.
	 */
	public HttpResult getShopperComments(List<NameValuePair> params) { return parse(post(api.GET_SHOPPER_COMMENT_LIST, params), HttpManager::comment); }
	public HttpResult sendShopperComment(List<NameValuePair> params) { return post(api.SHOPPER_COMMENT_ISSUE, params); }
	public HttpResult collectShopper(List<NameValuePair> params) { return post(api.COLLECT_SHOPPER, params); }
	public HttpResult checkShopperCollect(List<NameValuePair> params) { return post(api.COLLECT_SHOPPER_CHECK, params); }
	public HttpResult unCollectShopper(List<NameValuePair> params) { return post(api.UN_COLLECT_SHOPPER, params); }
	/**
	 * Tag replies are built into CategoryInfor objects.
	 */
	public HttpResult getAllTags(List<NameValuePair> params) { return parse(post(api.GET_ALL_TAGS, params), HttpManager::category); }
	public HttpResult getShopperTags(List<NameValuePair> params) { return parse(post(api.GET_SHOPPER_TAGS, params), HttpManager::category); }
	public HttpResult addShopperTags(List<NameValuePair> params) { return post(api.ADD_SHOPPER_TAGS, params); }
	public HttpResult deleteShopperTags(List<NameValuePair> params) { return post(api.DELETE_SHOPPER_TAGS, params); }

	/*********************************商品*********************************/
	public HttpResult getShopperGoods(List<NameValuePair> params) { return parse(post(api.GET_SHOPPER_GOODS_LIST, params), HttpManager::goods); }
	/**
	 * addGoods also parses its reply as goods, so a reply whose info is plain text comes back as
	 * the format error instead of a success.
	 */
	public HttpResult addGoods(List<NameValuePair> params) { return parse(post(api.ADD_GOODS, params), HttpManager::goods); }
	public HttpResult deleteGoods(List<NameValuePair> params) { return post(api.DELETE_GOODS, params); }
	public HttpResult getGoodsDetail(List<NameValuePair> params) { return parse(post(api.GOODS_DETAIL, params), HttpManager::goods); }
	public HttpResult editGoods(List<NameValuePair> params) { return post(api.EDIT_GOODS, params); }
	public HttpResult uploadGoodsImage(MyMultipartEntity mpEntity, String path) { return upload(api.UPLOAD_GOODS_IMAGE, mpEntity, path); }
	public HttpResult deleteGoodsImage(List<NameValuePair> params) { return post(api.DELETE_GOODS_IMAGE, params); }

	/*********************************服务、求购*********************************/
	public HttpResult getServerList(List<NameValuePair> params) { return post(api.GET_SERVERS_LIST, params); }
	/**
	 * Service and purchase requests are not parsed here, so their payload stays the raw info
	 * value.
	 */
	public HttpResult searchServer(List<NameValuePair> params) { return post(api.SEARCH_SERVER, params); }
	public HttpResult collectServer(List<NameValuePair> params) { return post(api.COLLECT_SERVER, params); }
	public HttpResult unCollectServer(List<NameValuePair> params) { return post(api.UNCOLLECT_SERVER, params); }
	public HttpResult getServerBaseInfor(List<NameValuePair> params) { return post(api.GET_SERVER_BASIC_INFOR, params); }
	public HttpResult getServerCommentList(List<NameValuePair> params) { return post(api.GET_SERVER_COMMENT_LIST, params); }
	public HttpResult sendServerComment(List<NameValuePair> params) { return post(api.SERVER_COMMENT_ISSUE, params); }
	public HttpResult getBuyList(List<NameValuePair> params) { return post(api.GET_BUY_LIST, params); }
	public HttpResult getBuyRecordList(List<NameValuePair> params) { return post(api.GET_BUY_RECORD_LIST, params); }
	public HttpResult deleteBuyRecord(List<NameValuePair> params) { return post(api.DELETE_BUY_RECORD, params); }
	public HttpResult getBuyDetail(List<NameValuePair> params) { return post(api.GET_BUY_DETAIL, params); }
	public HttpResult getOrder(List<NameValuePair> params) { return post(api.GET_ORDER, params); }
	public HttpResult searchBuy(List<NameValuePair> params) { return post(api.SEARCH_BUY, params); }

	/*********************************地址*********************************/
	public HttpResult getRecvAddrList(List<NameValuePair> params) { return parse(post(api.GET_RECV_ADDR_LIST, params), HttpManager::contact); }
	/**
	 * Address changes return only the server's message; only the address list request is built
	 * into ContactInfor objects.
	 */
	public HttpResult addRecvAddr(List<NameValuePair> params) { return post(api.ADD_RECV_ADDR, params); }
	public HttpResult editRecvAddr(List<NameValuePair> params) { return post(api.EDIT_RECV_ADDR, params); }
	public HttpResult deleteRecvAddr(List<NameValuePair> params) { return post(api.DELETE_RECV_ADDR, params); }
	public HttpResult setDefaultAddr(List<NameValuePair> params) { return post(api.SET_DEFAULT_RECV_ADDR, params); }

	/*********************************购物车*********************************/
	public HttpResult addShopCart(List<NameValuePair> params) { return post(api.ADD_GOODS_TO_SHOP_CART, params); }
	public HttpResult getCartGoodsCount(List<NameValuePair> params) { return post(api.GET_CART_GOODS_COUNT, params); }
	/**
	 * Cart lists build one ShopCartInfor per shop, each holding its own GoodsInfor list.
	 */
	public HttpResult getShopCartList(List<NameValuePair> params) { return parse(post(api.GET_SHOP_CART_LIST, params), HttpManager::cart); }
	public HttpResult updateCartGoodsCount(List<NameValuePair> params) { return post(api.UPDATE_CART_GOODS_COUNT, params); }
	public HttpResult deleteShopCartGoods(List<NameValuePair> params) { return post(api.DELETE_SHOP_CART_GOODS, params); }
	public HttpResult shopCartHaveOrder(List<NameValuePair> params) { return post(api.SHOP_CART_HAVE_ORDER, params); }

	/*********************************订单*********************************/
	public HttpResult haveOrder(List<NameValuePair> params) { return post(api.HAVE_ORDER, params); }
	/**
	 * Order and business lists and details share the order builder, which needs both address
	 * objects in every entry.
	 */
	public HttpResult getOrderList(List<NameValuePair> params) { return parse(post(api.GET_ORDER_LIST, params), HttpManager::order); }
	public HttpResult getBusinessList(List<NameValuePair> params) { return parse(post(api.GET_BUSINESS_LIST, params), HttpManager::order); }
	public HttpResult getOrderDetail(List<NameValuePair> params) { return parse(post(api.GET_ORDER_DETAIL, params), HttpManager::order); }
	public HttpResult getBusinessDetail(List<NameValuePair> params) { return parse(post(api.GET_BUSINESS_DETAIL, params), HttpManager::order); }
	/**
	 * Order goods come back unparsed, unlike the goods list nested inside an order entry.
	 */
	public HttpResult getOrderGoods(List<NameValuePair> params) { return post(api.GET_ORDER_GOODS_LIST, params); }
	public HttpResult getBusinessGoods(List<NameValuePair> params) { return post(api.GET_BUSINESS_GOODS_LIST, params); }
	public HttpResult deleteMyOrder(List<NameValuePair> params) { return post(api.DELETE_MY_ORDER, params); }
	public HttpResult cancelOrder(List<NameValuePair> params) { return post(api.CANCEL_ORDER, params); }
	public HttpResult shippedOrder(List<NameValuePair> params) { return post(api.SHIPPED_ORDER, params); }
	public HttpResult confirmOrder(List<NameValuePair> params) { return post(api.CONFIRM_ORDER, params); }
	public HttpResult checkNewOrders(List<NameValuePair> params) { return post(api.CHECK_NEW_ORDERS, params); }

	/**
	 * 发送请求并读取返回结果。成功时getReuslt为"info"的原始内容(文本、JSONObject或JSONArray)。
	 */
	private HttpResult post(String url, List<NameValuePair> params) {
		// Starts as a failure with no error set, and every path below sets either success or an
		// error before returning.
		HttpResult result = new HttpResult();
		// A new client for every request; the finally block shuts down its connection manager so
		// no connection outlives the call.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			// Form fields are URL-encoded as UTF-8, so Chinese text keeps its characters on the
			// way to the server.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httpPost);
			int statuscode = response.getStatusLine().getStatusCode();
			// Only status 200 is read as JSON. Any other status, e.g. 500, becomes an error text
			// ending in that code, and the body is not read.
			if (statuscode == 200) {
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
				// getInt throws when "result" is missing or not a number, and the catch turns that
				// into a failure. Any nonzero value, e.g. 1, becomes a failure whose message is
				// the reply's info text, or empty text if there is none.
				if (jsonObject.getInt("result") == 0) {
					// setResult stores a null payload here. The next line replaces it with the raw
					// info, which may be text, a JSONObject, a JSONArray or null.
					result.setResult(true, null);
					result.setReuslt(jsonObject.opt("info"));
					// A reply without "total" gives 0.
					result.setTotal(jsonObject.optInt("total"));
				} else {
					result.setResult(false, jsonObject.optString("info"));
				}
			} else {
				result.setResult(false, "服务器错误 " + statuscode);
			}
		} catch (Exception e) { // 网络错误或JSON解析错误
			// The exception message becomes the error text, and it may be null for exceptions
			// created without a message.
			result.setResult(false, e.getMessage());
		} finally {
			// Runs on every path, exceptions included, after the body has already been read into a
			// string.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 上传图片：文件加到调用者的表单中，由UploadUtils发送；成功时getReuslt为图片地址。
	 */
	private HttpResult upload(String url, MyMultipartEntity mpEntity, String path) {
		// Adds the file under the part name "file" to the caller's entity, so the caller's other
		// fields travel in the same request.
		mpEntity.addPart("file", new FileBody(new File(path)));
		// Taken after the file part is added, so the recorded size includes the file; taking it
		// earlier would leave the file out.
		mpEntity.setTotalSize(mpEntity.getContentLength());
		// Sent through the shared UploadUtils instance, so that class, not post, decides how the
		// reply is read.
		return UploadUtils.getInstance().uploadImage(url, mpEntity);
	}

	/**
	 * Replaces the payload of a successful result by the entity parsed from an object, or by the
	 * list of entities parsed from an array.
	 */
	private static <T> HttpResult parse(HttpResult result, Parser<T> parser) {
		// Failed results pass through unchanged and keep their error.
		if (result.isSuccess()) {
			try {
				Object info = result.getReuslt();
				// An array becomes a List of entities, and anything else is cast to JSONObject.
				// Text info such as "ok" fails the cast and is reported as the format error.
				result.setReuslt(info instanceof JSONArray ? list((JSONArray) info, parser) : parser.parse((JSONObject) info));
			} catch (JSONException | ClassCastException e) {
				// This sets the failure flag and the error, but the payload still holds the raw
				// info, because setResult(false, ...) writes only the error.
				result.setResult(false, "数据格式错误");
			}
		}
		return result;
	}

	private static <T> List<T> list(JSONArray array, Parser<T> parser) throws JSONException {
		List<T> list = new ArrayList<T>();
		// A null array, as optJSONArray gives for a missing key, yields an empty list.
		// getJSONObject throws when an element is not an object, which aborts the whole list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parser.parse(array.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * Missing keys give empty strings or false through the opt getters, so a partial reply still
	 * yields a UserInfor.
	 */
	private static UserInfor user(JSONObject o) {
		UserInfor infor = new UserInfor();
		infor.setUserId(o.optString("userId"));
		infor.setUserName(o.optString("userName"));
		infor.setUserAccount(o.optString("userAccount"));
		infor.setUserPwd(o.optString("userPwd"));
		infor.setUserHead(o.optString("userHead"));
		infor.setUserAddr(o.optString("userAddr"));
		infor.setToken(o.optString("token"));
		infor.setShopperId(o.optString("shopperId"));
		infor.setIsShopper(o.optBoolean("isShopper"));
		infor.setIsAuth(o.optBoolean("isAuth"));
		return infor;
	}

	/**
	 * Builds a plain ContactInfor for address lists and for the two addresses inside each order.
	 */
	private static ContactInfor contact(JSONObject o) {
		return contact(new ContactInfor(), o);
	}

	// isDefault "0" is the default address, as the address screens send it
	private static <T extends ContactInfor> T contact(T infor, JSONObject o) {
		// Fills the fields shared by ContactInfor and its subclasses and returns the same object,
		// so shopper can go on adding its own fields to it.
		infor.setId(o.optString("id"));
		infor.setName(o.optString("name"));
		infor.setTel(o.optString("tel"));
		infor.setAddr(o.optString("addr"));
		infor.setLat(o.optString("lat"));
		infor.setLon(o.optString("lon"));
		// For example, "0" gives true, while "1", an empty value or a missing key give false.
		infor.setDefault("0".equals(o.optString("isDefault")));
		return infor;
	}

	private static ShopperInfor shopper(JSONObject o) {
		// Starts from the contact fields, so a shop also carries id, name, tel, address,
		// coordinates and the default flag, all read from the same JSON object.
		ShopperInfor infor = contact(new ShopperInfor(), o);
		infor.setTitle(o.optString("title"));
		infor.setDesc(o.optString("desc"));
		infor.setHead(o.optString("head"));
		// optDouble falls back to 0 when the key is missing or not a number, and the cast then
		// narrows the value to float.
		infor.setServiceCharge((float) o.optDouble("serviceCharge", 0));
		// A missing or non-numeric value gives 0.
		infor.setDeliverTime(o.optLong("deliverTime"));
		infor.setServerArean(o.optString("serverArean"));
		infor.setOtherExplain(o.optString("otherExplain"));
		// The score, both counts and the distance are kept as text, as sent.
		infor.setScore(o.optString("score"));
		infor.setWorkTime(o.optString("workTime"));
		infor.setStatus(o.optString("status"));
		infor.setClientId(o.optString("clientId"));
		infor.setGoodsCount(o.optString("goodsCount"));
		infor.setCommentCount(o.optString("commentCount"));
		infor.setDistance(o.optString("distance"));
		return infor;
	}

	// haveStock "0" means in stock, as GoodsEditActivity sends it
	private static GoodsInfor goods(JSONObject o) {
		GoodsInfor infor = new GoodsInfor();
		infor.setId(o.optString("id"));
		infor.setShopperId(o.optString("shopperId"));
		infor.setTitle(o.optString("title"));
		infor.setPrice((float) o.optDouble("price", 0));
		// The quantity in a cart or order entry; 0 when the key is absent.
		infor.setCount(o.optInt("count"));
		infor.setUnit(o.optString("unit"));
		infor.setDesc(o.optString("desc"));
		infor.setFrom(o.optString("from"));
		infor.setSupplyTime(o.optString("supplyTime"));
		infor.setAddTime(o.optString("addTime"));
		// For example, "0" gives true, and any other value or a missing key gives false.
		infor.setHaveStock("0".equals(o.optString("haveStock")));
		// Falls back to "0", matching the field's initial value, where other missing keys give
		// empty text.
		infor.setTypeId(o.optString("typeId", "0"));
		infor.setTypeName(o.optString("typeName"));
		infor.setCover(o.optString("cover"));
		// Only one image is read, and the images list stays empty.
		infor.setGoodsImage(o.optString("image"));
		return infor;
	}

	/**
	 * The score is kept as text, and getScoreFloat converts it when a number is needed.
	 */
	private static CommentInfor comment(JSONObject o) {
		CommentInfor infor = new CommentInfor();
		infor.setUserName(o.optString("userName"));
		infor.setHead(o.optString("head"));
		infor.setTime(o.optString("time"));
		infor.setComment(o.optString("comment"));
		infor.setScore(o.optString("score"));
		return infor;
	}

	private static CategoryInfor category(JSONObject o) {
		CategoryInfor infor = new CategoryInfor();
		infor.setCategoryId(o.optString("categoryId"));
		infor.setCategoryName(o.optString("categoryName"));
		// isCheck is passed through unchanged as text.
		infor.setIsCheck(o.optString("isCheck"));
		return infor;
	}

	/**
	 * Declared to throw because the nested goods list fails on any element that is not an object.
	 */
	private static ShopCartInfor cart(JSONObject o) throws JSONException {
		ShopCartInfor infor = new ShopCartInfor();
		infor.setShopId(o.optString("shopId"));
		infor.setShopName(o.optString("shopName"));
		infor.setShopImage(o.optString("shopImage"));
		infor.setClientId(o.optString("clientId"));
		infor.setDoorFree(o.optString("doorFree"));
		// A cart entry without goodsList gives an empty list, while a goods element that is not an
		// object fails the whole reply.
		infor.setGoodsList(list(o.optJSONArray("goodsList"), HttpManager::goods));
		return infor;
	}

	// status "00" new, "01" shipped, "02" finished, "03" cancelled
	private static OrderInfor order(JSONObject o) throws JSONException {
		OrderInfor infor = new OrderInfor();
		infor.setOrderId(o.optString("orderId"));
		infor.setOrderNum(o.optString("orderNum"));
		infor.setShopperId(o.optString("shopperId"));
		infor.setShopperName(o.optString("shopperName"));
		infor.setMemberId(o.optString("memberId"));
		infor.setStatus(o.optString("status"));
		// All four times are read as longs and default to 0 when missing.
		infor.setOrderTime(o.optLong("orderTime"));
		infor.setDeliverTime(o.optLong("deliverTime"));
		infor.setDealTime(o.optLong("dealTime"));
		infor.setConfirmTime(o.optLong("confirmTime"));
		infor.setOrderDesc(o.optString("orderDesc"));
		infor.setServiceCharge((float) o.optDouble("serviceCharge", 0));
		infor.setGoodsCount(o.optInt("goodsCount"));
		infor.setTotalPrice((float) o.optDouble("totalPrice", 0));
		infor.setAssessFlag(o.optString("assessFlag"));
		// getJSONObject throws when recvAddr or sendAddr is missing or not an object, so one
		// incomplete order turns the whole reply into the format error.
		infor.setRecvAddr(contact(o.getJSONObject("recvAddr")));
		infor.setSendAddr(contact(o.getJSONObject("sendAddr")));
		// Goods follow the same rules as the cart: a missing list gives an empty list.
		infor.setGoodsList(list(o.optJSONArray("goodsList"), HttpManager::goods));
		return infor;
	}
}
