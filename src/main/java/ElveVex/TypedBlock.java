/*
 * Holds a block type number that subclasses read through the protected field.
 */
package ElveVex;

class TypedBlock {
	protected int blockType;

	public void setBlockType(int blockType) {
		this.blockType = blockType;
	}
}
