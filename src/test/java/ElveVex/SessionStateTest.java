/*
 * Checks that SessionState serializes and parses back its version, session id, master secret,
 * cipher suites, compression methods and extensions from an offset. getVersions counts down from
 * the version field until extension 43 is set, and after that it gives that extension's list. An
 * empty state parses to empty arrays.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SessionStateTest {
	@Test
	void serializedStateParsesBackFromOffsetAndListsVersions() {
		SessionState state = new SessionState();
		state.version = 0x0302;
		state.sessionId = RandomBytes.generate(32);
		state.masterSecret = RandomBytes.generate(48);
		state.cipherSuites = new int[] {0x1301, 0xC02F};
		state.compressionMethods = new byte[] {0, 1};
		// With no extension, the list runs down from 0x0302 to 0x0300.
		assertArrayEquals(new int[] {0x0302, 0x0301, 0x0300}, state.getVersions());
		// Extension 43's data is a one-byte length of 4, then two 2-byte versions: 0x0304 and
		// 0x0303.
		state.extensions.getExtension(43, true).data = new byte[] {4, 3, 4, 3, 3};

		byte[] bytes = state.serialize();
		// Five leading and four trailing bytes, so parse must start at the offset and stop at the
		// state's end.
		byte[] buffer = new byte[bytes.length + 9];
		System.arraycopy(bytes, 0, buffer, 5, bytes.length);
		int[] offset = {5};
		SessionState read = new SessionState();
		read.parse(buffer, offset);

		assertEquals(5 + bytes.length, offset[0]);
		assertEquals(state.version, read.version);
		assertArrayEquals(state.sessionId, read.sessionId);
		assertArrayEquals(state.masterSecret, read.masterSecret);
		assertArrayEquals(state.cipherSuites, read.cipherSuites);
		assertArrayEquals(state.compressionMethods, read.compressionMethods);
		assertArrayEquals(state.extensions.toByteArray(), read.extensions.toByteArray());
		assertArrayEquals(new int[] {0x0304, 0x0303}, read.getVersions());

		offset[0] = 0;
		read.parse(new SessionState().serialize(), offset);
		// The sum would throw if any of these arrays were null, so an empty state must give
		// zero-length arrays.
		assertEquals(0, read.sessionId.length + read.masterSecret.length + read.cipherSuites.length);
	}
}
