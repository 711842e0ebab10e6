/*
 * Holds what HttpManager.post fills in and parse may later rewrite: a success flag, an untyped
 * payload, an error text and a list total.
 */
package com.melletor.zuoden.network;

/**
 * Outcome of one request. On success getReuslt holds the payload: the server's message text, or
 * the entity or entity list HttpManager built from it; getTotal holds the total of a paged list.
 * On failure getError holds the message to show, which may be null.
 */
public class HttpResult {

	private boolean isSuccess = false;
	private Object result = null;
	private String error = null;
	private int total = 0;

	/**
	 * 成功时text为返回内容，失败时为错误信息
	 */
	public void setResult(boolean isSuccess, String text) {
		// Each call sets the flag but writes only one of payload and error, so a result turned
		// into a failure keeps its old payload, and a new success keeps any earlier error.
		this.isSuccess = isSuccess;
		if (isSuccess) {
			result = text;
		} else {
			error = text;
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setReuslt(Object result) {
		this.result = result;
	}

	public Object getReuslt() {
		return result;
	}

	public String getError() {
		return error;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}
}
