package com.rennorex.cloud.login;

/**
 * Implementations need a public no-arg constructor, since LoginFilter creates them by reflection.
 */
public interface LoginToken {
	
	void setSecret(String secret);//set secret before do encode or decode
	boolean isAvailable();
	boolean isAdmin();
	/**
	 * 这两个admin与need login提示返回方法用于实现对错误提示的个性化的主动发送管理
	 */
	String getAdminWarnning();
	String getNeedLoginWarnning();
	
	/**
	 * Encode claims to token string
	 * @return token string
	 */
	public String encode();
	
	/**
	 * 解码需要在try...catch语句块内操作,并进行异常提示
	 * @param tokenStr
	 */
	public void decode(String tokenStr);

}
