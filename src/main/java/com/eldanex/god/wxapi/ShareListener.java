package com.eldanex.god.wxapi;

/*
 * <p>Title:ShareListener </p>
 * <p>Description:分享结果接口 </p>
 *
 */
public interface ShareListener {
	/*
	 * <p>Title:ErrorCode </p>
	 * <p>Description: 错误码</p>
	 *
	 */
	enum ErrorCode {
		/**
		 * WeixinApiWrapper maps each BaseResp error code to one of these values. Any code it does
		 * not recognise becomes ERROR_UNKOWN.
		 */
		ERROR_CANCEL, // 取消
		ERROR_WEIXIN_AUTH_DENIED, // 授权失败
		ERROR_WEIXIN_COMM, // 一般错误
		ERROR_WEIXIN_SENT_FAILED, // 发送失败
		ERROR_WEIXIN_UNSUPPORT, // 不支持
		ERROR_UNKOWN; // 未知
	}

	/**
	 * The throwable is always null when this is built by WeixinApiWrapper. toString leaves the
	 * throwable out.
	 */
	class ShareResult {
		private ErrorCode errorCode;
		private String errorStr;
		private Throwable throwable;

		public ShareResult(ErrorCode errorCode, String errorStr,
				Throwable throwable) {
			this.errorCode = errorCode;
			this.errorStr = errorStr;
			this.throwable = throwable;
		}

		public ErrorCode getErrorCode() {
			return errorCode;
		}

		public String getErrorStr() {
			return errorStr;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		@Override
		public String toString() {
			return "mErrorCode=" + errorCode + ";mErrorStr=" + errorStr;
		}
	}

	/*
	 * 成功
	 * 
	 * @param response 返回结果
	 */
	public void onSuccess(String response);

	/*
	 * 错误
	 * 
	 * @param shareResult 错误信息
	 */
	public void onError(ShareResult shareResult);

}
