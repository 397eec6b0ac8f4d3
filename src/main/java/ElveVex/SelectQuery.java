/*
 * Select statement holding a table name, a list of output specs and an optional WHERE expression,
 * with a copy method and a clone.
 */
package ElveVex;

public class SelectQuery extends Statement implements Cloneable {
	protected String tableName;
	protected SelectList<QuerySpec> selectList = new SelectList<QuerySpec>();
	protected Expression where;

	public String getTableName() {
		return tableName;
	}

	public SelectList<QuerySpec> getSelectList() {
		return selectList;
	}

	public Expression getWhere() {
		return where;
	}

	/**
	 * The select list and WHERE are shared rather than copied, so changes through either statement
	 * affect both.
	 */
	public void copyPropertiesFrom(SelectQuery other) {
		tableName = other.tableName;
		selectList = other.selectList;
		where = other.where;
	}

	@Override
	public Object clone() {
		// Relies on Statement's clone and rethrows CloneNotSupportedException unchecked.
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
