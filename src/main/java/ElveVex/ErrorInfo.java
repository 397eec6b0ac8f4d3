/*
 * Error details built through Builder, which sets fields on a single instance. build returns that
 * same instance, so later Builder calls still change it, and properties starts as an empty map.
 */
package ElveVex;

import java.util.HashMap;
import java.util.Map;

class ErrorInfo {
	String message;
	int code;
	ErrorType type;
	Map<String, String> properties = new HashMap<String, String>();

	static class Builder {
		private final ErrorInfo info = new ErrorInfo();

		Builder type(ErrorType type) {
			info.type = type;
			return this;
		}

		Builder code(int code) {
			info.code = code;
			return this;
		}

		Builder property(String name, String value) {
			info.properties.put(name, value);
			return this;
		}

		Builder message(String message) {
			info.message = message;
			return this;
		}

		ErrorInfo build() {
			return info;
		}
	}
}
