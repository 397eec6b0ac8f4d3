/*
 * How JsonBuilder.put treats a value: STRING keeps the text, OBJECT parses it as JSON, and AUTO
 * parses only numbers and booleans.
 */
package ElveVex;

public enum JsonValueType {
	AUTO, OBJECT, STRING
}
