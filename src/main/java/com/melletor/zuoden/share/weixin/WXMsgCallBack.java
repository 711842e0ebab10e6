/*
 * Callback with one send method per message kind; only sendText takes its content.
 */
package com.melletor.zuoden.share.weixin;

/**
 * 发送消息回调接口类
 * 
 */
public interface WXMsgCallBack {

	void sendText(String shareContent);

	void sendImage();

	void sendWeb();

	void sendMusic();

	void sendVideo();

	void sendAppMsg();

	void sendExpression();

}
