/*
 * Abstract share item whose subclasses supply the share way, title, text, URL and picture resource
 * id.
 */
package com.melletor.zuoden.share.weixin;

/**
 * 分享内容对象
 * 
 */
public abstract class ShareContent {

	abstract protected int getShareWay();

	abstract protected String getTitle();

	abstract protected String getContent();

	abstract protected String getURL();

	abstract protected int getPicResource();

}
