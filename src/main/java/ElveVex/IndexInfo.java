/*
 * Record describing one index column: catalog, schema, table, index name, uniqueness, ordering and
 * extra details.
 */
package ElveVex;

import java.util.Map;

record IndexInfo(String catalogName, String schemaName, String tableName, String indexName, String columnName, boolean unique,
		boolean primary, int type, String sortOrder, int index, Map<String, String> extraInfo) {
}
