/*
 * Receives push SDK broadcasts and branches on the int action extra. A message payload is decoded
 * from UTF-8 JSON into a PushCmdInfor. Only order types are passed on: they are rebroadcast to the
 * order screens, and the user is alerted by ring or vibration. When a client id arrives, it is
 * posted to the server together with the stored user id, but only while MyApplication.isLogin is
 * set. The receiver keeps no state of its own, so each broadcast is handled on its own.
 */
package com.melletor.zuoden.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.igexin.sdk.PushConsts;
import com.melletor.zuoden.activity.MyApplication;
import com.melletor.zuoden.entity.HttpType;
import com.melletor.zuoden.entity.LocalDataEntity;
import com.melletor.zuoden.entity.PushCmdInfor;
import com.melletor.zuoden.network.HttpHelper;
import com.melletor.zuoden.utils.basic.JsonUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个推消息接收：客户端id到达时绑定到登录的账号，订单消息转发为 MSG_RECEIVE 广播（int "TYPE"
 * 为消息类型，订单列表据此刷新），并按设置响铃、震动
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action extra selects the branch; any value other than the two handled constants is
		// ignored.
		int action = intent.getIntExtra(PushConsts.CMD_ACTION, 0);
		if (action == PushConsts.GET_MSG_DATA) {
			byte[] payload = intent.getByteArrayExtra("payload");
			// The payload bytes are decoded as UTF-8 before JSON parsing, so Chinese text in the
			// message survives.
			PushCmdInfor infor = JsonUtil.getCmdFromJson(new String(payload, Charset.forName("UTF-8")));
			int type = infor.getType();
			// Every type numerically between the two constants, inclusive, passes. Any other type
			// is dropped silently, with no broadcast and no sound.
			if (type >= PushCmdInfor.TYPE_ORDER_HAVE && type <= PushCmdInfor.TYPE_ORDER_CONFIRM) {
				Intent msgIntent = new Intent("com.melletor.zuoden.MSG_RECEIVE");
				msgIntent.putExtra("TYPE", type);
				context.sendBroadcast(msgIntent);
				// The alert follows the broadcast, so the lists can start refreshing before the
				// ring plays.
				notifyUser(context);
			}
		} else if (action == PushConsts.GET_CLIENTID) {
			// 登录后才有账号可绑定
			if (MyApplication.isLogin) {
				bindClientId(context, intent.getStringExtra("clientid"));
			}
		}
	}

	/**
	 * 按设置响铃、震动
	 */
	private void notifyUser(Context context) {
		// The ring and shake settings are read again for every message, so a change takes effect
		// on the next push.
		LocalDataEntity localData = LocalDataEntity.newInstance(context);
		if (localData.isMsgRing()) {
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone can return null, for example when no default notification sound is
			// available, so play is guarded.
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (localData.isMsgShake()) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
	}

	/**
	 * 上传客户端id，对方发送订单消息时据此查找
	 */
	private void bindClientId(Context context, String clientId) {
		// The handler is bound to the main looper, so whatever HttpHelper posts to it runs on the
		// UI thread.
		HttpHelper httpHelper = new HttpHelper(new Handler(Looper.getMainLooper()), context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", LocalDataEntity.newInstance(context).getUserId()));
		params.add(new BasicNameValuePair("clientId", clientId));
		// The result of the bind request is not examined here.
		httpHelper.startHttp(HttpType.BindClientId, params);
	}
}
