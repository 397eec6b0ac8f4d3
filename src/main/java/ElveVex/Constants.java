/*
 * Shared empty byte array, reachable under two names for the same instance.
 */
package ElveVex;

class Constants {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final byte[] EMPTY_BYTE_ARRAY = EMPTY_BYTES;
}
