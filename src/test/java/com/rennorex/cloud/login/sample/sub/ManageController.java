package com.rennorex.cloud.login.sample.sub;

import com.rennorex.cloud.login.NeedLogin;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ManageController {

	@NeedLogin(admin = true)
	@GetMapping("/admin")
	public String admin() {
		return "admin";
	}

	@GetMapping("/open")
	public String open() {
		return "open";
	}

}
