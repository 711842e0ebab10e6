/*
 * Stand-in for the Getui push SDK's PushManager; there is no push server here. initialize gives
 * this device a client id and sends it to the app's push receiver (a broadcast with action ACTION,
 * CMD_ACTION GET_CLIENTID, "clientid"). pushMessageToSingle stands for the server's push to one
 * client id: a payload for this device's client id while push is on reaches the receiver
 * (CMD_ACTION GET_MSG_DATA, "payload" bytes); every other one is kept in getKeptMessages().
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
	/** The action the app's push receiver declares in the manifest. */
	public static final String ACTION = "com.igexin.sdk.action.PUSH";

	private static final PushManager instance = new PushManager();

	private Context context = null;
	private String clientId = null;
	private boolean isPushOn = false;
	private final List<KeptMessage> keptMessages = Collections.synchronizedList(new ArrayList<KeptMessage>());

	/** A message that was not delivered to this device. */
	public static class KeptMessage {
		public final String clientId;
		public final String payload;

		KeptMessage(String clientId, String payload) {
			this.clientId = clientId;
			this.payload = payload;
		}
	}

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		send(new Intent(ACTION).putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID)
				.putExtra("clientid", clientId));
	}

	public synchronized void turnOnPush(Context context) {
		isPushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		isPushOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return isPushOn;
	}

	/** null until initialize has run */
	public synchronized String getClientid(Context context) {
		return clientId;
	}

	public synchronized void pushMessageToSingle(String clientId, String payload) {
		if (isPushOn && clientId != null && clientId.equals(this.clientId)) {
			send(new Intent(ACTION).putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
					.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
		} else {
			keptMessages.add(new KeptMessage(clientId, payload));
		}
	}

	public List<KeptMessage> getKeptMessages() {
		return keptMessages;
	}

	private void send(Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
