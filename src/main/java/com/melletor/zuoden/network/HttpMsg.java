/*
 * Defines integer codes that tag each network operation and its outcome. Most operations get a
 * group of three: a start or request code, then a success code, then a failure code. Most literals
 * are hex, so 0x0010 is 16, not 10. No two constants in this class share a value. The groups are
 * not laid out as one unbroken run, and a few groups break the start, success, failure order, so
 * each code must be used by name rather than worked out from a neighbour.
 */
package com.melletor.zuoden.network;

/**
 * Holds only static constants and no instance state, so the codes are read through the class name.
 */
public class HttpMsg {

	/**
	 * Negative, so it can never equal any of the positive operation codes below.
	 * NO_NET_WORK_CONNECT takes the other negative value, -1.
	 */
	public static final int HTTP_CANCEL = -2; // 任务被取消
	// 无网络连接
	public static final int NO_NET_WORK_CONNECT = -1;

	/** 注册消息 */
	public static final int REGISTER_START = 4097; // 注册开始
	/**
	 * The register codes are decimal literals. 4097, 4098 and 4099 equal 0x1001 to 0x1003, which
	 * is above every hex code here except EDIT_RECV_ADDR (0x1151 = 4433).
	 */
	public static final int REGISTER_SUCCESS = 4098; // 注册成功
	/**
	 * Failure is start plus two here, the pattern that most later groups follow.
	 */
	public static final int REGISTER_FAIL = 4099; // 注册失败

	/** 登录消息 */
	public static final int LOGIN_START = 0x0003; // 登录开始
	/**
	 * Below 0x000A the hex and decimal readings coincide, so 0x0004 is simply 4.
	 */
	public static final int LOGIN_SUCCESS = 0x0004; // 登录成功
	public static final int LOGIN_FAIL = 0x0005; // 登录失败

	/** 重置密码 */
	public static final int PWD_RESET_START = 0x0006; // 密码重置开始
	/**
	 * The password-reset group continues straight after login: 6, 7 and 8.
	 */
	public static final int PWD_RESET_SUCCESS = 0x0007; // 密码重置成功
	public static final int PWD_RESET_FAIL = 0x0008; // 密码重置失败

	/** 用户信息修改 */
	public static final int USER_INFOR_EDIT_START = 0x0010;// 用户信息修改开始
	/**
	 * 0x0011 is 17, directly after its start code 0x0010 (16).
	 */
	public static final int USER_INFOR_EDIT_SUCCESS = 0x0011;// 用户信息修改成功
	/**
	 * This failure code, 0x0009 (9), is smaller than its start code 0x0010. Adding two to the
	 * start would give 0x0012, which is LOGOUT, not this failure.
	 */
	public static final int USER_INFOR_EDIT_FAIL = 0x0009;// 用户信息修改失败

	/**
	 * A single code with no matching success or failure constant.
	 */
	public static final int LOGOUT = 0x0012;// 登出

	/** 发送验证码 */
	public static final int SEND_EMAIL = 0x0013;// 发送邮件
	/**
	 * SEND_EMAIL (0x0013) stands alone just before the three verification-code constants, which
	 * run from 0x0014 to 0x0016 (20 to 22).
	 */
	public static final int SEND_CODE_START = 0x0014;// 发送验证码开始
	public static final int SEND_CODE_SUCCESS = 0x0015;// 发送验证码成功
	public static final int SEND_CODE_FAIL = 0x0016;// 发送验证码失败

	/** 重置密码,设置新密码 */
	public static final int SET_NEW_PWD = 0x0017;
	/**
	 * The new-password group ends at 0x0019 (25), the last value before the listing moves on to
	 * the 0x0020 digits.
	 */
	public static final int SET_NEW_PWD_SUCCESS = 0x0018;
	public static final int SET_NEW_PWD_FAIL = 0x0019;

	/** 获取用户详细信息 */
	public static final int GET_USER_DETAIL = 0x0020;
	/**
	 * The step from 0x0019 to 0x0020 jumps from 25 to 32 in value. The hex digits are counted as
	 * if decimal, so 0x001A to 0x001F (26 to 31) are never assigned.
	 */
	public static final int GET_USER_DETAIL_SUCCESS = 0x0021;
	public static final int GET_USER_DETAIL_FAIL = 0x0022;

