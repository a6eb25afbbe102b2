/*
 * Mutable reply body; a new instance means success, with code 0 and no message.
 */
package com.rennorex.basic.pattern.result;

/**
 * 返回给客户端的结果：errorcode为0表示成功，其他值表示失败
 */
public class EcResult {

	public static final int FAIL = 1;

	private int errorcode;
	private String errormsg;

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	/**
	 * Marks this instance failed in place and returns it, so new EcResult().fail("x") gives
	 * errorcode 1.
	 */
	public EcResult fail(String message) {
		setErrorcode(FAIL);
		setErrormsg(message);
		return this;
	}

}//class end
