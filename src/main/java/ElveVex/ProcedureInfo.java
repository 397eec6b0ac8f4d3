/*
 * Describes one stored procedure or function as four named values, read by column name or through
 * typed getters.
 */
package ElveVex;

import java.util.Map;
import java.util.TreeMap;

public class ProcedureInfo {
	/**
	 * Case-insensitive keys let getValue("procedurename") find ProcedureName; unknown columns give
	 * null.
	 */
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ProcedureInfo(String catalogName, String schemaName, String procedureName, String procedureType) {
		values.put("CatalogName", catalogName);
		values.put("SchemaName", schemaName);
		values.put("ProcedureName", procedureName);
		values.put("ProcedureType", procedureType);
	}

	public String getValue(String column) {
		return values.get(column);
	}

	public String getCatalogName() {
		return getValue("CatalogName");
	}

	public String getSchemaName() {
		return getValue("SchemaName");
	}

	public String getProcedureName() {
		return getValue("ProcedureName");
	}

	public String getProcedureType() {
		return getValue("ProcedureType");
	}

	public boolean isFunction() {
		// Any type other than FUNCTION, compared ignoring case, makes this false.
		return "FUNCTION".equalsIgnoreCase(getProcedureType());
	}
}