	/** 设置用户头像 */
	public static final int SET_USER_HEAD = 0x0023;
	/**
	 * 0x0024 is 36, one past its start code 0x0023 (35).
	 */
	public static final int SET_USER_HEAD_SUCCESS = 0x0024;
	public static final int SET_USER_HEAD_FAIL = 0x0025;

	/** 意见反馈 */
	public static final int SEND_FEED_BACK = 0x0026;
	public static final int SEND_FEED_BACK_SUCCESS = 0x0027;
	public static final int SEND_FEED_BACK_FAIL = 0x0028;

	/** 检查更新 */
	public static final int CHECK_UPDATE = 0x0029;
	/**
	 * 0x0030 is 48, while its start code CHECK_UPDATE (0x0029) is 41, so the two are not one apart
	 * in value.
	 */
	public static final int CHECK_UPDATE_SUCCESS = 0x0030;
	public static final int CHECK_UPDATE_FAIL = 0x0031;
	
	/** 获取首页广告 */
	public static final int GET_HOME_ADVER = 0x0032;
	public static final int GET_HOME_ADVER_SUCCESS = 0x0033;
	public static final int GET_HOME_ADVER_FAIL = 0x0034;
	
	/** 获取首页推荐服务 */
	public static final int GET_HOME_RECOMMAND = 0x0035;
	/**
	 * Recommendation codes 0x0035 to 0x0037 are 53 to 55.
	 */
	public static final int GET_HOME_RECOMMAND_SUCCESS = 0x0036;
	public static final int GET_HOME_RECOMMAND_FAIL = 0x0037;
	
	/** 判断是否有新消息 */
	public static final int IF_HAS_NEW_MSG = 0x0038;
	/**
	 * 0x0039 is 57, and the failure code that follows is 0x0040 (64).
	 */
	public static final int IF_HAS_NEW_MSG_SUCCESS = 0x0039;
	public static final int IF_HAS_NEW_MSG_FAIL = 0x0040;
	
	/** 本地获取新消息 */
	public static final int GET_NEW_MSG_DESC = 0x0041;
	public static final int GET_NEW_MSG_DESC_SUCCESS = 0x0042;
	public static final int GET_NEW_MSG_DESC_FAIL = 0x0043;
	
	/** 获取我的收藏列表 */
	public static final int GET_COLLECT_LIST = 0x0044;
	/**
	 * Favourites-list codes run from 0x0044 to 0x0046 (68 to 70).
	 */
	public static final int GET_COLLECT_LIST_SUCCESS = 0x0045;
	public static final int GET_COLLECT_LIST_FAIL = 0x0046;
	
	/** 店铺列表 */
	public static final int GET_SHOPPER_LIST = 0x0047;
	/**
	 * The shop-list failure is 0x0049. The next three digit strings, 0x0050 to 0x0052, belong to
	 * SEARCH_SHOPPER, which is declared further down.
	 */
	public static final int GET_SHOPPER_LIST_SUCCESS = 0x0048;
	public static final int GET_SHOPPER_LIST_FAIL = 0x0049;
	
	/** 获取店铺基本信息 */
	public static final int GET_SHOPPER_BASE_INFOR = 0x0053;
	/**
	 * These shop base-info codes (0x0053 to 0x0055) are larger than the shop-search codes even
	 * though they are declared before them.
	 */
	public static final int GET_SHOPPER_BASE_INFOR_SUCCESS = 0x0054;
	public static final int GET_SHOPPER_BASE_INFOR_FAIL = 0x0055;
	
	/** 获取店铺服务列表 */
	public static final int GET_SHOPPER_GOODS = 0x0056;
	/**
	 * Shop-goods codes run from 0x0056 to 0x0058 (86 to 88).
	 */
	public static final int GET_SHOPPER_GOODS_SUCCESS = 0x0057;
	public static final int GET_SHOPPER_GOODS_FAIL = 0x0058;
	
	/** 搜索店铺 */
	public static final int SEARCH_SHOPPER = 0x0050;
	/**
	 * The search codes fill 0x0050 to 0x0052 (80 to 82), the gap between the shop-list failure
	 * 0x0049 and shop base info 0x0053.
	 */
	public static final int SEARCH_SHOPPER_SUCCESS = 0x0051;
	public static final int SEARCH_SHOPPER_FAIL = 0x0052;
	
