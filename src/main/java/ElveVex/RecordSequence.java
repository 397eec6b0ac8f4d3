/*
 * A DER SEQUENCE element (tag 0x30) that parses consecutive SequenceItem entries until the data
 * ends and writes them back wrapped in its tag.
 */
package ElveVex;

import java.util.Vector;

class RecordSequence extends DerElement {

	
	Vector	records	= new Vector();

	
	public RecordSequence() {

		super();
		tag = 0x30;
	}

	
	@Override
	protected int parseRecords(byte[] data, int offset) {

		// Consumes every remaining byte of data, not a length-bounded part. Each item's parse
		// returns the next offset.
		while (offset < data.length) {
			SequenceItem item = new SequenceItem();
			offset = item.parse(data, offset);
			records.add(item);
		}
		return finishParse(data, offset);
	}

	
	@Override
	public void writeRecords(DerWriter writer) throws ValueException {

		DerWriter contents = new DerWriter();
		int i;
		for (i = 0; i < records.size(); i++) {
			((SequenceItem) records.get(i)).write(contents);
		}
		// Items are encoded into a separate writer first so that the tag can wrap the complete
		// contents.
		contents.wrap(tag);
		writer.write(contents.toByteArray());
	}
}
