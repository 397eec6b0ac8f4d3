/*
 * Mutable name and value pair used as a filter.
 */
package ElveVex;

public class Filter {
	public String name;
	public String value;

	public Filter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
