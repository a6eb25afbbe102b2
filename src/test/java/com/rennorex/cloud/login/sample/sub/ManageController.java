/*
 * Sample in a subpackage, so its entries in LoginConfigTest prove the scan is recursive; only
 * annotated methods are protected.
 */
package com.rennorex.cloud.login.sample.sub;

import com.rennorex.cloud.login.NeedLogin;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ManageController {

	@NeedLogin
	@GetMapping
	public String home() {
		return "home";
	}

	@NeedLogin(admin = true)
	@GetMapping("/admin")
	public String admin() {
		return "admin";
	}

	@NeedLogin(admin = true)
	@DeleteMapping("/items/{id}")
	public String removeItem() {
		return "removed";
	}

	@GetMapping("/items")
	public String items() {
		return "items";
	}

	@GetMapping("/open")
	public String open() {
		return "open";
	}

}
