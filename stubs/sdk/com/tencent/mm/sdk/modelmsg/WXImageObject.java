// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg): an image to share.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}
}
