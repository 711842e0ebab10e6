/*
 * Sends order events to another user's device through the Getui SDK. Each public method picks an
 * event type and a fixed title and text. sendCmd wraps these in a PushCmdInfor along with the
 * sender and receiver client ids, turns it into JSON with JsonUtil, and hands that to PushManager
 * for the receiver's id.
 */
package com.melletor.zuoden.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.melletor.zuoden.entity.PushCmdInfor;
import com.melletor.zuoden.utils.basic.JsonUtil;

/**
 * 个推消息发送：把订单指令（PushCmdInfor 的 json）透传给对方的客户端id
 */
public class GetuiPushHelper {
	private Context context = null;

	private GetuiPushHelper(Context context) {
		this.context = context;
	}

	public static GetuiPushHelper newInstance(Context context) {
		return new GetuiPushHelper(context);
	}

	/** 粉丝取消订单，通知商家 */
	public void cancelCmd(String clientId) {
		sendCmd(clientId, PushCmdInfor.TYPE_ORDER_CANCEL, "订单已取消", "买家取消了订单");
	}

	/** 商家拒单，通知粉丝 */
	public void rejectCmd(String clientId) {
		sendCmd(clientId, PushCmdInfor.TYPE_ORDER_REJECT, "订单被拒绝", "商家拒绝了您的订单");
	}

	/** 商家发货，通知粉丝 */
	public void deliveryCmd(String clientId) {
		sendCmd(clientId, PushCmdInfor.TYPE_ORDER_DEAL, "订单已发货", "商家已发货，请注意收货");
	}

	/** 粉丝确认收货，通知商家 */
	public void confirmCmd(String clientId) {
		sendCmd(clientId, PushCmdInfor.TYPE_ORDER_CONFIRM, "订单已完成", "买家已确认收货");
	}

	/** 粉丝下单，通知商家 */
	public void haveOrderCmd(String clientId) {
		sendCmd(clientId, PushCmdInfor.TYPE_ORDER_HAVE, "新订单", "您有新的订单，请及时处理");
	}

	private void sendCmd(String clientId, int type, String title, String content) {
		PushCmdInfor infor = new PushCmdInfor();
		infor.setType(type);
		// The sender id is this device's own client id, read from PushManager for the stored
		// context, so every command records where it came from.
		infor.setFromCid(PushManager.getInstance().getClientid(context));
		infor.setDestCid(clientId);
		infor.setTitle(title);
		infor.setContent(content);
		PushManager.getInstance().pushMessageToSingle(clientId, JsonUtil.putCmd2Json(infor));
	}
}
