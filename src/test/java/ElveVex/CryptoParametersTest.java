/*
 * Checks that settings written as Name=Value through config read back by name, ignoring case, and
 * that some settings reach the delegate while LogLevel stays local.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CryptoParametersTest {
	@Test
	void settingsAreSetAndReadBackByName() {
		CryptoParameters parameters = new CryptoParameters(this, null);
		parameters.config("UseTempFile=true");
		assertEquals("true", parameters.config("usetempfile"));

		parameters.config("UseOAEP=true");
		parameters.config("OAEPRSAHashAlgorithm=SHA256");
		assertEquals("true", parameters.config("UseOAEP"));
		assertEquals("SHA256", parameters.delegate.config("oaeprsahashalgorithm"));

		parameters.config("LogLevel=2");
		assertEquals("2", parameters.config("LogLevel"));
		// The delegate reports an empty string for LogLevel, so that setting was not passed to it.
		assertEquals("", parameters.delegate.config("LogLevel"));
	}
}
