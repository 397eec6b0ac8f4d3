/*
 * Wraps a ZonedDateTime that the add methods replace in place, while toUtc returns a new helper.
 * Text is first parsed as an ISO date-time with an offset. Failing that, it is read as a plain
 * date or a local date-time and placed in UTC or in the system's current offset.
 */
package ElveVex;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

public class DateTimeHelper {
	private static final ChronoUnit[] UNITS = {ChronoUnit.DAYS, ChronoUnit.HOURS, ChronoUnit.MINUTES, ChronoUnit.SECONDS};
	ZonedDateTime value;

	public DateTimeHelper() {
		this(ZonedDateTime.now());
	}

	private DateTimeHelper(ZonedDateTime value) {
		this.value = value;
	}

	public static DateTimeHelper now() {
		return new DateTimeHelper();
	}

	public static DateTimeHelper parse(String text) {
		return fromString(text, false, true);
	}

	/**
	 * The first pattern only succeeds when the text carries an offset, because ZonedDateTime needs
	 * a zone. Text without one falls through to the catch, where parse errors propagate.
	 */
	public static DateTimeHelper fromString(String text, boolean local, boolean utc) {
		String t = text.trim();
		ZoneOffset zone = utc ? ZoneOffset.UTC : OffsetDateTime.now().getOffset();
		try {
			return new DateTimeHelper(ZonedDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]")));
		}
		catch (DateTimeParseException e) {
			// Text of ten characters or fewer is read as a date alone, at the start of the day.
			// Longer text may use a space instead of T between date and time.
			if (t.length() <= 10) {
				return new DateTimeHelper(LocalDate.parse(t).atStartOfDay(zone));
			}
			return new DateTimeHelper(LocalDateTime.parse(t.replace(' ', 'T')).atZone(zone));
		}
	}

	public DateTimeHelper toUtc() {
		return new DateTimeHelper(value.withZoneSameInstant(ZoneOffset.UTC));
	}

	public String format(String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(value);
	}

	public void addYears(int n) {
		value = value.plusYears(n);
	}

	public void addMonths(int n) {
		value = value.plusMonths(n);
	}

	public void addDays(int n) {
		value = value.plusDays(n);
	}

	public void addSeconds(int n) {
		value = value.plusSeconds(n);
	}

	/**
	 * unit indexes UNITS: 0 days, 1 hours, 2 minutes, 3 seconds. The result counts whole units
	 * from other to this, so 90 minutes later with unit 1 gives 1, and an earlier this gives a
	 * negative count.
	 */
	public long difference(DateTimeHelper other, int unit) {
		return UNITS[unit].between(other.value, value);
	}
}
