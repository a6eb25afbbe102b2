/*
 * Unchecked business failure that carries only a message; every instance reports EcResult.FAIL as
 * its code.
 */
package com.rennorex.basic.pattern.result;

/**
 * 业务失败异常，由全局异常处理转换为EcResult
 */
public class EcResultException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EcResultException(String message) {
		super(message);
	}

	public EcResultException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getErrorcode() {
		return EcResult.FAIL;
	}

}//class end
