/*
 * Exercises LoginConfig's filter registrations with Spring's servlet mocks. The login registration
 * is built once from the sample package, and its URL and admin patterns are compared with the
 * @NeedLogin mappings there. filter() sends requests through it, while the shared MockFilterChain
 * records which request was passed on.
 */
package com.rennorex.cloud.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import javax.servlet.Filter;

import org.junit.jupiter.api.Test;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class LoginConfigTest {

	private static final String SECRET = "test-secret";

	private final FilterRegistrationBean<?> registration = LoginConfig.getFilterRegistrationBean(
			"com.rennorex.cloud.login.sample", SECRET, DefaultLoginToken.class, 2);

	@Test
	public void registrationCoversNeedLoginMappings() {
		assertEquals(new HashSet<>(Arrays.asList("/account", "/account/logout", "/account/profile", "/account/info",
				"/account/remove", "/", "/admin", "/items/*")), new HashSet<>(registration.getUrlPatterns()));
		// Only admin = true mappings, kept with their path variables.
		assertEquals(new HashSet<>(Arrays.asList("/account/remove", "/admin", "/items/{id}")),
				new HashSet<>(((LoginFilter) registration.getFilter()).getAdminPatterns()));
		FilterRegistrationBean<?> none = LoginConfig.getFilterRegistrationBean(
				"com.rennorex.cloud.template", SECRET, DefaultLoginToken.class, 2);
		// With no @NeedLogin mappings, the registration still gets this single pattern.
		assertEquals(new HashSet<>(Arrays.asList("/donnotneedfilter")), new HashSet<>(none.getUrlPatterns()));
	}

	private MockHttpServletRequest request;
	/**
	 * Keeps the last request passed on until reset(), so assertNull holds only before any pass.
	 */
	private final MockFilterChain chain = new MockFilterChain();

	private MockHttpServletResponse filter(String path, String token) throws Exception {
		request = new MockHttpServletRequest("GET", path);
		// The mock doesn't derive the servlet path from the URI, so it is set here.
		request.setServletPath(path);
		if (token != null) {
			request.addHeader(LoginConfig.TOKEN_HEADER, token);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Called directly, bypassing the container's URL matching, so the filter's own check
		// decides for each path.
		registration.getFilter().doFilter(request, response, chain);
		return response;
	}

	@Test
	public void filterAsksForLoginWithoutValidToken() throws Exception {
		for (String token : new String[] {null, "garbage"}) {
			MockHttpServletResponse response = filter("/account/info", token);
			assertEquals("true", response.getHeader(LoginConfig.NEED_LOGIN_HEADER));
			// The refusal is errorcode 1 JSON plus the need-login header.
			assertEquals("{\"errorcode\":1,\"errormsg\":\"请先登录\"}", response.getContentAsString());
			assertNull(chain.getRequest());
		}
		// Covers the "/" mapping from ManageController's bare @GetMapping.
		assertEquals("true", filter("/", null).getHeader(LoginConfig.NEED_LOGIN_HEADER));
	}

	@Test
	public void filterChecksAdminAndPassesValidToken() throws Exception {
		String userToken = DefaultLoginTokenTest.encode("u1", false, SECRET);
		MockHttpServletResponse response = filter("/admin", userToken);
		// A valid non-admin token on an admin path gets this message.
		assertEquals("{\"errorcode\":1,\"errormsg\":\"需要管理员权限的账号才能进行本次操作\"}", response.getContentAsString());
		// /items/7 matches the admin template /items/{id}.
		assertEquals(response.getContentAsString(), filter("/items/7", userToken).getContentAsString());
		assertNull(chain.getRequest());

		// /items/* 也覆盖了不需要登录的 /items
		filter("/items", null);
		assertSame(request, chain.getRequest());
		// MockFilterChain accepts one call only; reset lets the next pass be recorded.
		chain.reset();

		filter("/account/info", userToken);
		assertSame(request, chain.getRequest());
		// After a pass, getLoginToken returns the decoded token from the request.
		assertTrue(LoginConfig.getLoginToken(request).isAvailable());
		assertEquals("u1", ((DefaultLoginToken) LoginConfig.getLoginToken(request)).getUid());
	}

	@Test
	public void corsFilterAllowsOriginAndExposesLoginHeaders() throws Exception {
		FilterRegistrationBean<?> cors = LoginConfig.getCORSFilterRegistrationBean(1);
		MockFilterConfig config = new MockFilterConfig();
		// Copies the registration's init parameters into a mock config and runs init before
		// doFilter, as a container would.
		cors.getInitParameters().forEach(config::addInitParameter);
		Filter filter = cors.getFilter();
		filter.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/me");
		request.addHeader("Origin", "http://client.test");
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		assertEquals("http://client.test", response.getHeader("Access-Control-Allow-Origin"));
		String exposed = response.getHeader("Access-Control-Expose-Headers");
		// Both headers must be exposed, or cross-origin scripts can't read them.
		assertTrue(exposed.contains(LoginConfig.TOKEN_HEADER) && exposed.contains(LoginConfig.NEED_LOGIN_HEADER), exposed);
	}

}
