/*
 * Holds a parsed gateway reply as given, without copying or checking it.
 */
package com.taobao.cli.vo;

import java.util.List;

/**
 * A parsed MTop reply: {"ret":[...],"data":{...}}.
 */
public class ApiResponse {

	private final List<String> ret;
	/**
	 * The factory passes null here when the reply has no data object.
	 */
	private final Object data;

	public ApiResponse(List<String> ret, Object data) {
		this.ret = ret;
		this.data = data;
	}

	/** The reply's data object. */
	public Object getData() {
		return data;
	}

	/** The reply's return codes, such as "SUCCESS::..." */
	public List<String> getRet() {
		return ret;
	}
}
