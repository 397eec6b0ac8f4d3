package ElveVex;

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


		deleteStatement = createDelete((String[]) null, (Object[]) null);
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


	public IndexInfo[] readIndexRows(ExecutionResult res) throws Exception {

		IndexInfoList rows = new IndexInfoList();
		MetaInfoParser cachedMetaInfoParser = new MetaInfoParser();
		boolean first = true;
		while (res.next()) {
			if (first) {
				checkCreateTime(res.getValue(11, 0x5D));
				first = false;
			}


			int index = (Integer) res.getValue(0, 4);
			String catalogName = (String) res.getValue(1, 12);
			String schemaName = (String) res.getValue(2, 12);
			String tableName = (String) res.getValue(3, 12);
			String columnName = (String) res.getValue(4, 12);
			String indexName = (String) res.getValue(5, 12);
			String sortOrder = (String) res.getValue(6, 12);
			boolean unique = ((Boolean) res.getValue(7, 16)).booleanValue();
			boolean primary = ((Boolean) res.getValue(8, 16)).booleanValue();
			int type = ((Integer) res.getValue(9, 4)).intValue();
			String configData = (String) res.getValue(10, 12);

			IndexInfo info = new IndexInfo(catalogName, schemaName, tableName, indexName, columnName, unique, primary, type, sortOrder, index,
			                                     cachedMetaInfoParser.parse(configData));
			rows.add(info);
		}
		return rows.toArray();
	}
}
