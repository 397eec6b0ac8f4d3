/*
 * Collects static helpers for UTF-8 decoding, UTC time formatting, hex output, coded error
 * messages and cipher setup. createCipher checks an algorithm number against the key and IV sizes
 * before building an AES feedback cipher.
 */
package ElveVex;

class ByteUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static void decodeText(BufferWriter out, byte[] bytes, int offset, int length) {
		out.append(new String(bytes, offset, length, java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Formats in UTC with English names, so output does not depend on the host's zone or locale.
	 */
	public static void formatTime(long time, String pattern, BufferWriter out) {
		out.append(java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.ENGLISH)
				.withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochMilli(time)));
	}

	public static long defaultTime() {
		return 0L;
	}

	public static int blockBits(int algorithm) {
		// Only algorithms 7 to 9 pass, all with 128-bit blocks; any other number throws
		// ValueException with code 131.
		if (algorithm < 7 || algorithm > 9) {
			throw new ValueException(131, errorMessage(131));
		}
		return 128;
	}

	public static BlockCipher createCipher(int algorithm, byte[] key, byte[] iv, boolean decrypting, int mode, int padding)
			throws java.security.GeneralSecurityException {
		// The IV must be 16 bytes and the key 16 + (algorithm - 7) * 8 bytes, so algorithm 8 needs
		// 24 and algorithm 9 needs 32.
		if (blockBits(algorithm) != iv.length * 8 || key.length != 16 + (algorithm - 7) * 8) {
			throw new java.security.InvalidKeyException("The key or IV does not fit the cipher.");
		}
		// The algorithm number only fixes the key length; the cipher built is AES in each case.
		return new BlockCipher("AES", key, iv);
	}

	public static void appendRandom(BufferWriter out, int count) {
		out.append(RandomBytes.generate(count), count);
	}

	public static String errorMessage(int code) {
		return switch (code) {
			case 113 -> "No output is available.";
			case 123 -> "Unable to process the data.";
			case 130 -> "Unable to initialize the cipher.";
			case 131 -> "Unsupported cipher algorithm.";
			// Unknown codes get a generic message with the number, for example Error 999.
			default -> "Error " + code + ".";
		};
	}

	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	public static void copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
		System.arraycopy(source, sourceOffset, target, targetOffset, length);
	}

	public static void appendHex(byte[] bytes, int length, BufferWriter text) {
		for (int i = 0; i < length && i < bytes.length; i++) {
			// Each byte becomes two uppercase hex digits, high nibble first; output stops at
			// length or the array end, whichever comes first.
			text.append(HEX[(bytes[i] >> 4) & 0xF]);
			text.append(HEX[bytes[i] & 0xF]);
		}
	}
}
