/*
 * Settings that also record the name of the table they belong to.
 */
package ElveVex;

public class Options extends Settings {
	private final String tableName;

	public Options(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
