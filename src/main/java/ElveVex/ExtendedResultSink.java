/*
 * ResultSink subclass whose copy builds a new sink with the same table, name, type name and
 * precision, then passes it to the source column's copyInto.
 */
package ElveVex;

public class ExtendedResultSink extends ResultSink {
	public ExtendedResultSink(String tableName, String name, String typeName, int size) {
		super(tableName, name, typeName, size);
	}

	public static ExtendedResultSink copy(ExtendedResultSink column, int mode) {
		return column.copyInto(new ExtendedResultSink(column.getTableName(), column.getName(), column.getTypeName(), column.getPrecision()));
	}
}
