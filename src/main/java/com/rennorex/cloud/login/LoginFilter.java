/*
 * Servlet filter that lets through or rejects requests to login-protected mappings by decoding the
 * token in the Login-Token header. LoginConfig sets its secret, token class, pattern lists and
 * flags before registration. doFilter checks the request path again against the exact mapping
 * patterns with AntPathMatcher, because the container may call it for broader wildcard paths. A
 * request with an available token passes unless its path matches an admin pattern and the token is
 * not admin; in that case a JSON failure is written. Without an available token, a JSON need-login
 * message and header are written, or, with autoNeedLoginResponse off, the request continues.
 */
package com.rennorex.cloud.login;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rennorex.basic.pattern.result.EcResult;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;

public class LoginFilter implements Filter {
		
	private Logger logger = LoggerFactory.getLogger(LoginFilter.class);
	
	private String loginTokenSecret;
	
	private Class<? extends LoginToken> loginTokenClazz;
	
	/**
	 * Created on the first request and used only to get the warning texts, never to decode.
	 */
	private LoginToken loginTokenSample; //用于单独获取web error message
	
	private boolean adminCheck = false;//是否检查admin权限
	
	private List<String> adminPatterns;
	
	/**
	 * Null when LoginConfig found no protected mappings, which turns off the exact-path check in
	 * doFilter.
	 */
	private List<String> urlPatterns;//需要登录的Mapping,可含路径变量
	
	private AntPathMatcher pathMatcher = new AntPathMatcher();
	
	private boolean autoNeedLoginResponse = true;//是否根据token情况自动响应跳转
	
	public String getLoginTokenSecret() {
		return loginTokenSecret;
	}

	public void setLoginTokenSecret(String loginTokenSecret) {
		this.loginTokenSecret = loginTokenSecret;
	}

	public Class<? extends LoginToken> getLoginTokenClazz() {
		return loginTokenClazz;
	}

	public void setLoginTokenClazz(Class<? extends LoginToken> loginTokenClazz) {
		this.loginTokenClazz = loginTokenClazz;
	}

	public boolean isAdminCheck() {
		return adminCheck;
	}

	public void setAdminCheck(boolean adminCheck) {
		this.adminCheck = adminCheck;
	}

	public List<String> getAdminPatterns() {
		return adminPatterns;
	}

	public void setAdminPatterns(List<String> adminPatterns) {
		this.adminPatterns = adminPatterns;
	}
	
	public void setUrlPatterns(List<String> urlPatterns) {
		this.urlPatterns = urlPatterns;
	}
	
	public boolean isAutoNeedLoginResponse() {
		return autoNeedLoginResponse;
	}

	public void setAutoNeedLoginResponse(boolean autoNeedLoginResponse) {
		this.autoNeedLoginResponse = autoNeedLoginResponse;
	}

	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {		
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
				
		HttpServletRequest req = (HttpServletRequest)servletRequest;
		HttpServletResponse res = (HttpServletResponse)servletResponse;
		
		if (loginTokenSample==null) {
			// loginToken type
			if (loginTokenClazz==null) {
				loginTokenClazz = DefaultLoginToken.class;
			}
			try {
				// newInstance needs an accessible no-argument constructor on the token class.
				loginTokenSample = loginTokenClazz.newInstance();
			} catch (Exception e) {
				logger.error("", e);
				Thread.currentThread().interrupt();
			}
		}
		
		// 含路径变量的Mapping注册为前缀通配,不在需要登录的Mapping上的请求直接放行
		if (urlPatterns!=null && !matches(urlPatterns, getRequestPath(req))) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}
		
		// is need Login ? 过滤器只注册在需要登录的Patterns上,默认需要登录
		boolean needLogin = true;
		
		// has token ?
		String loginTokenStr = req.getHeader(LoginConfig.TOKEN_HEADER);
		LoginToken loginToken = null;
		// Without the header needLogin stays true and the request falls through to the need-login
		// handling.
		if (null!=loginTokenStr) {
			// loginToken type
			if (loginTokenClazz==null) {
				loginTokenClazz = DefaultLoginToken.class;
			}
			// set token
			try {
				loginToken = loginTokenClazz.newInstance();
			}catch (Exception e) {
				logger.error("", e);
				Thread.currentThread().interrupt();
			}
			loginToken.setSecret(loginTokenSecret);
			try {
				loginToken.decode(loginTokenStr);
			}catch (Exception e) {
				// A failed decode is only logged; the token then reports not available and is
				// handled like a missing login.
				logger.warn("{}", e.getMessage());
			}
			// token is Available ? 详细请参考decode方法中的验证过程
			if (loginToken.isAvailable()) {
				// is need admin role ?		
				if (adminCheck && matches(adminPatterns, getRequestPath(req))) {
					// is admin ?
					if (loginToken.isAdmin()) {
						needLogin = false;
					}else {
						//报错提示并返回
						String msg = loginTokenSample.getAdminWarnning();
						writeMessage(res, msg);
						return;						
					}
				}else {
					needLogin = false;
				}				
			}
		}
		
		// is need Login ?
		if (needLogin && autoNeedLoginResponse) {
			res.setHeader(LoginConfig.NEED_LOGIN_HEADER, LoginConfig.NEED_LOGIN_YES);	
			String msg = loginTokenSample.getNeedLoginWarnning();
			writeMessage(res, msg);
			return;
		}
		
		// set loginToken to Request Attribute
		servletRequest.setAttribute(LoginConfig.LOGIN_TOKEN_ATTRIBUTE_KEY, loginToken);

		// go on filter
		filterChain.doFilter(servletRequest, servletResponse);
	}
	
	private String getRequestPath(HttpServletRequest req) {
		String servletPath = req.getServletPath();
		String pathInfo = req.getPathInfo();
		// Servlet path "/api" and path info "/user/5" give "/api/user/5"; the context path is not
		// part of the result.
		return (servletPath!=null?servletPath:"") + (pathInfo!=null?pathInfo:"");
	}
	
	private boolean matches(List<String> patterns, String path) {
		for (String pattern:patterns) {
			// The empty pattern stands for the root path, which AntPathMatcher would not match
			// against "/".
			if (pathMatcher.match(pattern, path) || (pattern.isEmpty() && path.equals("/"))) {
				return true;
			}
		}
		return false;
	}
	
	private void writeMessage(HttpServletResponse res, String message) throws IOException {
		// The body is an EcResult failure serialized with Jackson; no status code is set here.
		res.setHeader("Content-type", "application/json;charset=UTF-8");
		PrintWriter writer = res.getWriter();
		EcResult r = new EcResult().fail(message);
		ObjectMapper mapper = new ObjectMapper();
		writer.print(mapper.writeValueAsString(r));
	}

	@Override
	public void destroy() {
		
	}


}//class end
