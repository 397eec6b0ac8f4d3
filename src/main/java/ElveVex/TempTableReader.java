package ElveVex;

class TempTableReader {
	public static DataRow[] readRows(QueryFilter filter, String table, String where, String orderBy, boolean keep, boolean distinct) {
		return filter.removeRows(table).toArray(new DataRow[0]);
	}
}
