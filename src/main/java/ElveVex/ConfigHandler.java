/*
 * Callbacks for walking a sectioned configuration: section start and end around tags and values.
 */
package ElveVex;

public interface ConfigHandler {

	void startSection(String name);

	void endSection();

	void onTag(String name);

	void onValue(String value);
}
