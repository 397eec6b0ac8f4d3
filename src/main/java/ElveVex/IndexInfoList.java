/*
 * List of IndexInfo whose toArray returns a typed IndexInfo array.
 */
package ElveVex;

import java.util.ArrayList;

class IndexInfoList extends ArrayList<IndexInfo> {

	@Override
	public IndexInfo[] toArray() {

		return toArray(new IndexInfo[size()]);
	}
}
