/*
 * Serves three endpoints: /login puts a new token in a response header, /me returns the uid of the
 * token the login filter decoded, and /admin is open only to admin tokens.
 */
package example.controller;

import com.rennorex.basic.pattern.result.EcResult;
import com.rennorex.cloud.login.DefaultLoginToken;
import com.rennorex.cloud.login.LoginConfig;
import com.rennorex.cloud.login.NeedLogin;
import com.rennorex.cloud.note.ClassicJsonMapping;
import com.rennorex.cloud.template.ControllerTemplate;

import example.service.UserService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserController extends ControllerTemplate {

	@Autowired
	private UserService userService;

	@ClassicJsonMapping("/login")
	public EcResult login(@RequestParam String uid, @RequestParam(defaultValue = "false") boolean admin, HttpServletResponse response) {
		// The token goes back in the TOKEN_HEADER header, not the body; an empty uid makes login
		// throw before any header is set.
		response.setHeader(LoginConfig.TOKEN_HEADER, userService.login(uid, admin));
		logger.info("login uid={}", uid);
		// A new EcResult has errorcode 0, meaning success.
		return new EcResult();
	}

	@NeedLogin
	@GetMapping("/me")
	public String me(HttpServletRequest request) {
		// The cast holds because the filter was registered with DefaultLoginToken.class.
		return ((DefaultLoginToken) LoginConfig.getLoginToken(request)).getUid();
	}

	@NeedLogin(admin = true)
	@GetMapping("/admin")
	public String admin() {
		return "hello, admin";
	}

}
