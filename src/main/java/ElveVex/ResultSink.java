/*
 * Describes one result column: its table, name, SQL type name, size, and a JDBC type code derived
 * from the type name. It also carries case-insensitive string properties such as label, hidden,
 * readonly and required. Most getters read those properties with defaults; for example, the label
 * falls back to the column name and the protocol to REST. copy builds a new column with the same
 * fields and its own copy of the properties.
 */
package ElveVex;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

public class ResultSink {
	/**
	 * Both fields are public and mutable; PayPalHelper.applyResponse widens size to fit response
	 * values.
	 */
	public int dataType;
	public int size;
	private final String tableName;
	private final String name;
	private final String typeName;
	private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ResultSink(String tableName, String name, String typeName, int size) {
		this.tableName = tableName;
		this.name = name;
		this.typeName = typeName;
		this.size = size;
		this.dataType = sqlType(typeName);
	}

	/**
	 * TEXT maps to LONGVARCHAR. Other names are uppercased and looked up in JDBCType, so integer
	 * gives Types.INTEGER. Unknown names and null fall back to VARCHAR, because their
	 * RuntimeException is caught.
	 */
	static int sqlType(String typeName) {
		if ("TEXT".equalsIgnoreCase(typeName)) {
			return Types.LONGVARCHAR;
		}
		try {
			return JDBCType.valueOf(typeName.toUpperCase()).getVendorTypeNumber();
		}
		catch (RuntimeException e) {
			return Types.VARCHAR;
		}
	}

	/**
	 * The mode argument is not read, and the copy gets its own property map rather than sharing
	 * the source's.
	 */
	public static ResultSink copy(ResultSink column, int mode) {
		return column.copyInto(new ResultSink(column.tableName, column.name, column.typeName, column.size));
	}

	/**
	 * Returns the copy with its own static type, so a subclass can copy properties into an
	 * instance of itself.
	 */
	protected <T extends ResultSink> T copyInto(T copy) {
		((ResultSink) copy).properties.putAll(properties);
		return copy;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public String getAttribute(String name) {
		return getProperty(name);
	}

	public String getName() {
		return name;
	}

	public String getColumnName() {
		return name;
	}

	public String getLabel() {
		return StringUtils.coalesce(getProperty("label"), name);
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableAlias() {
		return getProperty("tablealias");
	}

	public String getCatalogName() {
		return getProperty("catalogname");
	}

	public String getSchemaName() {
		return getProperty("schemaname");
	}

	public String getProtocol() {
		return StringUtils.coalesce(getProperty("protocol"), "REST");
	}

	public int getType() {
		return dataType;
	}

	public int getDataType() {
		return dataType;
	}

	public String getSqlType() {
		return typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getPrecision() {
		return size;
	}

	public boolean isHidden() {
		return StringUtils.toBoolean(getProperty("hidden"), false);
	}

	public boolean isReadOnly() {
		return StringUtils.toBoolean(getProperty("readonly"), false);
	}

	public boolean isWritable() {
		return !isReadOnly();
	}

	/**
	 * A column is nullable unless its required property is true.
	 */
	public boolean isNullable() {
		return !StringUtils.toBoolean(getProperty("required"), false);
	}

	/**
	 * Only the five numeric codes listed count as signed; BIT, BOOLEAN and text types do not.
	 */
	public boolean isSigned() {
		return dataType == Types.INTEGER || dataType == Types.BIGINT || dataType == Types.DECIMAL || dataType == Types.DOUBLE || dataType == Types.FLOAT;
	}

	public boolean isCaseSensitive() {
		return false;
	}

	public boolean requiresJson() {
		return StringUtils.toBoolean(getProperty("other:requiresjson"), false);
	}
}
