/*
 * Signs a user ID with a freshly generated RSA key through Bouncy Castle, removes the OpenPGP
 * packet header, and passes the signature body to SignedUserId to test verification, ordering and
 * cloning. The key pair is made once before all tests, and its public-key packet body is loaded
 * into the shared RawPublicKey that verify receives. A signed ID verifies with that key, and
 * verify fails with code 119 once the ID text changes.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SignedUserIdTest {
	private static final String ID = "Alice <alice@example.org>";
	private static PGPKeyPair keys;
	/**
	 * Filled once by makeKey with the public-key packet body, without its header, and shared by
	 * every test.
	 */
	private static final RawPublicKey key = new RawPublicKey();

	@BeforeAll
	static void makeKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, generator.generateKeyPair(), new Date());
		byte[] body = keys.getPublicKey().getPublicKeyPacket().getEncodedContents();
		key.setBytes(body, body.length);
	}

	/**
	 * Builds a positive certification of ID over the shared key with the given hash algorithm and
	 * a fixed creation time, and returns it as a SignaturePacket holding only the packet body.
	 */
	private static SignaturePacket certify(long time, int hash) throws Exception {
		PGPSignatureGenerator generator = new PGPSignatureGenerator(
				new JcaPGPContentSignerBuilder(PublicKeyAlgorithmTags.RSA_GENERAL, hash));
		generator.init(PGPSignature.POSITIVE_CERTIFICATION, keys.getPrivateKey());
		PGPSignatureSubpacketGenerator hashed = new PGPSignatureSubpacketGenerator();
		// A fixed creation time lets the ordering test tell two signatures apart and check which
		// one comes first.
		hashed.setSignatureCreationTime(false, new Date(time));
		generator.setHashedSubpackets(hashed.generate());
		byte[] packet = generator.generateCertification(ID, keys.getPublicKey()).getEncoded();
		// Masking with 0xFF turns signed Java bytes into 0 to 255, so the length comparisons below
		// work.
		int first = packet[0] & 0xFF, second = packet[1] & 0xFF;
		// Works out the OpenPGP header size. In the old format (bit 0x40 clear), the header is one
		// tag byte plus 1, 2 or 4 length bytes, chosen by the low two bits; for example, 0x89
		// gives 1 + 2 = 3. In the new format, a second byte below 192 means 2 header bytes, below
		// 224 means 3, and anything else means 6.
		int header = (first & 0x40) == 0 ? 1 + (1 << (first & 3)) : second < 192 ? 2 : second < 224 ? 3 : 6;
		SignaturePacket signature = new SignaturePacket();
		signature.setBytes(Arrays.copyOfRange(packet, header, packet.length), packet.length - header);
		return signature;
	}

	private static SignedUserId userId(String text) {
		UserIdPacket packet = new UserIdPacket();
		packet.setString(text);
		SignedUserId userId = new SignedUserId();
		userId.setUserId(packet);
		return userId;
	}

	@Test
	void verifiesSelfSignatureAndRejectsChangedUserId() throws Exception {
		SignedUserId userId = userId(ID);
		// An unsigned user ID does not throw when verify is given no key.
		userId.verify(null);
		for (int hash : new int[] { HashAlgorithmTags.SHA256, HashAlgorithmTags.SHA512 }) {
			SignedUserId signed = userId(ID);
			signed.setSignature(certify(1_700_000_000_000L, hash), 1);
			signed.verify(key);
			signed.verify(null);

			UserIdPacket changed = new UserIdPacket();
			changed.setString("Mallory <alice@example.org>");
			signed.setUserId(changed);
			// The signature still covers the old text, so verify must now reject the changed ID.
			OpenPgpException e = assertThrows(OpenPgpException.class, () -> signed.verify(key));
			assertEquals(119, e.getCode());
			assertEquals("UserId signature is not valid.", e.getMessage());
		}
	}

	@Test
	void keepsNewestSelfSignatureAndClonesDeeply() throws Exception {
		SignedUserId userId = userId(ID);
		userId.setSignature(certify(1_700_000_000_000L, HashAlgorithmTags.SHA256), 1);
		// The older signature is set second, so the newest-first order seen in the copy comes from
		// SignedUserId and not from the order of the calls.
		userId.setSignature(certify(1_600_000_000_000L, HashAlgorithmTags.SHA256), 1);
		SignedUserId copy = (SignedUserId) userId.clone();
		// Changing the original after cloning shows that the copy holds its own UserIdPacket, and
		// the copy still verifies below.
		userId.getUserId().setString("Other");

		Vector<SignaturePacket> signatures = new Vector<>();
		copy.collectSignatures(signatures);
		assertEquals(2, signatures.size());
		assertEquals(1_700_000_000_000L, signatures.get(0).getCreationTime());
		assertEquals(1_600_000_000_000L, signatures.get(1).getCreationTime());
		assertEquals(ID, copy.getUserIdString());
		copy.verify(key);
	}
}
