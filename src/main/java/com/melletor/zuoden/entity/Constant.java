package com.melletor.zuoden.entity;

/**
 * 全局常量和跨界面的刷新标志
 */
public class Constant {
	// 个人信息已改变，相关界面需刷新
	public static boolean isInforChanged = false;
	// 关注列表已改变，关注界面需刷新
	public static boolean isConcernChanged = false;
	// 附近商家的搜索范围（米）
	public static final String DISTANCE = "5000";
	// 微信开放平台的应用 id
	public static final String APP_ID_WEIXIN = "wx_zuoden";
}
