/*
 * Drives the include-aware config parser with a recording handler and checks the event sequence
 * for sections, tags, values, nested brace blocks and included files. The input is read from a
 * file, from a stream that yields one byte per read, and from a file ending in an include. Error
 * messages for malformed input and a missing file are checked too.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IncludeParserTest {

	@TempDir
	Path dir;

	private final List<String> events = new ArrayList<>();

	private final ConfigHandler handler = new ConfigHandler() {
		// Events are recorded as "[name" for a section start, "]" for its end, the bare tag name,
		// and "=value".
		public void startSection(String name) { events.add("[" + name); }
		public void endSection() { events.add("]"); }
		public void onTag(String name) { events.add(name); }
		public void onValue(String value) { events.add("=" + value); }
	};

	private static final String MAIN = "# settings\ninclude inc.conf\n[main]\nname = café\n"
			+ "# note\nblock = {\n\tinner = 1\n}\nlast=x\n";

	/**
	 * Included content comes first, comments produce no events, the UTF-8 value survives, and the
	 * brace block appears as a section named null.
	 */
	private static final List<String> EXPECTED = List.of("[other", "k", "=v", "]",
			"[main", "name", "=café", "block", "[null", "inner", "=1", "]", "last", "=x", "]");

	@Test
	void reportsSectionsTagsValuesAndIncludes() throws Exception {
		Files.writeString(dir.resolve("inc.conf"), "[other]\nk = v\n");
		Path main = Files.writeString(dir.resolve("main.conf"), MAIN);
		new IncludeParser(handler).includeFile(main.toString());
		assertEquals(EXPECTED, events);

		events.clear();
		IncludeParser parser = new IncludeParser(handler);
		// The directory is added as a search path so the include in the stream can be found.
		parser.addSearchPath(dir.toString());
		parser.parseStream(new ByteArrayInputStream(MAIN.getBytes(StandardCharsets.UTF_8)) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Returning at most one byte per read checks that tokens split across reads,
				// including the two-byte é, still parse.
				return super.read(b, off, Math.min(len, 1));
			}
		});
		assertEquals(EXPECTED, events);

		events.clear();
		new IncludeParser(handler).includeFile(Files.writeString(dir.resolve("tail.conf"), "include inc.conf").toString());
		// An include at the end of a file with no trailing newline still runs, giving only the
		// included events.
		assertEquals(EXPECTED.subList(0, 4), events);
	}

	@Test
	void malformedInputFailsWithItsMessage() {
		// A line break inside a tag name is refused.
		assertFails("[s]\nna\nme = 1\n", "Invalid format. It expects no EOL in tag name.");
		assertFails("include\n", "Invalid 'include' command. It expects a filename.");
		String missing = dir.resolve("missing.conf").toString();
		ConfigFormatException e = assertThrows(ConfigFormatException.class,
				() -> new IncludeParser(handler).includeFile(missing));
		assertEquals("Unable to open the file '" + missing + "'", e.getMessage());
	}

	private void assertFails(String text, String message) {
		ConfigFormatException e = assertThrows(ConfigFormatException.class,
				() -> new IncludeParser(handler).parseStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
		assertEquals(message, e.getMessage());
	}
}
