/*
 * Front end for WeChat sharing and payment. The constructor builds a WeixinApiWrapper, and the
 * instance methods forward to it: capability checks, registration, incoming callback intents,
 * shares and payments, each with a ShareListener that is told the result. bmpToByteArray encodes a
 * Bitmap as JPEG within a size bound for message images and thumbnails. fileToBuf reads a whole
 * file into memory.
 */
package com.eldanex.god.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WeixinShareUtil {

	private Context context;
	private WeixinApiWrapper api;

	public WeixinShareUtil(Context context,String wechatAppId) {
		this.context = context;
		api = new WeixinApiWrapper(this.context, wechatAppId);
	}

	public boolean isWeixinPayOk() {
		return api.isPayOk();
	}

	public boolean isWeixinMsgOk() {
		return api.isWeixinOk();
	}

	public boolean isWeixinGroupOk() {
		return api.isTimeLineOK();
	}

	public boolean weixinRegister() {
		return api.register();
	}

	public void setIntent(Intent intent) {
		api.setIntent(intent);
	}

	public boolean weixinShareGroup(String desc, Bitmap image,
			ShareListener shareListener) {
		return api.sendMsg(desc, image, true, shareListener);
	}

	public boolean weixinShareGroup(String desc, ShareListener shareListener) {
		return weixinShareGroup(desc, null, shareListener);
	}

	public boolean weixinShareUser(String desc, Bitmap image,
			ShareListener shareListener) {
		return api.sendMsg(desc, image, false, shareListener);
	}

	public boolean weixinShareUser(String desc, ShareListener shareListener) {
		return weixinShareUser(desc, null, shareListener);
	}

	public boolean weixinShareUrlGroup(String title, String desc, String url,
			Bitmap image, ShareListener shareListener) {
		// The timeline variant passes desc as both the title and the description, while the user
		// variant below passes title.
		return api.sendMsg(desc, desc, url, image, true, shareListener);
	}

	public boolean weixinShareUrlUser(String title, String desc, String url,
			Bitmap image, ShareListener shareListener) {
		return api.sendMsg(title, desc, url, image, false, shareListener);
	}

	public boolean weixinPay(String appid, String partnerid, String prepayid,
			String noncestr, String timestamp, String packageValue,
			String sign, ShareListener shareListener) {
		return api.pay(appid, partnerid, prepayid, noncestr, timestamp,
				packageValue, sign, shareListener);
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, int w, int h) {

		if (bmp == null)
			return null;

		final int MAX_SIZE = 1024;

		// Bounds are capped at 1024, so even a full-size image is sent at no more than 1024 on
		// either side.
		w = (w > MAX_SIZE ? MAX_SIZE : w);
		h = (h > MAX_SIZE ? MAX_SIZE : h);

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try {

			final int width = bmp.getWidth();
			final int height = bmp.getHeight();

			float wscale = (float) w / (float) width;
			float hscale = (float) h / (float) height;
			float scale = wscale;

			// A bitmap that already fits both bounds is compressed as it is, at JPEG quality 85,
			// and is never enlarged.
			if (hscale >= 1.0f && wscale >= 1.0f) {

				bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
				return output.toByteArray();

			}

			// Takes the smaller ratio so both sides fit and the aspect ratio is kept. For example,
			// 2000x1000 into 256x256 gives ratios 0.128 and 0.256, so the scale is 0.128 and the
			// result is 256x128.
			if (wscale < hscale) {
				scale = wscale;
			} else {
				scale = hscale;
			}

			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);

			Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,
					matrix, true);

			newBitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);

			// Only the scaled copy is recycled, so the caller's bitmap stays usable.
			newBitmap.recycle();

			return output.toByteArray();

		} finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
				}
		}
	}

	public static byte[] fileToBuf(File f) {

		if (f == null || !f.isFile() || !f.exists())
			return null;

		byte[] buf = new byte[(int) f.length()];

		FileInputStream is = null;

		int bytesreadCount = 0;

		try {

			is = new FileInputStream(f);

			while (true) {

				int nReadCount = is.read(buf, bytesreadCount, buf.length
						- bytesreadCount);

				// Stops at end of stream or once the buffer is full. An empty file stops at once
				// with zero bytes read and returns an empty array.
				if (nReadCount < 0 || ((bytesreadCount += nReadCount) >= buf.length)) {
					// 读取完毕
					break;
				}
			}

		} catch (IOException e) {
			buf = null;
		} finally {

			if (is != null) {

				try {
					is.close();
				} catch (IOException e) {
				}

			}
		}

		// A file that ends before its reported length yields null, as does any read error.
		return buf != null && bytesreadCount == buf.length ? buf : null;
	}

}
