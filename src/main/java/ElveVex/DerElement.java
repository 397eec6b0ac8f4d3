/*
 * Base for DER structures. parse reads one tag-length-value element, checks its tag against the
 * tag field and hands the contents to parseRecords. Subclasses write their records back through
 * writeRecords.
 */
package ElveVex;

import java.nio.BufferUnderflowException;

abstract class DerElement {
	public int tag;

	/**
	 * Errors become ValueException code 1 for truncated input and 2 for a wrong tag. The returned
	 * offset points just past the element.
	 */
	public int parse(byte[] data, int offset) {
		SequenceItem element = new SequenceItem();
		try {
			offset = element.parse(data, offset);
			if (element.tag != tag) {
				throw new ValueException(2, "Unexpected DER tag " + element.tag);
			}
			parseRecords(element.value, 0);
		} catch (BufferUnderflowException e) {
			throw new ValueException(e, 1, "Truncated DER element");
		}
		return offset;
	}

	protected abstract int parseRecords(byte[] data, int offset);

	/**
	 * Throws code 3 unless the contents were consumed exactly to their end.
	 */
	protected int finishParse(byte[] data, int offset) {
		if (offset != data.length) {
			throw new ValueException(3, "DER contents overrun");
		}
		return offset;
	}

	public abstract void writeRecords(DerWriter writer) throws ValueException;
}
