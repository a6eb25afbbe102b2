/*
 * Builds Spring Boot servlet filter registrations: one for LoginFilter, derived by scanning
 * controller classes for @NeedLogin, and one for a CORS filter. getFilterRegistrationBean joins
 * each class-level RequestMapping path with each mapping path of every user-defined method to
 * collect the URL patterns that need login and, separately, those that need admin. It hands both
 * lists to the filter. The container receives coarsened patterns from getServletPatterns, while
 * the filter keeps the exact mapping patterns and checks each request against them again.
 * getLoginToken reads back the token that LoginFilter stores as a request attribute.
 */
package com.rennorex.cloud.login;

import com.rennorex.basic.lang.ClassScanner;
import com.rennorex.basic.lang.MethodHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletRequest;

import org.ebaysf.web.cors.CORSFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;

public class LoginConfig {
	
	static Logger logger = LoggerFactory.getLogger(LoginConfig.class);
	
	/**
	 * Request header the client sends the token in; the CORS registration below both allows it and
	 * exposes it.
	 */
	public static final String TOKEN_HEADER = "Login-Token";
	/**
	 * Set to "true" on responses the filter rejects for lack of a valid login.
	 */
	public static final String NEED_LOGIN_HEADER = "Need-Login";	
	public static final String NEED_LOGIN_YES = "true";
	
	public static final String LOGIN_TOKEN_ATTRIBUTE_KEY = "loginToken";
	
	public static LoginToken getLoginToken(ServletRequest servletRequest) {
		// With autoNeedLoginResponse false the filter still stores a token that may be null or not
		// available, so callers must check isAvailable.
		return (LoginToken) servletRequest.getAttribute(LOGIN_TOKEN_ATTRIBUTE_KEY);
	}
	
	public static FilterRegistrationBean getFilterRegistrationBean(String controllerPackage, String loginTokenSecret, Class<? extends LoginToken> loginTokenClazz, int order) {
		// Defaults autoNeedLoginResponse to true, so rejected requests get the need-login JSON
		// response.
		return getFilterRegistrationBean(controllerPackage, loginTokenSecret, loginTokenClazz, order, true);
	}

	@SuppressWarnings("deprecation")
	public static FilterRegistrationBean getFilterRegistrationBean(String controllerPackage, String loginTokenSecret, Class<? extends LoginToken> loginTokenClazz, int order, boolean autoNeedLoginResponse) {
		logger.debug("Login Filter Registration");
		
		// LoginFilter
		LoginFilter filter = new LoginFilter();
		filter.setLoginTokenSecret(loginTokenSecret);
		filter.setLoginTokenClazz(loginTokenClazz);	
		filter.setAutoNeedLoginResponse(autoNeedLoginResponse);
		// 需要进行过滤的Pattern列表
		List<String> urlPatterns = new ArrayList<String>();
		// 需要管理员权限的Pattern列表
		List<String> adminPatterns = new ArrayList<String>();
				
		// 遍历所有Controller类
		ClassScanner scanner = new ClassScanner();
		// Every class found here is examined; a class whose methods carry no mapping contributes
		// no patterns.
		Set<Class<?>> classSet = scanner.getClasses(controllerPackage, true);
		Iterator<Class<?>> clzIter = classSet.iterator();
		while(clzIter.hasNext()) {
			Class<?> clz = clzIter.next();
			// 已标注@NeedLogin注解的类中所有Mapping都需要过滤
			NeedLogin clzNl = clz.getAnnotation(NeedLogin.class);
			// 获得类的RequestMapping
			String[] clzRmValues = null;	
			RequestMapping clzRm = AnnotatedElementUtils.findMergedAnnotation(clz, RequestMapping.class);
			if (clzRm!=null) {
				clzRmValues = clzRm.value();
			}
			List<String> clzRmPaths = clzRmValues!=null?new ArrayList<String>(Arrays.asList(clzRmValues)):new ArrayList<String>();
			// A class without a RequestMapping value gets one empty prefix, so a method path
			// "/list" is registered as "/list" unchanged.
			if (clzRmPaths.isEmpty()) {
				clzRmPaths.add("");
			}
						
			// Each class prefix is joined with each method path, so prefixes "/a" and "/b" with
			// method path "/x" give "/a/x" and "/b/x".
			for(String clzRmPath:clzRmPaths) {
				List<Method> methods = MethodHelper.findUserDefinedMethods(clz);
				for (Method m:methods) {
					// 如果当前方法没有available mapping的话，就不进行处理
					String[] mRmArr = getMappingValues(m);
					// Methods without any mapping are skipped even when they carry @NeedLogin,
					// because there is no path to protect.
					if (mRmArr==null || mRmArr.length<=0) {
						continue;
					}
					// 已标注@NeedLogin注解的类中所有avaliable Mapping都需要过滤
					if (clzNl!=null) {						
						NeedLogin clzMNl = m.getAnnotation(NeedLogin.class);
						// Admin is required when either the class or the method annotation asks
						// for it, so a method-level @NeedLogin without admin cannot lower a
						// class-level admin=true.
						boolean clzAdmin = clzNl.admin() || (clzMNl!=null && clzMNl.admin());
						for(String mRmPath:mRmArr) {
							urlPatterns.add(clzRmPath+mRmPath);		
							// 类或方法上标注@NeedLogin(admin=true)时,需要管理员权限
							if (clzAdmin) {
								adminPatterns.add(clzRmPath+mRmPath);
							}
						}						
					}else {
						// 已标注@NeedLogin注解的方法需要登录
						NeedLogin mNl = m.getAnnotation(NeedLogin.class);
						// In a class without @NeedLogin only annotated methods are protected, and
						// each one's own admin flag decides the admin pattern.
						if (mNl!=null) {
							// 已标注@NeedLogin注解的方法,都需要登录
							for(String mRmPath:mRmArr) {
								urlPatterns.add(clzRmPath+mRmPath);
								// 已标注@NeedLogin(admin=true)注解的方法,需要管理员权限
								if (mNl.admin()) {
									adminPatterns.add(clzRmPath+mRmPath);
								}
							}
						}
					}
				}
			}	 
		}		
		// 设置admin pattern
		if (adminPatterns!=null && adminPatterns.size()>0) {
			// The admin check is enabled only when at least one admin pattern exists, so the
			// filter never matches against a missing admin list.
			filter.setAdminCheck(true);
			filter.setAdminPatterns(adminPatterns);
		}else {
			filter.setAdminCheck(false);
		}
				
		// 注册LoginFilter
		logger.info("LoginFilter.urlPatterns={}", urlPatterns);
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(filter);
		// With no protected mappings the filter is registered on a single placeholder path and its
		// urlPatterns stay null, so a request to that path would be treated as needing login.
		if (urlPatterns.size()==0) {
			registration.addUrlPatterns(new String[] {"/donnotneedfilter"});
		}else {
			filter.setUrlPatterns(urlPatterns);
			// The filter gets the exact patterns, which may contain path variables, and the
			// container gets the coarsened servlet patterns built from them.
			registration.addUrlPatterns(getServletPatterns(urlPatterns));
		}		
		registration.setName("loginFilter");
		registration.setOrder(order);
		
		// 返回结果
		return registration;
	}
	
