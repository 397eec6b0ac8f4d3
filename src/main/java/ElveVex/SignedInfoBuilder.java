/*
 * Collects the parts of a signature description in separate BufferWriters, together with a
 * reference list and a key collection. The constructor and clear() both go through reset(false). A
 * new or cleared builder therefore has empty buffers, "C14N" and "RSA-SHA1" as its method names,
 * no references or keys, and hasSignature false.
 */
package ElveVex;

import java.util.Vector;

class SignedInfoBuilder extends SignatureInfoBase
{
	private BufferWriter template = new BufferWriter();
	public BufferWriter canonicalized = new BufferWriter();
	public BufferWriter canonicalizationMethod = new BufferWriter();
	public BufferWriter signatureMethod = new BufferWriter();
	public BufferWriter digestMethods = new BufferWriter();
	public BufferWriter transforms = new BufferWriter();
	public BufferWriter keyInfo = new BufferWriter();
	public BufferWriter signatureValue = new BufferWriter();
	public boolean hasSignature;
	public Vector references = new Vector();
	public KeyCollection keys = new KeyCollection();

	public SignedInfoBuilder()
	{
		this.clear();
	}

	@Override
	public void clear()
	{
		this.reset(false);
	}

	/**
	 * With keepKeys true, only the key collection survives; everything else listed here is reset
	 * either way. Neither template nor keyInfo is touched here.
	 */
	public void reset(boolean keepKeys)
	{
		this.canonicalized.clear();
		this.canonicalizationMethod.setString("C14N");
		this.signatureMethod.setString("RSA-SHA1");
		this.digestMethods.clear();
		this.transforms.clear();
		this.references.clear();
		this.signatureValue.clear();

		if(!keepKeys)
			this.keys.clear();

		this.hasSignature = false;
	}
}
