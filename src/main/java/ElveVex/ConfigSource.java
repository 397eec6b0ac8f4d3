/*
 * Declares a configuration source with bulk listing, keyed reads with or without defaults, and
 * reset.
 */
package ElveVex;

import java.util.Hashtable;
import java.util.List;

public interface ConfigSource {


	Hashtable<String, String> getProperties() throws Exception;


	List<String> listNames() throws Exception;


	String getFormat();


	String readValue(String key, boolean secure) throws Exception;


	boolean hasKey(String key);


	String lookup(String key, String defaultValue);


	void reset();
}
