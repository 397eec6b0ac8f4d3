/*
 * Static string helpers that tolerate null input. Several names are aliases of one base check, and
 * every equality check ignores case. Parsing helpers return a caller-given fallback instead of
 * throwing. The last two routines write values into a Settings object.
 */
package ElveVex;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class StringUtils {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isEmpty(String value) {
		return isNullOrEmpty(value);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls count as equal, and a null against any string is unequal.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isEqual(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	public static boolean equalsText(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	/**
	 * Despite its name, this is a case-insensitive equality test, not a pattern match.
	 */
	public static boolean matches(String value, String pattern) {
		return equalsIgnoreCase(value, pattern);
	}

	public static boolean contains(String value, String part, boolean ignoreCase) {
		if (value == null || part == null) {
			return false;
		}
		// Lower-cases both strings with the default locale before searching.
		return ignoreCase ? value.toLowerCase().contains(part.toLowerCase()) : value.contains(part);
	}

	public static String ifNull(String value, String fallback) {
		return value == null ? fallback : value;
	}

	public static String coalesce(String value, String fallback) {
		return isNullOrEmpty(value) ? fallback : value;
	}

	public static String defaultIfEmpty(String value, String fallback) {
		return coalesce(value, fallback);
	}

	public static int toInt(String value) {
		return toInt(value, 0);
	}

	public static int toInt(String value, int fallback) {
		// Any failure, including null input (trim throws) or overflow, gives the fallback: " 42 "
		// gives 42, and "4.2" gives the fallback.
		try {
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e) {
			return fallback;
		}
	}

	public static String fromInt(int value) {
		return String.valueOf(value);
	}

	public static boolean toBoolean(String value, boolean fallback) {
		if (isNullOrEmpty(value)) {
			return fallback;
		}
		// Only "true", "yes" (in any case) and "1" give true. Any other non-empty text gives
		// false, not the fallback.
		return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes");
	}

	/**
	 * Literal split that keeps empty pieces: "a,,b," with "," gives a, empty, b, empty. The
	 * separator must be non-empty, because an empty one matches at the same index forever.
	 */
	public static String[] split(String value, String separator) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		int at;
		while ((at = value.indexOf(separator, start)) >= 0) {
			parts.add(value.substring(start, at));
			start = at + separator.length();
		}
		parts.add(value.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public static ArrayList<String> toArrayList(String[] values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	public static String replace(String value, String target, String replacement) {
		return value.replace(target, replacement);
	}

	public static String encode(String value) {
		// Form-style encoding, so a space becomes "+" rather than "%20".
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	public static String combinePath(String folder, String name) {
		return new File(folder, name).getPath();
	}

	public static String parseDateTime(String value) {
		return DateTimeHelper.parse(value).format(PayPalQuery.dateTimeFormat);
	}

	public static void prepareSettings(Settings settings, String[] fieldPaths, String[] emptyFields) {
		// Every path is handed to set under the single key "errorpaths#".
		for (String path : fieldPaths) {
			settings.set("errorpaths#", path);
		}
		for (String field : emptyFields) {
			settings.set(field, "");
		}
	}

	public static void mergeOptions(Settings options, Settings settings, boolean overwrite) {
		for (String name : options.names()) {
			// Without overwrite, only names for which settings returns null are copied, so
			// existing values win.
			if (overwrite || settings.get(name) == null) {
				settings.set(name, options.get(name));
			}
		}
	}
}