	/** 获取店铺评论列表 */
	public static final int GET_SHOPPER_COMMENT = 0x0059;
	/**
	 * 0x0060 is 96, following 0x0059 (89).
	 */
	public static final int GET_SHOPPER_COMMENT_SUCCESS = 0x0060;
	public static final int GET_SHOPPER_COMMENT_FAIL = 0x0061;
	
	/** 收藏店铺 */
	public static final int COLLECT_SHOPPER = 0x0062;
	/**
	 * Collecting a shop uses 0x0062 to 0x0064 and cancelling it uses 0x0065 to 0x0067, one run of
	 * six values.
	 */
	public static final int COLLECT_SHOPPER_SUCCESS = 0x0063;
	public static final int COLLECT_SHOPPER_FAIL = 0x0064;
	
	/** 取消收藏店铺 */
	public static final int UNCOLLECT_SHOPPER = 0x0065;
	public static final int UNCOLLECT_SHOPPER_SUCCESS = 0x0066;
	public static final int UNCOLLECT_SHOPPER_FAIL = 0x0067;
	
	/** 添加商品 */
	public static final int ADD_GOODS = 0x0068;
	/**
	 * 0x0069 is 105 and the failure 0x0070 is 112.
	 */
	public static final int ADD_GOODS_SUCCESS = 0x0069;
	public static final int ADD_GOODS_FAIL = 0x0070;
	
	/** 商品修改 */
	public static final int EDIT_GOODS = 0x0071;
	public static final int EDIT_GOODS_SUCCESS = 0x0072;
	public static final int EDIT_GOODS_FAIL = 0x0073;
	
	/** 删除商品 */
	public static final int DELETE_GOODS = 0x0074;
	public static final int DELETE_GOODS_SUCCESS = 0x0075;
	public static final int DELETE_GOODS_FAIL = 0x0076;
	
	/** 上传商品照片 */
	public static final int UPLOAD_GOODS_IMAGE = 0x0077;
	/**
	 * The upload-image result codes are 0x0078 (120) and 0x0079 (121). The delete-image codes then
	 * start at 0x0080 (128).
	 */
	public static final int UPLOAD_GOODS_IMAGE_SUCCESS = 0x0078;
	public static final int UPLOAD_GOODS_IMAGE_FAIL = 0x0079;
	
	/** 删除商品照片 */
	public static final int DELETE_GOODS_IMAGE = 0x0080;
	public static final int DELETE_GOODS_IMAGE_SUCCESS = 0x0081;
	public static final int DELETE_GOODS_IMAGE_FAIL = 0x0082;
	
	/** 获取服务列表 */
	public static final int GET_SERVER_LIST = 0x0083;
	/**
	 * The service-list codes start the 0x0083 to 0x0088 run that is shared with service search.
	 */
	public static final int GET_SERVER_LIST_SUCCESS = 0x0084;
	public static final int GET_SERVER_LIST_FAIL = 0x0085;
	
	/** 搜索获取服务列表 */
	public static final int SEARCH_SERVER = 0x0086;
	public static final int SEARCH_SERVER_SUCCESS = 0x0087;
	public static final int SEARCH_SERVER_FAIL = 0x0088;
	
	/** 收藏服务 */
	public static final int COLLECT_SERVER = 0x0089;
	/**
	 * 0x0090 is 144, after its start code 0x0089 (137).
	 */
	public static final int COLLECT_SERVER_SUCCESS = 0x0090;
	public static final int COLLECT_SERVER_FAIL = 0x0091;
	
	/** 取消收藏 */
	public static final int UNCOLLECT_SERVER = 0x0092;
	public static final int UNCOLLECT_SERVER_SUCCESS = 0x0093;
	public static final int UNCOLLECT_SERVER_FAIL = 0x0094;
	
	/** 获取服务基本信息 */
	public static final int GET_SERVER_BASE_INFOR = 0x0095;
	/**
	 * Service base-info codes are 0x0095 to 0x0097 (149 to 151).
	 */
	public static final int GET_SERVER_BASE_INFOR_SUCCESS = 0x0096;
	public static final int GET_SERVER_BASE_INFOR_FAIL = 0x0097;
	
