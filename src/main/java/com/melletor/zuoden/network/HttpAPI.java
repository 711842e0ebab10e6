/*
 * Builds the full request URLs a client uses to reach the backend's "mobinf" actions, each made by
 * appending an "action!method.do" path to one shared base address. The base is read once from the
 * "zuoden.server" system property, with a built-in default used when that property is absent. The
 * endpoint fields are instance constants, so callers construct an HttpAPI and read the field for
 * the operation they need; nothing is shared beyond the static base.
 */
package com.melletor.zuoden.network;

/**
 * Holds no mutable state: every field is final and set at construction from the static base, so
 * any number of instances hold equal strings.
 */
public class HttpAPI {
	/**
	 * Evaluated once when the class is initialised, so the system property must be set before the
	 * first use of HttpAPI; changing it later leaves every URL unchanged. The default ends with a
	 * slash, which the relative paths below rely on to form "base/mobinf/...".
	 */
	public final static String SERVER_ADDRESS = System.getProperty("zuoden.server", "http://203.0.113.10:8080/skywalker/");
	
	/**
	 * Several entries, starting here, are just the base address with no action path, so a request
	 * sent to them reaches the base URL itself.
	 */
	public final String GET_ADVER_LIST					= SERVER_ADDRESS;
	public final String GET_HOME_RECOMMAND_LIST 		= SERVER_ADDRESS;
	public final String IS_DISCOVER_NEW 				= SERVER_ADDRESS;
	public final String GET_NEW_MSG_DESC 				= SERVER_ADDRESS;
	/**
	 * Typical composition: base + "mobinf/" + action class + "!" + method + ".do", e.g. the
	 * default base followed by "mobinf/shopperAction!getKeepShopperList.do".
	 */
	public final String GET_COLLECT_LIST 				= SERVER_ADDRESS+"mobinf/shopperAction!getKeepShopperList.do";
	public final String SHOPPER_INDENTIFY 				= SERVER_ADDRESS+"mobinf/shopperAction!toBeShopper.do";
	public final String SHOPPER_STATUS 					= SERVER_ADDRESS+"mobinf/shopperAction!adjustShopper.do";
	public final String SHOPPER_INFOR_EDIT 				= SERVER_ADDRESS+"mobinf/shopperAction!editShopper.do";
	public final String GET_SHOPPER_LIST 				= SERVER_ADDRESS+"mobinf/shopperAction!getShopperList.do";
	public final String SEARCH_SHOPPER 					= SERVER_ADDRESS;
	public final String GET_SHOPPER_INFOR_BASIC 		= SERVER_ADDRESS+"mobinf/shopperAction!getShopperInfo.do";
	public final String HAVE_ORDER 						= SERVER_ADDRESS+"mobinf/orderAction!addOrder.do";
	/**
	 * Unlike most entries, this path begins with a slash, so with a base that ends in a slash the
	 * URL contains two slashes in a row before "mobinf"; other product, cart and comment entries
	 * below share this form.
	 */
	public final String GET_SHOPPER_GOODS_LIST			= SERVER_ADDRESS+"/mobinf/productAction!getProductList.do";
	public final String COLLECT_SHOPPER_CHECK			= SERVER_ADDRESS+"mobinf/shopperAction!checkIsKeep.do";
	public final String COLLECT_SHOPPER 				= SERVER_ADDRESS+"mobinf/shopperAction!keepShopper.do";
	public final String UN_COLLECT_SHOPPER 				= SERVER_ADDRESS+"mobinf/shopperAction!canelKeep.do";
	public final String ADD_GOODS 						= SERVER_ADDRESS+"mobinf/productAction!addProduct.do";
	public final String GOODS_DETAIL 					= SERVER_ADDRESS+"/mobinf/productAction!getProductInfo.do";
	public final String DELETE_GOODS 					= SERVER_ADDRESS+"/mobinf/productAction!delProduct.do";
	public final String EDIT_GOODS 						= SERVER_ADDRESS+"/mobinf/productAction!modProduct.do";
	public final String UPLOAD_GOODS_IMAGE 				= SERVER_ADDRESS+"/mobinf/productAction!uploadImage.do";
	public final String DELETE_GOODS_IMAGE 				= SERVER_ADDRESS;
	public final String GET_SERVERS_LIST 				= SERVER_ADDRESS;
	public final String SEARCH_SERVER 					= SERVER_ADDRESS;
	public final String COLLECT_SERVER 					= SERVER_ADDRESS;
	public final String UNCOLLECT_SERVER 				= SERVER_ADDRESS;
	public final String GET_SERVER_BASIC_INFOR		 	= SERVER_ADDRESS;
	public final String GET_SERVER_COMMENT_LIST 		= SERVER_ADDRESS;
	public final String SHOPPER_COMMENT_ISSUE 			= SERVER_ADDRESS+"/mobinf/shopperEvaluationAction!addShopperEvaluation.do";
	public final String GET_SHOPPER_COMMENT_LIST 		= SERVER_ADDRESS+"/mobinf/shopperEvaluationAction!getShopperEvaluation.do";
	public final String SERVER_COMMENT_ISSUE 			= SERVER_ADDRESS;
	public final String GET_BUY_LIST 					= SERVER_ADDRESS;
	public final String GET_BUY_RECORD_LIST 			= SERVER_ADDRESS;
	public final String DELETE_BUY_RECORD 				= SERVER_ADDRESS;
	public final String GET_BUY_DETAIL 					= SERVER_ADDRESS;
	public final String GET_ORDER 						= SERVER_ADDRESS;
	public final String BUY_ISSUE 						= SERVER_ADDRESS;
	public final String SEARCH_BUY 						= SERVER_ADDRESS;
	public final String GET_READ_MSG_LIST 				= SERVER_ADDRESS;
	public final String GET_SYSTEM_MSG_LIST 			= SERVER_ADDRESS;
	/**
	 * Resolves to the same URL as GET_ORDER_LIST, and GET_BUSINESS_DETAIL matches
	 * GET_ORDER_DETAIL, so business and order screens hit one endpoint and must differ only in the
	 * parameters they send.
	 */
	public final String GET_BUSINESS_LIST 				= SERVER_ADDRESS+"mobinf/orderAction!getOrderList.do";
	public final String GET_BUSINESS_DETAIL 			= SERVER_ADDRESS+"mobinf/orderAction!getOrderInfo.do";
	public final String GET_BUSINESS_GOODS_LIST 		= SERVER_ADDRESS;
	/**
	 * Same URL as SHOPPER_INDENTIFY; both names post to toBeShopper.
	 */
	public final String REAL_NAME_IDENTIFY 				= SERVER_ADDRESS+"mobinf/shopperAction!toBeShopper.do";
	public final String GET_RECV_ADDR_LIST 				= SERVER_ADDRESS+"mobinf/memberAddressAction!getAddressList.do";
	public final String ADD_RECV_ADDR 					= SERVER_ADDRESS+"mobinf/memberAddressAction!addAddress.do";
	public final String EDIT_RECV_ADDR 					= SERVER_ADDRESS+"mobinf/memberAddressAction!editAddress.do";
	public final String DELETE_RECV_ADDR 				= SERVER_ADDRESS+"mobinf/memberAddressAction!delAddress.do";
	public final String SET_DEFAULT_RECV_ADDR 			= SERVER_ADDRESS;
	public final String ADD_GOODS_TO_SHOP_CART 			= SERVER_ADDRESS+"/mobinf/cartAction!addCart.do";
	public final String GET_CART_GOODS_COUNT 			= SERVER_ADDRESS+"/mobinf/cartAction!getCartProductCount.do";
	public final String UPDATE_CART_GOODS_COUNT 		= SERVER_ADDRESS+"/mobinf/cartAction!updateProduct.do";
	public final String GET_SHOP_CART_LIST 				= SERVER_ADDRESS+"/mobinf/cartAction!getCartList.do";
	public final String DELETE_SHOP_CART_GOODS 			= SERVER_ADDRESS+"/mobinf/cartAction!removeProduct.do";
	public final String SHOP_CART_HAVE_ORDER 			= SERVER_ADDRESS;
	/**
	 * Order actions share the orderAction class, with only the method after "!" selecting list,
	 * delete, detail, cancel, finish or ship.
	 */
	public final String GET_ORDER_LIST 					= SERVER_ADDRESS+"mobinf/orderAction!getOrderList.do";
	public final String DELETE_MY_ORDER 				= SERVER_ADDRESS+"mobinf/orderAction!deleteOrder.do";
	public final String GET_ORDER_DETAIL 				= SERVER_ADDRESS+"mobinf/orderAction!getOrderInfo.do";
	public final String GET_ORDER_GOODS_LIST 			= SERVER_ADDRESS;
	public final String CHECK_NEW_ORDERS 				= SERVER_ADDRESS+"/mobinf/orderAction!checkNewOrder.do";
	public final String CANCEL_ORDER 					= SERVER_ADDRESS+"mobinf/orderAction!canelOrder.do";
	public final String CONFIRM_ORDER 					= SERVER_ADDRESS+"mobinf/orderAction!finishOrder.do";
	public final String SHIPPED_ORDER 					= SERVER_ADDRESS+"mobinf/orderAction!shippedOrder.do";
	public final String USER_FEED_BACK 					= SERVER_ADDRESS+"mobinf/memberReviewAction!addReview.do";
	public final String VERSION_CHECK 					= SERVER_ADDRESS;
	/**
	 * Login, registration, password and profile calls all go to memberAction, differing only in
	 * the method name after "!".
	 */
	public final String USER_LOGIN 						= SERVER_ADDRESS+"mobinf/memberAction!signIn.do";
	/**
	 * Token-based login uses checkToken rather than signIn, so it targets a different server
	 * method from USER_LOGIN.
	 */
	public final String USER_LOGIN_BY_TOKEN 			= SERVER_ADDRESS+"mobinf/memberAction!checkToken.do";
	public final String USER_REGISTER 					= SERVER_ADDRESS+"mobinf/memberAction!register.do";
	public final String FIND_PWD_SEND_MAIL 				= SERVER_ADDRESS+"mobinf/memberAction!sendCodeByEmail.do";
	public final String FIND_PWD_SEND_CODE 				= SERVER_ADDRESS;
	public final String CONFIRM_NEW_PWD 				= SERVER_ADDRESS+"mobinf/memberAction!resetPWDByEmail.do";
	public final String GET_USER_DETAIL 				= SERVER_ADDRESS;
	public final String USER_INFOR_EDIT 				= SERVER_ADDRESS+"/mobinf/memberAction!editInfo.do";
	public final String RESET_PWD 						= SERVER_ADDRESS+"mobinf/memberAction!editPwd.do";
	public final String NEW_PWD_BY_PHONE 				= SERVER_ADDRESS+"mobinf/memberAction!newPassword.do";
	public final String RESET_HEAD 						= SERVER_ADDRESS+"mobinf/memberAction!changeHead.do";
	public final String LOGOUT 							= SERVER_ADDRESS+"mobinf/memberAction!signOut.do";
	public final String CHECK_PHONE_REGISTER 			= SERVER_ADDRESS+"mobinf/memberAction!checkUser.do";
	
