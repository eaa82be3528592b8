/*
 * Holds a numeric load status and a message for the user, starting as the network error (-4). Each
 * setter pairs a code with its default message, setOk changes only the code, and setUnknownError
 * keeps a given non-empty message.
 */
package com.taobao.wireless.refresh;

import android.text.TextUtils;

/**
 * 数据加载错误对象，支持多个状态
 * 
 */
public class LoadError {
	protected int errorCode = -4;
	protected String errorMessage = "请检查网络后重试";

	public LoadError() {
	}

	public void setUnknownError(String errorMsg) {
		this.errorCode = -1;
		if (TextUtils.isEmpty(errorMsg)) {
			this.errorMessage =  "未知异常，请稍后重试";
		} else {
			this.errorMessage = errorMsg;
		}
	}

	/**
	 * 增加错误信息描述
	 * 
	 * @param message
	 *            错误信息
	 */
	public void appendErrorMessage(String message) {
		// A message still equal to the network default is replaced rather than extended.
		if (this.errorMessage.equals("请检查网络后重试")) {
			this.errorMessage = message;
		} else {
			this.errorMessage += " " + message;
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setOk() {
		this.errorCode = 0;
	}

	public void setDataError() {
		this.errorCode = -2;
		this.errorMessage = "数据异常，请稍后重试";
	}

	public void setServiceError() {
		this.errorCode = -3;
		this.errorMessage = "服务异常，请稍后重试";
	}

	public void setNetworkError() {
		this.errorCode = -4;
		this.errorMessage = "请检查网络后重试";
	}

	public void setLoginExpired() {
		this.errorCode = -7;
		this.errorMessage = "登陆过期，请重新登陆";
	}
}
