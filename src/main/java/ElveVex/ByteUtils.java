package ElveVex;

class ByteUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static void decodeText(BufferWriter out, byte[] bytes, int offset, int length) {
		out.append(new String(bytes, offset, length, java.nio.charset.StandardCharsets.UTF_8));
	}

	public static void formatTime(long time, String pattern, BufferWriter out) {
		out.append(java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.ENGLISH)
				.withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochMilli(time)));
	}

	public static long defaultTime() {
		return 0L;
	}

	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	public static void copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int length) {
		System.arraycopy(source, sourceOffset, target, targetOffset, length);
	}

	public static void appendHex(byte[] bytes, int length, BufferWriter text) {
		for (int i = 0; i < length && i < bytes.length; i++) {
			text.append(HEX[(bytes[i] >> 4) & 0xF]);
			text.append(HEX[bytes[i] & 0xF]);
		}
	}
}