	/** 获取服务评论列表 */
	public static final int GET_SERVER_COMMENT = 0x0098;
	public static final int GET_SERVER_COMMENT_SUCCESS = 0x0099;
	/**
	 * The failure jumps from 0x0099 (153) to 0x0101 (257). 0x0100 (256) is not assigned to any
	 * constant.
	 */
	public static final int GET_SERVER_COMMENT_FAIL = 0x0101;
	
	/** 发表商家评论 */
	public static final int ISSUE_SHOPPER_COMMENT = 0x0102;
	/**
	 * Shop-comment and service-comment posting fill 0x0102 to 0x0107 as two back-to-back groups.
	 */
	public static final int ISSUE_SHOPPER_COMMENT_SUCCESS = 0x0103;
	public static final int ISSUE_SHOPPER_COMMENT_FAIL = 0x0104;
	
	/** 发表服务评论 */
	public static final int ISSUE_SERVER_COMMENT = 0x0105;
	public static final int ISSUE_SERVER_COMMENT_SUCCESS = 0x0106;
	public static final int ISSUE_SERVER_COMMENT_FAIL = 0x0107;
	
	/** 获取所有抢单列表 */
	public static final int GET_BUY_LIST = 0x0108;
	/**
	 * 0x0110 is 272. The next digit strings, 0x0111 to 0x0121, belong to the buy-record,
	 * buy-detail and order groups declared further down.
	 */
	public static final int GET_BUY_LIST_SUCCESS = 0x0109;
	public static final int GET_BUY_LIST_FAIL = 0x0110;
	
	/** 抢单时发布信息 */
	public static final int BUY_ISSUE = 0x0122;
	/**
	 * The buy-issue codes start at 0x0122, directly after GET_ORDER_FAIL (0x0121).
	 */
	public static final int BUY_ISSUE_SUCCESS = 0x0123;
	public static final int BUY_ISSUE_FAIL = 0x0124;

	/** 搜索条件发布信息 */
	public static final int SEARCH_ISSUE = 0x0125;
	public static final int SEARCH_ISSUE_SUCCESS = 0x0126;
	public static final int SEARCH_ISSUE_FAIL = 0x0127;
	
	/** 获取已读消息列表 */
	public static final int GET_READ_MSG_LIST = 0x0128;
	/**
	 * Read-message and system-message codes together run from 0x0128 to 0x0133.
	 */
	public static final int GET_READ_MSG_LIST_SUCCESS = 0x0129;
	public static final int GET_READ_MSG_LIST_FAIL = 0x0130;
	
	/** 获取系统消息列表 */
	public static final int GET_SYSTEM_MSG_LIST = 0x0131;
	public static final int GET_SYSTEM_MSG_LIST_SUCCESS = 0x0132;
	public static final int GET_SYSTEM_MSG_LIST_FAIL = 0x0133;
	
	/** 获取商家列表(没注册的) */
	public static final int GET_BUSINESS_LIST = 0x0134;
	/**
	 * The business list, detail and goods codes run from 0x0134 to 0x0142 with no skipped digit
	 * string.
	 */
	public static final int GET_BUSINESS_LIST_SUCCESS = 0x0135;
	public static final int GET_BUSINESS_LIST_FAIL = 0x0136;
	
	/** 获取商家详情(没注册的) */
	public static final int GET_BUSINESS_DETAIL = 0x0137;
	public static final int GET_BUSINESS_DETAIL_SUCCESS = 0x0138;
	public static final int GET_BUSINESS_DETAIL_FAIL = 0x0139;
	
	/** 获取商家物品列表(没注册的) */
	public static final int GET_BUSINESS_GOODS = 0x0140;
	public static final int GET_BUSINESS_GOODS_SUCCESS = 0x0141;
	public static final int GET_BUSINESS_GOODS_FAIL = 0x0142;

	/** 实名认证 */
	public static final int REAL_NAME_IDENTIFY = 0x0143;
	/**
	 * The real-name codes end at 0x0145. The next digit strings, 0x0146 to 0x0148, belong to
	 * GET_RECV_ADDR_LIST.
	 */
	public static final int REAL_NAME_IDENTIFY_SUCCESS = 0x0144;
	public static final int REAL_NAME_IDENTIFY_FAIL = 0x0145;

