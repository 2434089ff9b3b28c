/*
 * Exercises form login and logout through MockMvc with the security filter chain and CSRF tokens,
 * using the admin account in the test database. It also calls CustomAuthenticationProvider
 * directly to check that it tells an unknown user from a wrong password by exception type.
 */
package com.galtafen.spring.security;

import com.galtafen.sctele.model.User;
import com.galtafen.support.AppTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;

class AuthTest extends AppTestSupport {

	@Autowired
	private CustomAuthenticationProvider provider;

	@Test
	void loginStoresTheSessionValuesAndLogoutReturnsToTheStart() throws Exception {
		// Unauthenticated, the root redirects to the login page; the pattern's ** matches whatever
		// scheme and host precede /auth/login.
		mvc.perform(get("/")).andExpect(redirectedUrlPattern("**/auth/login"));

		// userId and passWd are the field names the login reads; the session is taken from the
		// request so logout and the last request reuse it.
		MockHttpSession session = (MockHttpSession) mvc.perform(post("/auth/login").with(csrf())
				.param("userId", "admin").param("passWd", "admin1234"))
				.andExpect(redirectedUrl("/")).andReturn().getRequest().getSession();
		assertEquals("Administrator", session.getAttribute("LOGIN_USERNAME"));
		// The role is stored as the enum constant, not as its name.
		assertEquals(User.UserRole.system_admin, session.getAttribute("LOGIN_ROLE"));
		assertEquals("admin", session.getAttribute("LOGIN_ID"));

		mvc.perform(post("/auth/logout").session(session).with(csrf())).andExpect(redirectedUrl("/"));
		// After logout the same session no longer counts as logged in and is sent back to the
		// login page.
		mvc.perform(get("/").session(session)).andExpect(redirectedUrlPattern("**/auth/login"));
	}

	@Test
	void wrongPasswordLandsOnTheLoginError() throws Exception {
		mvc.perform(post("/auth/login").with(csrf()).param("userId", "admin").param("passWd", "nope"))
				.andExpect(redirectedUrl("/auth/login?error=invalid"));
	}

	@Test
	void providerRejectsUnknownUserAndBadPassword() {
		assertThrows(UsernameNotFoundException.class,
				() -> provider.authenticate(new UsernamePasswordAuthenticationToken("nobody", "x")));
		// A known user with a wrong password gets BadCredentialsException, not
		// UsernameNotFoundException.
		assertThrows(BadCredentialsException.class,
				() -> provider.authenticate(new UsernamePasswordAuthenticationToken("admin", "admin")));
	}
}
