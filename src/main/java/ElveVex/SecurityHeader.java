/*
 * Header block that converts to and from bytes in the layout lifetime int, timestamp int, one
 * length byte plus key name, a short length plus key value, then the attributes; when disabled it
 * reads and writes nothing.
 */
package ElveVex;

class SecurityHeader
{
	public boolean enabled = true;
	public int lifetime = 604800;
	public int timestamp = 0;
	public byte[] keyName = Constants.EMPTY_BYTES;
	public byte[] keyValue = Constants.EMPTY_BYTES;
	public ExtensionList attributes = new ExtensionList();

	public SecurityHeader(boolean enabled)
	{
		this.enabled = enabled;
		// Starts with a timestamp built from four random bytes, which read replaces.
		this.timestamp = ByteConverter.readInt(RandomBytes.generate(4), 0, 4);
	}

	public void setAttribute(int value)
	{
		this.attributes.getExtension(42, true).setIntValue(value);
	}

	/**
	 * offset is a one-element in/out cursor: reading starts at offset[0], which then advances by
	 * the bytes consumed and stays put when disabled.
	 */
	public void read(byte[] data, int[] offset)
	{
		ByteReader reader = new ByteReader(data, offset[0], data.length - offset[0]);

		if(this.enabled)
		{
			this.lifetime = reader.readInt();
			this.timestamp = reader.readInt();
	
			byte keyNameLength = reader.readByte();
			if(keyNameLength > 0)
				this.keyName = reader.readBytes(keyNameLength);

			this.keyValue = reader.readBytes(reader.readShort());
			this.attributes.read(reader);
		}

		offset[0] += reader.getOffset();
	}

	public byte[] toBytes()
	{
		ByteReader writer = new ByteReader();
		
		if(this.enabled)
		{
			writer.writeInt(this.lifetime);
			writer.writeInt(this.timestamp);
	
			writer.writeByte(this.keyName.length);
			if(this.keyName.length > 0)
				writer.writeBytes(this.keyName);

			writer.writeShort(this.keyValue.length);
			writer.writeBytes(this.keyValue);
	
			writer.writeBytes(this.attributes.toBytes());
		}

		return writer.toByteArray();
	}
}
