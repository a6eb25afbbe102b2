/*
 * Sample scanned by LoginConfigTest: the class-level @NeedLogin under /account puts every mapping
 * here on the login filter.
 */
package com.rennorex.cloud.login.sample;

import com.rennorex.cloud.login.NeedLogin;
import com.rennorex.cloud.note.ClassicJsonMapping;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@NeedLogin
@RestController
@RequestMapping("/account")
public class AccountController {

	@GetMapping
	public String home() {
		return "home";
	}

	@RequestMapping(path = "/logout")
	public String logout() {
		return "logout";
	}

	@ClassicJsonMapping("/profile")
	public String profile() {
		return "profile";
	}

	@GetMapping("/info")
	public String info() {
		return "info";
	}

	/**
	 * Also adds /account/remove to the admin patterns.
	 */
	@NeedLogin(admin = true)
	@PostMapping("/remove")
	public String remove() {
		return "removed";
	}

}