	private static String[] getMappingValues(Method m) {
		// 合并后的RequestMapping也包含path属性与GetMapping、ClassicJsonMapping等组合注解
		RequestMapping requestMapping = AnnotatedElementUtils.findMergedAnnotation(m, RequestMapping.class);
		if (requestMapping!=null) {
			// 未指定路径时映射在类的路径上
			return requestMapping.value().length>0?requestMapping.value():new String[] {""};
		}else {
			// These direct lookups return the annotation's value array as it stands, which may be
			// empty.
			GetMapping getMapping = m.getAnnotation(GetMapping.class);
			if (getMapping!=null) {
				return getMapping.value();
			}else {
				PostMapping postMapping = m.getAnnotation(PostMapping.class);
				if (postMapping!=null) {
					return postMapping.value();
				}else {
					PutMapping putMapping = m.getAnnotation(PutMapping.class);
					if (putMapping!=null) {
						return putMapping.value();
					}else {
						PatchMapping patchMapping = m.getAnnotation(PatchMapping.class);
						if (patchMapping!=null) {
							return patchMapping.value();
						}else {
							DeleteMapping deleteMapping = m.getAnnotation(DeleteMapping.class);
							if (deleteMapping!=null) {
								return deleteMapping.value();
							}
						}
					}
				}
			}
		}
		// An empty array tells the caller the method has no mapping.
		return new String[0];
	}
	
	// Servlet的url-pattern不支持路径变量,含路径变量的Mapping注册为其前缀下的通配,由LoginFilter再按Mapping匹配;空路径即根路径
	private static String[] getServletPatterns(List<String> urlPatterns) {
		List<String> servletPatterns = new ArrayList<String>();
		for (String urlPattern:urlPatterns) {
			int i = urlPattern.indexOf('{');
			if (urlPattern.isEmpty()) {
				// An empty joined path comes from a class and a method both without paths, and it
				// is registered as the root.
				servletPatterns.add("/");
			}else {
				servletPatterns.add(i<0?urlPattern:urlPattern.substring(0, urlPattern.lastIndexOf('/', i))+"/*");
			}
		}
		return servletPatterns.toArray(new String[servletPatterns.size()]);
	}
	
	/**
	 * Registers the CORS filter on every path with a fixed set of parameters and the given order.
	 */
	public static FilterRegistrationBean getCORSFilterRegistrationBean(int order) {
		logger.debug("CORS Filter Registration");
		
		// CORSFilter
		CORSFilter filter = new CORSFilter();		
		
		// 注册CORSFilter
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(filter);
		registration.addUrlPatterns(new String[] {"/*"});	
		//Since there are many combinations to assign the four cors.allowed* parameters, below is one among many ways of doing it
		registration.addInitParameter("cors.allowed.origins", "*");//可以指定,多个 origin 使用逗号分隔
		registration.addInitParameter("cors.allowed.methods", "GET,POST,HEAD,OPTIONS,PUT,PATCH,DELETE");
		registration.addInitParameter("cors.allowed.headers", "Content-Type,X-Requested-With,accept,Origin,Access-Control-Request-Method,Access-Control-Request-Headers,Accept-Charset,Cache-Control,If-Modified-Since,Login-Token");
		// Exposing these headers lets browser scripts on other origins read the token and
		// need-login headers from responses.
		registration.addInitParameter("cors.exposed.headers", LoginConfig.TOKEN_HEADER+","+LoginConfig.NEED_LOGIN_HEADER);
		registration.addInitParameter("cors.support.credentials", "true");
		registration.addInitParameter("cors.logging.enabled", "true");
		// Browsers may cache the preflight result for 1800 seconds, that is 30 minutes.
		registration.addInitParameter("cors.preflight.maxage", "1800");
		registration.setName("corsFilter");
		registration.setOrder(order);//设置Filter的拦截优先级,通过Order值的大小来设置;值越小，优先级越高
		
		// 返回结果
		return registration;
	}
	

}//class end
