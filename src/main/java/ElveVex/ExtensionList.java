/*
 * List of extensions stored as a block: a 2-byte total length, then entries of a 2-byte type, a
 * 2-byte data length and the data.
 */
package ElveVex;

import java.util.ArrayList;

class ExtensionList extends ArrayList<Extension> {
	public void parse(ByteReader reader) {
		// Clearing first makes parse replace earlier contents rather than append to them.
		clear();
		byte[] entries = reader.readBytes(reader.readUInt16());
		ByteReader list = new ByteReader(entries, 0, entries.length);
		while (list.remaining() > 0) {
			Extension extension = new Extension(list.readUInt16());
			extension.data = list.readBytes(list.readUInt16());
			add(extension);
		}
	}

	public void read(ByteReader reader) {
		parse(reader);
	}

	/**
	 * Writes the same layout parse reads. One extension with 3 data bytes takes 7 entry bytes,
	 * making a 9-byte result.
	 */
	public byte[] toByteArray() {
		ByteReader entries = new ByteReader();
		for (Extension extension : this) {
			entries.writeUInt16(extension.type);
			entries.writeUInt16(extension.data.length);
			entries.writeBytes(extension.data);
		}
		ByteReader writer = new ByteReader();
		writer.writeUInt16(entries.size());
		writer.writeBytes(entries.toByteArray());
		return writer.toByteArray();
	}

	public byte[] toBytes() {
		return toByteArray();
	}

	public Extension find(int type) {
		return getExtension(type, false);
	}

	/**
	 * Returns the first extension of that type. If none exists, create appends a new one with
	 * empty data; otherwise null is returned.
	 */
	public Extension getExtension(int type, boolean create) {
		for (Extension extension : this) {
			if (extension.type == type) {
				return extension;
			}
		}
		if (!create) {
			return null;
		}
		Extension extension = new Extension(type);
		add(extension);
		return extension;
	}
}