	/** 添加接收地址 */
	public static final int ADD_RECV_ADDR = 0x0149;
	/**
	 * 0x0150 is 336 and the failure 0x0151 is 337.
	 */
	public static final int ADD_RECV_ADDR_SUCCESS = 0x0150;
	public static final int ADD_RECV_ADDR_FAIL = 0x0151;

	/** 编辑接收地址 */
	public static final int EDIT_RECV_ADDR = 0x1151;
	/**
	 * EDIT_RECV_ADDR is 0x1151 (4433), far from its success 0x0152 (338) and failure 0x0153 (339),
	 * so these three do not form a run.
	 */
	public static final int EDIT_RECV_ADDR_SUCCESS = 0x0152;
	public static final int EDIT_RECV_ADDR_FAIL = 0x0153;

	/** 获取接收地址列表 */
	public static final int GET_RECV_ADDR_LIST = 0x0146;
	/**
	 * Numerically these are the first of the address groups, although they are declared after add
	 * and edit.
	 */
	public static final int GET_RECV_ADDR_LIST_SUCCESS = 0x0147;
	public static final int GET_RECV_ADDR_LIST_FAIL = 0x0148;

	/** 删除接收地址*/
	public static final int DELETE_RECV_ADDR = 0x0154;
	/**
	 * Delete-address and default-address codes continue from 0x0154 to 0x0159.
	 */
	public static final int DELETE_RECV_ADDR_SUCCESS = 0x0155;
	public static final int DELETE_RECV_ADDR_FAIL = 0x0156;

	/** 设置默认地址*/
	public static final int SET_DEFAULT_ADDR = 0x0157;
	public static final int SET_DEFAULT_ADDR_SUCCESS = 0x0158;
	public static final int SET_DEFAULT_ADDR_FAIL = 0x0159;

	/** 我的清单列表*/
	public static final int GET_BUY_RECORD_LIST = 0x0111;
	/**
	 * 0x0111 to 0x0113 come right after GET_BUY_LIST_FAIL (0x0110).
	 */
	public static final int GET_BUY_RECORD_LIST_SUCCESS = 0x0112;
	public static final int GET_BUY_RECORD_LIST_FAIL = 0x0113;

	/** 删除我的清单记录*/
	public static final int DELETE_BUY_RECORD = 0x0114;
	public static final int DELETE_BUY_RECORD_SUCCESS = 0x0115;
	public static final int DELETE_BUY_RECORD_FAIL = 0x0116;

	/** 获取抢单详情*/
	public static final int GET_BUY_DETAIL = 0x0117;
	/**
	 * The buy-detail codes are 0x0117 to 0x0119. The order start code that follows in value is
	 * 0x011F, not 0x0120.
	 */
	public static final int GET_BUY_DETAIL_SUCCESS = 0x0118;
	public static final int GET_BUY_DETAIL_FAIL = 0x0119;

	/** 获取订单列表*/
	public static final int GET_ORDER = 0x011F;
	/**
	 * GET_ORDER is 0x011F (287), the only constant in this class with a hex letter digit. This
	 * success code, 0x0120 (288), is exactly one above it, and the failure 0x0121 is 289.
	 */
	public static final int GET_ORDER_SUCCESS = 0x0120;
	public static final int GET_ORDER_FAIL = 0x0121;

	/**商家身份信息认证*/
	public static final int SHOPPER_INDENTIFY = 0x0181;
	/**
	 * The shop-identity codes 0x0181 to 0x0183 sit between cancel-order (0x0178 to 0x0180) and
	 * confirm-order (0x0184 to 0x0186).
	 */
	public static final int SHOPPER_INDENTIFY_SUCCESS = 0x0182;
	public static final int SHOPPER_INDENTIFY_FAIL = 0x0183;

	/**用户订单列表*/
	public static final int GET_ORDER_LIST = 0x0169;
	/**
	 * The order-list codes follow the cart-order codes that end at 0x0168.
	 */
	public static final int GET_ORDER_LIST_SUCCESS = 0x0170;
	public static final int GET_ORDER_LIST_FAIL = 0x0171;

