/*
 * Starts the example Spring Boot application and registers two servlet filters built by
 * LoginConfig: a CORS filter and the login filter.
 */
package example;

import com.rennorex.cloud.login.DefaultLoginToken;
import com.rennorex.cloud.login.LoginConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class ExampleApplication {

	/**
	 * Shared by the login filter and UserService; a token encoded under another secret is rejected
	 * on decode.
	 */
	public static final String LOGIN_TOKEN_SECRET = "example-secret";

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	@Bean
	public FilterRegistrationBean<?> corsFilterRegistration() {
		return LoginConfig.getCORSFilterRegistrationBean(1);
	}

	@Bean
	public FilterRegistrationBean<?> loginFilterRegistration() {
		// Protects the @NeedLogin mappings found under example.controller, decoding tokens as
		// DefaultLoginToken.
		return LoginConfig.getFilterRegistrationBean("example.controller", LOGIN_TOKEN_SECRET, DefaultLoginToken.class, 2);
	}

}
