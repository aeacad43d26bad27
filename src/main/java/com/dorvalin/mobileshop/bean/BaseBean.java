package com.dorvalin.mobileshop.bean;

/**
 * 通用返回：error 为 "ok" 表示成功，message 为提示信息
 */
public class BaseBean {
	private String error;
	private String message;

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