	/**购物车列表*/
	public static final int GET_SHOP_CART_LIST = 0x0160;
	/**
	 * Cart list opens the 0x0160 block. The cart, cart-order, order-list, order-detail,
	 * order-goods and cancel groups together cover every digit string from 0x0160 to 0x0180.
	 */
	public static final int GET_SHOP_CART_LIST_SUCCESS = 0x0161;
	public static final int GET_SHOP_CART_LIST_FAIL = 0x0162;

	/**目标订单*/
	public static final int SHOP_CART_HAVE_ORDER = 0x0166;
	public static final int SHOP_CART_HAVE_ORDER_SUCCESS = 0x0167;
	public static final int SHOP_CART_HAVE_ORDER_FAIL = 0x0168;

	/**删除订单*/
	public static final int DELETE_ORDER = 0x0241;
	/**
	 * 0x0241 to 0x0243 (577 to 579) are the largest codes in the hex sequence. Only EDIT_RECV_ADDR
	 * and the decimal register codes are higher.
	 */
	public static final int DELETE_ORDER_SUCCESS = 0x0242;
	public static final int DELETE_ORDER_FAIL = 0x0243;

	/**删除购物车*/
	public static final int DELETE_SHOP_CART = 0x0163;
	/**
	 * The delete-cart codes take 0x0163 to 0x0165, between cart list and cart order.
	 */
	public static final int DELETE_SHOP_CART_SUCCESS = 0x0164;
	public static final int DELETE_SHOP_CART_FAIL = 0x0165;

	/**取消订单*/
	public static final int CANCEL_ORDER = 0x0178;
	public static final int CANCEL_ORDER_SUCCESS = 0x0179;
	public static final int CANCEL_ORDER_FAIL = 0x0180;

	/**获取订单信息*/
	public static final int GET_ORDER_DETAIL = 0x0172;
	public static final int GET_ORDER_DETAIL_SUCCESS = 0x0173;
	public static final int GET_ORDER_DETAIL_FAIL = 0x0174;

	/**获取订单商品*/
	public static final int GET_ORDER_GOODS = 0x0175;
	public static final int GET_ORDER_GOODS_SUCCESS = 0x0176;
	public static final int GET_ORDER_GOODS_FAIL = 0x0177;

	/**确认订单*/
	public static final int CONFIRM_ORDER = 0x0184;
	/**
	 * Confirm and ship continue the run from 0x0184 to 0x0189, then HAVE_ORDER takes 0x0190 to
	 * 0x0192.
	 */
	public static final int CONFIRM_ORDER_SUCCESS = 0x0185;
	public static final int CONFIRM_ORDER_FAIL = 0x0186;

	/**发货订单*/
	public static final int SHIPPED_ORDER = 0x0187;
	public static final int SHIPPED_ORDER_SUCCESS = 0x0188;
	public static final int SHIPPED_ORDER_FAIL = 0x0189;

	/**目标订单*/
	public static final int HAVE_ORDER = 0x0190;
	public static final int HAVE_ORDER_SUCCESS = 0x0191;
	public static final int HAVE_ORDER_FAIL = 0x0192;

	/**检查是否收藏*/
	public static final int CHECK_COLLECT_SHOPPER = 0x0196;
	/**
	 * The collect-check codes 0x0196 to 0x0198 are declared before shop edit (0x0193 to 0x0195)
	 * but are larger.
	 */
	public static final int CHECK_COLLECT_SHOPPER_SUCCESS = 0x0197;
	public static final int CHECK_COLLECT_SHOPPER_FAIL = 0x0198;

	/**编辑商家信息*/
	public static final int SHOPPER_EDIT = 0x0193;
	public static final int SHOPPER_EDIT_SUCCESS = 0x0194;
	public static final int SHOPPER_EDIT_FAIL = 0x0195;

	/**商家状态*/
	public static final int SHOPPER_STATUS = 0x0199;
	/**
	 * 0x0200 is 512, following 0x0199 (409).
	 */
	public static final int SHOPPER_STATUS_SUCCESS = 0x0200;
	public static final int SHOPPER_STATUS_FAIL = 0x0201;


