// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The caller's id of this request; the response carries it back. */
	public String transaction;
}
