/*
 * Builds a TypedValue whose index, type flag and level start at fixed values.
 */
package ElveVex;

class DefaultParams extends TypedValue
{
	public DefaultParams()
	{
		setIndexAndTypeFlag(23, 4, false);
		this.level = 3;
	}
}
