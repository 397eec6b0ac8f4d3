/*
 * A typed block whose type code is set to 7 when constructed.
 */
package ElveVex;

class DefaultBlock extends TypedBlock {
	public DefaultBlock() {
		setBlockType(7);
	}
}
