/*
 * Integer type codes; JsonBuilder.add maps ARRAY to parsed JSON, DEFAULT to text and the rest to
 * AUTO.
 */
package ElveVex;

public class DataType {
	public static final int DEFAULT = 0;
	public static final int ARRAY = 1;
	public static final int NUMBER = 2;
	public static final int BOOLEAN = 3;
}
