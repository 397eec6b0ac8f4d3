/*
 * Holds one session's saved parameters and converts them to and from a length-prefixed byte
 * layout. The layout is a 16-bit version, a session id and a master secret each with a one-byte
 * length, a cipher-suite list whose 16-bit prefix counts bytes, a compression list with a one-byte
 * count, and then an extension list. parse and serialize walk these fields in the same order.
 * getVersions takes the versions from extension 43 when it is present and otherwise derives them
 * from the stored version.
 */
package ElveVex;

class SessionState {

	public int version = 0;
	public byte[] sessionId = Constants.EMPTY_BYTE_ARRAY;
	public byte[] masterSecret = Constants.EMPTY_BYTE_ARRAY;
	public int[] cipherSuites = new int[0];
	public byte[] compressionMethods = Constants.EMPTY_BYTE_ARRAY;
	public ExtensionList extensions = new ExtensionList();
	public byte[] ticket = Constants.EMPTY_BYTE_ARRAY;
	/**
	 * offset is a one-element in/out array. Reading starts at offset[0], and at the end it is
	 * advanced by the reader's position so that a following record can be parsed from the same
	 * buffer.
	 */
	public void parse(byte[] buffer, int[] offset) {
		ByteReader reader = new ByteReader(buffer, offset[0], buffer.length - offset[0]);
		int i;

		version = reader.readUInt16();

		sessionId = reader.readBytes(reader.readByte());

		masterSecret = reader.readBytes(reader.readByte());

		// The prefix counts bytes and each suite takes two, so a prefix of 6 yields 3 suites; an
		// odd prefix is rounded down.
		cipherSuites = new int[reader.readUInt16() / 2];
		for (i = 0; i < cipherSuites.length; i++) {
			cipherSuites[i] = reader.readUInt16();
		}

		compressionMethods = new byte[reader.readByte()];
		for (i = 0; i < compressionMethods.length; i++) {
			compressionMethods[i] = reader.readByte();
		}

		// Extensions are optional; with fewer than two bytes left, the list keeps whatever it held
		// before.
		if (reader.remaining() >= 2) {
			extensions.parse(reader);
		}

		offset[0] += reader.position();
	}

	/**
	 * Serialize session state to byte array
	 */
	public byte[] serialize() {
		ByteReader writer = new ByteReader();

		writer.writeUInt16(version);

		writer.writeUInt8(sessionId.length);
		writer.writeBytes(sessionId);
		// A null or empty master secret is written as a zero length followed by no bytes.
		if (masterSecret != null && masterSecret.length > 0) {
			writer.writeUInt8(masterSecret.length);
			writer.writeBytes(masterSecret);
		} else {
			writer.writeUInt8(0);
		}

		// The length is written in bytes, twice the suite count, matching the halving done in
		// parse.
		writer.writeUInt16(cipherSuites.length * 2);
		for (int i = 0; i < cipherSuites.length; i++) {
			writer.writeUInt16(cipherSuites[i]);
		}

		writer.writeUInt8(compressionMethods.length);
		for (int i = 0; i < compressionMethods.length; i++) {
			writer.writeByte(compressionMethods[i]);
		}

		// The extension encoding is appended as toByteArray produces it, with no length written by
		// this method.
		writer.writeBytes(extensions.toByteArray());

		return writer.toByteArray();
	}

	public int[] getVersions() {
		// extension type 43 lists the supported versions
		Extension extension = extensions.find(43);
		if (extension != null) {
			return extension.getValues();
		} else if (version >= 0x0303) {
			return new int[] {0x0303, 0x0302, 0x0301, 0x0300};
		} else if (version == 0x0302) {
			return new int[] {0x0302, 0x0301, 0x0300};
		} else if (version == 0x0301) {
			return new int[] {0x0301, 0x0300};
		} else if (version == 0x0300) {
			return new int[] {0x0300};
		} else {
			return new int[0];
		}
	}
}
