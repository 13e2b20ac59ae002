/*
 * Base for server replies: the status code and message that ProductionDetail and Production_trace
 * extend with their own payloads.
 */
package com.torrelia.foodguard.entity;

import java.io.Serializable;

/**
 * 服务器返回的json结果：状态码与消息
 */
public class JsonEntity implements Serializable {

	private static final long serialVersionUID = 4620514738120735216L;
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
