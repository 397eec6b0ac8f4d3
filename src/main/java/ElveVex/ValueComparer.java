/*
 * Loose comparison and conversion of values. areEqual also matches values whose text agrees, and
 * asFloat falls back on bad input. convert turns a value into the Java type for a java.sql.Types
 * code, and returns any other type as text cut to the given size.
 */
package ElveVex;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.Objects;

public class ValueComparer {

	public static boolean areEqual(Object a, Object b) {
		// Integer 5 and String "5" are equal here, because their toString results match.
		return Objects.equals(a, b) || a != null && b != null && a.toString().equals(b.toString());
	}

	public float asFloat(Object value, float fallback) {
		try {
			// A null value throws inside the try and so returns the fallback.
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		}
		catch (RuntimeException e) {
			return fallback;
		}
	}

	public String asString(Object value, String fallback) {
		return value == null ? fallback : value.toString();
	}

	public Object convert(Object value, int sqlType, int size, Object format) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		switch (sqlType) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				// Parsing through BigDecimal accepts "12.0" or "1e2", and intValue drops the
				// fraction, so "12.9" gives 12.
				return new BigDecimal(text.trim()).intValue();
			case Types.BIGINT:
				return new BigDecimal(text.trim()).longValue();
			case Types.DECIMAL:
			case Types.NUMERIC:
				return new BigDecimal(text.trim());
			case Types.DOUBLE:
			case Types.FLOAT:
				return Double.valueOf(text.trim());
			case Types.REAL:
				return Float.valueOf(text.trim());
			case Types.BIT:
			case Types.BOOLEAN:
				// Text goes through StringUtils.toBoolean with a false fallback, so only true, yes
				// or 1 give true.
				return value instanceof Boolean ? value : StringUtils.toBoolean(text, false);
			case Types.TIMESTAMP:
				return value instanceof Timestamp ? value : Timestamp.from(Instant.from(DateTimeHelper.fromString(text, false, true).toUtc().value));
			case Types.DATE:
				// Takes the first 10 characters as a yyyy-mm-dd date, and shorter text throws.
				return value instanceof Date ? value : Date.valueOf(text.substring(0, 10));
			default:
				// A size of 0 or less means no limit, and with size 3, "abcdef" becomes "abc".
				return size > 0 && text.length() > size ? text.substring(0, size) : text;
		}
	}
}
