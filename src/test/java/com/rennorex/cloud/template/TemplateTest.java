/*
 * Runs the template classes together in standalone MockMvc: ServiceTemplate.fail turns bad input
 * into an exception, the advice turns exceptions into errorcode/errormsg JSON, and
 * @ClassicJsonMapping answers GET and POST only.
 */
package com.rennorex.cloud.template;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.rennorex.cloud.note.ClassicJsonMapping;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

public class TemplateTest {

	static class NameService extends ServiceTemplate {
		String check(String name) {
			if (name.isEmpty()) {
				// fail throws, so an empty name never reaches the return.
				fail("名字不能为空");
			}
			return name;
		}
	}

	@RestController
	static class NameController extends ControllerTemplate {
		/**
		 * Built by hand because standalone MockMvc does no injection.
		 */
		private final NameService service = new NameService();

		@ClassicJsonMapping("/name")
		public Map<String, String> name(@RequestParam String name) {
			return Collections.singletonMap("name", service.check(name));
		}

		@GetMapping("/broken")
		public String broken() {
			// A plain runtime exception rather than a fail call, so the advice is shown handling
			// both kinds.
			throw new IllegalStateException("broken");
		}
	}

	@ControllerAdvice
	static class Advice extends GlobalExceptionHandlerTemplate {
	}

	private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new NameController())
			.setControllerAdvice(new Advice()).build();

	@Test
	public void classicJsonMappingAnswersGetAndPostOnly() throws Exception {
		mvc.perform(get("/name").param("name", "a")).andExpect(content().json("{\"name\":\"a\"}"));
		mvc.perform(post("/name").param("name", "b")).andExpect(content().json("{\"name\":\"b\"}"));
		// PUT is refused, and the refusal also comes back through the advice as errorcode 1.
		mvc.perform(put("/name").param("name", "c")).andExpect(jsonPath("$.errorcode").value(1));
	}

	@Test
	public void exceptionsBecomeResults() throws Exception {
		// Strict match: exactly errorcode and errormsg, with fail's message as errormsg.
		mvc.perform(get("/name").param("name", "")).andExpect(content().json("{\"errorcode\":1,\"errormsg\":\"名字不能为空\"}", true));
		// The exception's own message becomes errormsg.
		mvc.perform(get("/broken")).andExpect(content().json("{\"errorcode\":1,\"errormsg\":\"broken\"}", true));
	}

}
