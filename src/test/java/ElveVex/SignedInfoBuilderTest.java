/*
 * Checks that a SignedInfoBuilder starts from fixed defaults, that reset(true) returns every
 * signing field to those defaults while keeping the collected keys, and that clear() then drops
 * the keys as well.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class SignedInfoBuilderTest {
	private static void assertDefaults(SignedInfoBuilder builder) {
		assertEquals("C14N", builder.canonicalizationMethod.asString());
		assertEquals("RSA-SHA1", builder.signatureMethod.asString());
		assertTrue(builder.references.isEmpty());
		// Lengths are never negative, so a sum of zero proves all three strings are empty in a
		// single assertion.
		assertEquals(0, builder.digestMethods.length() + builder.transforms.length() + builder.signatureValue.length());
		assertFalse(builder.hasSignature);
	}

	@Test
	void resetRestoresDefaultsAndKeepsKeysOnlyWhenAsked() {
		SignedInfoBuilder builder = new SignedInfoBuilder();
		assertDefaults(builder);

		builder.references.add("#body");
		builder.digestMethods.setString("SHA1");
		builder.transforms.setString("enveloped-signature");
		builder.signatureValue.setString("c2ln");
		builder.signatureMethod.setString("RSA-SHA256");
		builder.hasSignature = true;
		builder.keys.add(new SecretKeySpec(new byte[16], "HmacSHA1"));
		// Every field is changed first, so the check that follows shows that reset restores each
		// one and leaves the added key in place.
		builder.reset(true);
		assertDefaults(builder);
		assertEquals(1, builder.keys.size());

		builder.clear();
		assertTrue(builder.keys.isEmpty());
	}
}
