// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg): an image to share (its bytes are not kept: nothing here reads them).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public WXImageObject(byte[] imageData) {
	}
}
