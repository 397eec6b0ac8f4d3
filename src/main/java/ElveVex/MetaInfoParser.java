/*
 * Parses semicolon-separated name=value pairs into an ordered map, trimming both parts. For "a=1;
 * b = x=y" it yields a mapped to 1 and b mapped to x=y.
 */
package ElveVex;

import java.util.LinkedHashMap;
import java.util.Map;

class MetaInfoParser {

	public Map<String, String> parse(String text) {

		Map<String, String> values = new LinkedHashMap<String, String>();
		if (StringUtils.isNullOrEmpty(text)) {
			return values;
		}
		for (String pair : text.split(";")) {
			int at = pair.indexOf('=');
			// Pairs with no = or with = at position 0 are skipped. A repeated name keeps its last
			// value.
			if (at > 0) {
				values.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
			}
		}
		return values;
	}
}
