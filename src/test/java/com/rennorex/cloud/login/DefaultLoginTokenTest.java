/*
 * Checks that DefaultLoginToken gives back its uid and admin flag only when decoded with the
 * secret it was encoded with.
 */
package com.rennorex.cloud.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rennorex.basic.pattern.result.EcResultException;

import org.junit.jupiter.api.Test;

public class DefaultLoginTokenTest {

	/**
	 * Also used by LoginConfigTest to make tokens for the filter.
	 */
	static String encode(String uid, boolean admin, String secret) {
		DefaultLoginToken token = new DefaultLoginToken();
		token.setUid(uid);
		token.setAdmin(admin);
		token.setSecret(secret);
		return token.encode();
	}

	@Test
	public void decodeGivesBackClaimsOfSameSecret() {
		DefaultLoginToken token = new DefaultLoginToken();
		token.setSecret("s1");
		token.decode(encode("u1", true, "s1"));
		assertTrue(token.isAvailable());
		assertTrue(token.isAdmin());
		assertEquals("u1", token.getUid());
	}

	@Test
	public void decodeRejectsOtherSecretAndMalformedToken() {
		DefaultLoginToken token = new DefaultLoginToken();
		token.setSecret("s1");
		// The same claims under another secret must throw, not decode.
		assertThrows(EcResultException.class, () -> token.decode(encode("u1", false, "s2")));
		// Input that isn't a token at all throws the same exception type.
		assertThrows(EcResultException.class, () -> token.decode("garbage"));
	}

}
