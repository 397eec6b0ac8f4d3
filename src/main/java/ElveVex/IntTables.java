/*
 * Holds two public int arrays of sixteen slots each, zero-filled when constructed.
 */
package ElveVex;

class IntTables
{
	public int[] lengths = new int[16];
	public int[] offsets = new int[16];
}
