/*
 * Stand-in for the Getui push SDK's PushConsts: the extras PushManager puts on the broadcast it
 * sends to the app's push receiver.
 */
package com.igexin.sdk;

public class PushConsts {
	/** int extra: what the broadcast carries */
	public static final String CMD_ACTION = "action";
	/** a pushed message, byte[] extra "payload" */
	public static final int GET_MSG_DATA = 10001;
	/** this device's client id, String extra "clientid" */
	public static final int GET_CLIENTID = 10002;
}
