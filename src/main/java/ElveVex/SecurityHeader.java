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
		this.timestamp = ByteConverter.readInt(RandomBytes.generate(4), 0, 4);
	}

	public void setAttribute(int value)
	{
		this.attributes.getExtension(42, true).setIntValue(value);
	}

	public void read(byte[] data, int[] offset)
	{
		ByteReader reader = new ByteReader(data, offset[0], data.length - offset[0]);

		if(this.enabled)
		{
			this.lifetime = reader.readInt();
			this.timestamp = reader.readInt();
	
			byte required = reader.readByte();
			if(required > 0)
				this.keyName = reader.readBytes(required);

			this.keyValue = reader.readBytes(reader.readShort());
			this.attributes.read(reader);
		}

		offset[0] += reader.getOffset();
	}

	public byte[] toBytes()
	{
		ByteReader extension = new ByteReader();
		
		if(this.enabled)
		{
			extension.writeInt(this.lifetime);
			extension.writeInt(this.timestamp);
	
			extension.writeByte(this.keyName.length);
			if(this.keyName.length > 0)
				extension.writeBytes(this.keyName);

			extension.writeShort(this.keyValue.length);
			extension.writeBytes(this.keyValue);
	
			byte[] attributes = this.attributes.toBytes();
			extension.writeBytes(attributes);
		}

		return extension.toByteArray();
	}
}