	/**
	 * The client id that is uploaded here can be read back through GET_CLIENTID; both go through
	 * memberAction.
	 */
	public final String BIND_CLIENTID 				= SERVER_ADDRESS+"mobinf/memberAction!updateClientId.do"; //  上传个推clientId
	public final String GET_CLIENTID 				= SERVER_ADDRESS+"mobinf/memberAction!getClientId.do"; // 获取个推clientId
	
	
	/**
	 * Tag calls go to shopperTypeAction: one fetches all types, the others read, save or delete a
	 * shopper's types.
	 */
	public final String GET_ALL_TAGS 				= SERVER_ADDRESS+"mobinf/shopperTypeAction!getAllTypes.do";
	public final String GET_SHOPPER_TAGS			= SERVER_ADDRESS+"mobinf/shopperTypeAction!getShopperTypes.do"; // 获取商家标签
	public final String ADD_SHOPPER_TAGS			= SERVER_ADDRESS+"mobinf/shopperTypeAction!saveShopperType.do"; // 保存商家标签
	public final String DELETE_SHOPPER_TAGS			= SERVER_ADDRESS+"mobinf/shopperTypeAction!delShopperType.do"; //删除商家标签 
	
	
	/**
	 * A single search endpoint on shopperAction, separate from SEARCH_SHOPPER, which is only the
	 * base address.
	 */
	public final String SEARCH 				= SERVER_ADDRESS+"mobinf/shopperAction!search.do"; //搜索
	
}
