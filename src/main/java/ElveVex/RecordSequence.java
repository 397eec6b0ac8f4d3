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

		while (offset < data.length) {
			SequenceItem r = new SequenceItem();
			offset = r.parse(data, offset);
			records.add(r);
		}
		return finishParse(data, offset);
	}

	
	@Override
	public void writeRecords(DerWriter sc) throws ValueException {

		DerWriter sc1 = new DerWriter();
		int i;
		for (i = 0; i < records.size(); i++) {
			((SequenceItem) records.get(i)).write(sc1);
		}
		sc1.wrap(tag);
		sc.write(sc1.toByteArray());
	}
}
