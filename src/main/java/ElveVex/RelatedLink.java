/*
 * Describes a child column tied to a parent table column, with an optional row limit parsed from
 * text such as LIMIT 10.
 */
package ElveVex;

public class RelatedLink {
	final String column;
	final String parentTable;
	final String parentColumn;
	final int limit;

	public RelatedLink(String column, String parentTable, String parentColumn) {
		this(column, parentTable, parentColumn, "");
	}

	public RelatedLink(String column, String parentTable, String parentColumn, String extra) {
		this.column = column;
		this.parentTable = parentTable;
		this.parentColumn = parentColumn;
		// A leading LIMIT keyword and its spaces are stripped case-insensitively before parsing,
		// so limit 25 gives 25. The text is parsed with -1 as the fallback.
		this.limit = StringUtils.toInt(extra.replaceFirst("(?i)^\\s*limit\\s+", ""), -1);
	}
}
