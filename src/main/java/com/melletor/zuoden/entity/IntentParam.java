/*
 * Holds only constants: string keys whose values equal their own names, and four RC_ int codes
 * with distinct values 2 to 5 so they can be told apart. Keeping them in one class lets both ends
 * of an exchange use the same values.
 */
package com.melletor.zuoden.entity;

public class IntentParam {

	/**
	 * 图片地址
	 */
	public final static String IMAGE_URL = "IMAGE_URL";

	/**
	 * 图片列表
	 */
	public final static String IMAGE_LIST = "IMAGE_LIST";

	/**
	 * SIZE has no doc comment of its own.
	 */
	public final static String SIZE = "SIZE";

	/**
	 * 店铺类型
	 */
	public final static String SHOP_TYPE = "SHOP_TYPE";

	/**
	 * 用户信息
	 */
	public final static String USER_INFOR = "USER_INFOR";

	/**
	 * 商品信息
	 */
	public final static String GOODS_INFOR = "GOODS_INFOR";

	/**
	 * 收货地址
	 */
	public final static String ADDR_INFOR = "ADDR_INFOR";

	/**
	 * 订单信息
	 */
	public final static String ORDER_INFOR = "ORDER_INFOR";

	/**
	 * 求购信息
	 */
	public final static String TRADE_INFOR = "TRADE_INFOR";

	/**
	 * 店铺信息
	 */
	public final static String SHOP_INFOR = "SHOP_INFOR";

	/**
	 * Index
	 */
	public final static String INDEX = "INDEX";

	/**
	 * 获取店铺照片
	 */
	public final static int RC_SHOP_IMAGE_SELECT = 2;

	/**
	 * 获取商品照片
	 */
	public final static int RC_GOODS_IMAGE_SELECT = 3;

	/**
	 * 上传店铺照片
	 */
	public final static int RC_SHOP_IMAGE_UPLOAD = 4;

	/**
	 * 上传商品照片
	 */
	public final static int RC_GOODS_IMAGE_UPLOAD = 5;

	/**
	 * 二维码类型
	 */
	public final static String DECODE_TAG = "DECODE_TAG";

	/**
	 * 经纬度
	 */
	public final static String LON = "LON";
	/**
	 * Shares the 经纬度 comment above with LON; the two coordinates use separate keys.
	 */
	public final static String LAT = "LAT";

	/**
	 * 快递员信息
	 */
	public final static String COURIER_INFOR = "COURIER_INFOR";
}
