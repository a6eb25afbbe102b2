/*
 * Creates and verifies HMAC-SHA256 signed JWT login tokens that carry a user id and an admin flag.
 * encode signs the current uid and admin fields with the secret and a 60-second expiry, and decode
 * verifies a token string with the same secret and copies its claims back into the fields. Each of
 * them sets available to true only on success, and LoginFilter reads that flag to decide whether a
 * request is logged in. The secret must be set before either call, because both build the HMAC
 * algorithm from it.
 */
package com.rennorex.cloud.login;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.rennorex.basic.pattern.result.EcResultException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DefaultLoginToken implements LoginToken{

	private static final String CK_UID = "uid";
	private static final String CK_ADMIN = "admin";
	
	private String uid;
	private String secret = "any-words";
	/**
	 * Starts false and is only set true by a successful encode or decode, so a fresh or failed
	 * token reports not available.
	 */
	private boolean available = false; 
	private boolean admin = false;
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public void setSecret(String secret) {
		this.secret = secret;
	}

	@Override
	public boolean isAvailable() {
		return available;
	}
	
	@Override
	public boolean isAdmin() {
		if (admin) {
			return true;
		}else {
			return false;
		}
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
	
	public String encode() {
		Date iatDate = new Date();		
	    Calendar calendar = Calendar.getInstance();  
	    // The token expires 60 seconds after issue, so one issued at 10:00:00 fails verification
	    // in decode from 10:01:00 onward.
	    calendar.add(Calendar.SECOND, 60);  
		Date expDate = calendar.getTime();
		
		Map<String, Object> map = new HashMap<String, Object>();  
	    map.put("alg", "HS256");  
	    map.put("typ", "JWT"); 
	    String token = JWT.create()  	  
	        .withHeader(map)
	        .withIssuer("MuPark") 
	        .withIssuedAt(iatDate)
	        .withExpiresAt(expDate) 
	        .withClaim(CK_UID, uid)
	        .withClaim(CK_ADMIN, isAdmin())
	        .sign(Algorithm.HMAC256(secret)); 
	    available = true;
	    return token;
		
	}
	
	public void decode(String tokenStr) throws EcResultException {		
	 
		try{  
            JWTVerifier verifier = JWT.require(Algorithm.HMAC256(secret))
            		.build(); 
            DecodedJWT jwt = verifier.verify(tokenStr);
            Map<String, Claim> claims = jwt.getClaims();
            
			// A token that is correctly signed but lacks either claim makes get return null, and
			// the resulting exception is reported as the same decode error, leaving available
			// false.
			setUid(claims.get(CK_UID).asString());  
			setAdmin(claims.get(CK_ADMIN).asBoolean());
            available = true;
        }catch (Exception e) {
        	//令牌过时或无效 
        	throw new EcResultException("LoginToken解码错误或已过期！", e);
        }
	}
	
	@Override
	public String getAdminWarnning() {
		return "需要管理员权限的账号才能进行本次操作";
	}

	@Override
	public String getNeedLoginWarnning() {
		return "请先登录";
	}
 
}
