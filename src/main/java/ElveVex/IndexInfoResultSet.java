/*
 * Defines a metadata cache table of index descriptions with fifteen columns, prepares select,
 * delete and insert statements over it, and turns selected rows back into IndexInfo objects. The
 * insert binds thirteen positional parameters, @p0 to @p12, and fills the last two columns with
 * the inherited version and edition values. readIndexRows depends on the select's column order,
 * because it reads each field by position.
 */
package ElveVex;

import java.sql.Types;

class IndexInfoResultSet extends MetadataTable {
	public IndexInfoResultSet(QueryNode source) {

		init(source, 0xF);
		columns.add(column("Index", "INTEGER", null));
		columns.add(column("Ordinal", "INTEGER", null));
		columns.add(column("CatalogName", "VARCHAR", "512"));
		columns.add(column("SchemaName", "VARCHAR", "512"));
		columns.add(column("TableName", "VARCHAR", "512"));
		columns.add(column("ColumnName", "VARCHAR", "512"));
		columns.add(column("IndexName", "VARCHAR", "512"));
		columns.add(column("SortOrder", "VARCHAR", "20"));
		columns.add(column("IsUnique", "BIT", null));
		columns.add(column("IsPrimary", "BIT", null));
		columns.add(column("Type", "INTEGER", null));
		columns.add(column("ExtraInfo", "TEXT", "10000"));
		columns.add(column("CreateTime", "TIMESTAMP", null));
		columns.add(column("Version", "VARCHAR", "50"));
		columns.add(column("Edition", "VARCHAR", "50"));
		// The select lists every column except Index, so result positions start at Ordinal (0) and
		// reach CreateTime at 11.
		selectStatement = createSelect(new String[] {
			                   "Ordinal",
			                   "CatalogName",
			                   "SchemaName",
			                   "TableName",
			                   "ColumnName",
			                   "IndexName",
			                   "SortOrder",
			                   "IsUnique",
			                   "IsPrimary",
			                   "Type",
			                   "ExtraInfo",
			                   "CreateTime",
			                   "Version",
			                   "Edition"
		                   }, null, null, new String[] {
			"Index"
		});


		deleteStatement = createDelete(null, null);
		insertStatement = createInsert(new String[] {
			                   "Index",
			                   "Ordinal",
			                   "CatalogName",
			                   "SchemaName",
			                   "TableName",
			                   "ColumnName",
			                   "IndexName",
			                   "SortOrder",
			                   "IsUnique",
			                   "IsPrimary",
			                   "Type",
			                   "ExtraInfo",
			                   "CreateTime",
			                   "Version",
			                   "Edition"
		                   }, new Object[] {
			new SqlNode("@p0"), new SqlNode("@p1"), new SqlNode("@p2"), new SqlNode("@p3"), new SqlNode("@p4"),
			new SqlNode("@p5"), new SqlNode("@p6"), new SqlNode("@p7"), new SqlNode("@p8"), new SqlNode("@p9"),
			new SqlNode("@p10"), new SqlNode("@p11"), new SqlNode("@p12"), version, edition
		});
	}


	/**
	 * Walks the result to its end. Only the first row's CreateTime goes to checkCreateTime, and
	 * Version and Edition (positions 12 and 13) are never read. Each ExtraInfo value passes
	 * through MetaInfoParser before the IndexInfo is built.
	 */
	public IndexInfo[] readIndexRows(ExecutionResult res) throws Exception {

		IndexInfoList rows = new IndexInfoList();
		MetaInfoParser parser = new MetaInfoParser();
		boolean first = true;
		while (res.next()) {
			if (first) {
				checkCreateTime(res.getValue(11, Types.TIMESTAMP));
				first = false;
			}


			// Position 0 holds Ordinal, not the Index column, and IndexInfo receives this value as
			// its index.
			int index = (Integer) res.getValue(0, Types.INTEGER);
			String catalogName = (String) res.getValue(1, Types.VARCHAR);
			String schemaName = (String) res.getValue(2, Types.VARCHAR);
			String tableName = (String) res.getValue(3, Types.VARCHAR);
			String columnName = (String) res.getValue(4, Types.VARCHAR);
			String indexName = (String) res.getValue(5, Types.VARCHAR);
			String sortOrder = (String) res.getValue(6, Types.VARCHAR);
			// These values are unboxed directly, so a null IsUnique, IsPrimary or Type throws
			// NullPointerException.
			boolean unique = ((Boolean) res.getValue(7, Types.BOOLEAN)).booleanValue();
			boolean primary = ((Boolean) res.getValue(8, Types.BOOLEAN)).booleanValue();
			int type = ((Integer) res.getValue(9, Types.INTEGER)).intValue();
			String extraInfo = (String) res.getValue(10, Types.VARCHAR);

			IndexInfo info = new IndexInfo(catalogName, schemaName, tableName, indexName, columnName, unique, primary, type, sortOrder, index,
			                                     parser.parse(extraInfo));
			rows.add(info);
		}
		return rows.toArray();
	}
}
