/*
 * Encodes a login token for a uid and admin flag, signed with the application's shared secret.
 */
package example.service;

import com.rennorex.cloud.login.DefaultLoginToken;
import com.rennorex.cloud.template.ServiceTemplate;

import example.ExampleApplication;

import org.springframework.stereotype.Service;

@Service
public class UserService extends ServiceTemplate {

	public String login(String uid, boolean admin) {
		if (uid.isEmpty()) {
			// fail throws, so an empty uid never gets a token.
			fail("uid不能为空");
		}
		DefaultLoginToken token = new DefaultLoginToken();
		token.setUid(uid);
		token.setAdmin(admin);
		token.setSecret(ExampleApplication.LOGIN_TOKEN_SECRET);
		return token.encode();
	}

}