	/**绑定客户端ID*/
	public static final int BIND_CLIENT_ID_START = 0x0202;
	/**
	 * The client-id bind and get codes fill 0x0202 to 0x0207 in one run.
	 */
	public static final int BIND_CLIENT_ID_SUCCESS = 0x0203;
	public static final int BIND_CLIENT_ID_FAIL = 0x0204;

	/**获取客户端ID*/
	public static final int GET_CLIENT_ID_START = 0x0205;
	public static final int GET_CLIENT_ID_SUCCESS = 0x0206;
	public static final int GET_CLIENT_ID_FAIL = 0x0207;

	/**获取商品详情*/
	public static final int GET_GOODS_DETAIL = 0x0208;
	/**
	 * The goods-detail, add-to-cart and cart-count codes run unbroken from 0x0208 to 0x0216.
	 */
	public static final int GET_GOODS_DETAIL_SUCCESS = 0x0209;
	public static final int GET_GOODS_DETAIL_FAIL = 0x0210;

	/**添加购物车*/
	public static final int ADD_SHOP_CART = 0x0211;
	public static final int ADD_SHOP_CART_SUCCESS = 0x0212;
	public static final int ADD_SHOP_CART_FAIL = 0x0213;

	/**获取购物车数量*/
	public static final int GET_CART_GOODS_COUNT = 0x0214;
	public static final int GET_CART_GOODS_COUNT_SUCCESS = 0x0215;
	public static final int GET_CART_GOODS_COUNT_FAIL = 0x0216;

	/**检查订单*/
	public static final int CHECK_ORDER = 0x0217;
	/**
	 * Here success (0x0219) is larger than failure (0x0218), the reverse of the start, success,
	 * failure order that most groups use.
	 */
	public static final int CHECK_ORDER_SUCCESS = 0x0219;
	public static final int CHECK_ORDER_FAIL = 0x0218;

	/**更新购物车数量*/
	public static final int UPDATE_SHOP_CART_COUNT = 0x0220;
	/**
	 * The same reversed order appears here: success is 0x0222 and failure is 0x0221.
	 */
	public static final int UPDATE_SHOP_CART_COUNT_SUCCESS = 0x0222;
	public static final int UPDATE_SHOP_CART_COUNT_FAIL = 0x0221;

	/**获取全部标签列表*/
	public static final int GET_ALL_TAGS = 0x0223;
	/**
	 * The tag codes cover 0x0223 to 0x0234 as four consecutive groups of three.
	 */
	public static final int GET_ALL_TAGS_SUCCESS = 0x0224;
	public static final int GET_ALL_TAGS_FAIL = 0x0225;

	/**获取商家标签列表*/
	public static final int GET_SHOPPER_TAGS = 0x0226;
	public static final int GET_SHOPPER_TAGS_SUCCESS = 0x0227;
	public static final int GET_SHOPPER_TAGS_FAIL = 0x0228;

	/**添加标签*/
	public static final int ADD_SHOPPER_TAGS = 0x0229;
	public static final int ADD_SHOPPER_TAGS_SUCCESS = 0x0230;
	public static final int ADD_SHOPPER_TAGS_FAIL = 0x0231;

	/**删除标签*/
	public static final int DELETE_SHOPPER_TAGS = 0x0232;
	public static final int DELETE_SHOPPER_TAGS_SUCCESS = 0x0233;
	public static final int DELETE_SHOPPER_TAGS_FAIL = 0x0234;

	/**检查手机号是否注册*/
	public static final int CHECK_PHONE_REGISTERED = 0x0235;
	/**
	 * The phone-check codes 0x0235 to 0x0237 lead straight into the phone password codes 0x0238 to
	 * 0x0240.
	 */
	public static final int CHECK_PHONE_REGISTERED_SUCCESS = 0x0236;
	public static final int CHECK_PHONE_REGISTERED_FAIL = 0x0237;


	/**根据手机号设置新密码*/
	public static final int NEW_PWD_BY_PHONE = 0x0238;
	/**
	 * 0x0239 is 569. The failure 0x0240 (576) is followed by DELETE_ORDER's 0x0241.
	 */
	public static final int NEW_PWD_BY_PHONE_SUCCESS = 0x0239;
	public static final int NEW_PWD_BY_PHONE_FAIL = 0x0240;

}
