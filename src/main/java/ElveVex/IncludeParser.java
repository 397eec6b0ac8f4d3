/*
 * Reads an INI-like configuration text character by character and reports sections, tag names and
 * values to a ConfigHandler. include and includedir commands are expanded by parsing the named
 * files with child parsers that use the same handler. Bytes pass from parseStream through
 * CharDecoder, which calls onChars, and on into the processChar state machine. text holds the
 * current token, and state records where in a line the parser is. Unlike parseFile, includeFile
 * also registers the file's own directory, so that bare include names can be resolved.
 */
package ElveVex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class IncludeParser implements CharSink {

	/**
	 * Parser state: 0 top level, 1 section header, 2 inside a section, 3 tag name, 4 before '=', 5
	 * value, 6 and 7 comments, 8 command word, 9 include file name, 10 include directory name, 11
	 * skipping an unknown command line.
	 */
	private int							state;
	private ConfigHandler							handler;
	private CharDecoder						decoder;
	private StringBuffer				text;
	/**
	 * This is -1 until the first [name] header. Once it is non-negative, a new header or the end
	 * of the stream closes the open section first.
	 */
	private int			                sectionIndex;
	private boolean						inScriptBlock = false;
	private String						currentTag = "";

	/**
	 * Created lazily. A child parser shares this same list object.
	 */
	private ArrayList<String>	         searchPaths;

	public IncludeParser(ConfigHandler handler) {

		this.handler = handler;
		this.decoder = new CharDecoder(1024, this);
		state = 0;
		sectionIndex = -1;
		text = new StringBuffer(100);
	}

	public void addSearchPath(String path) {

		if (searchPaths == null) {
			searchPaths = new ArrayList<String>();
		}
		searchPaths.add(path);
	}

	public void includeFile(String fileName) throws Exception {

		File f = new File(fileName);
		if (!StringUtils.exists(f) || !f.isFile()) {
			throwParseError("Unable to open the file '" + fileName + "'");
		}
		// Only this file's directory is added, so bare names on include lines resolve next to it.
		String parent = new File(fileName).getCanonicalFile().getParent();
		if (parent != null && parent.length() > 0) {
			addSearchPath(parent);
		}
		parseFile(fileName);
	}



	public void parseStream(InputStream input) throws Exception {

		byte[] bytes = new byte[1024];
		int len = -1;
		while ((len = input.read(bytes)) > -1) {
			decoder.write(bytes, 0, len);
		}
		// Flushes a last line that has no trailing newline. A pending value is emitted, and a
		// pending include name is completed by feeding in a newline.
		if (text.length() > 0) {
			switch (state) {
				case 5:
					emitValue(text.toString());
					text.setLength(0);
					state = 2;
					break;
				case 9:
				case 10:
					processChar('\n');
					break;
			}
		}
		// Closes the last bracketed section, since no later header will close it.
		if (sectionIndex > -1) {
			emitEnd();
		}
	}

	
	public void parseFile(String fileName) throws Exception {

		FileInputStream fis = new FileInputStream(fileName);
		try {

			parseStream(fis);
		}
		finally {
			fis.close();
		}
	}

	
	public void processChar(char ch) throws Exception {

		switch (state) {
			case 0:
				if (isWhitespaceOrNewline(ch)) {
					
				}
				else if ('[' == ch) {
					
					state = 1;

				}
				else if ('#' == ch) {
					
					state = 6;
				}
				else {
					text.append(ch);
					state = 8;
				}
				break;
			case 1:
				if (']' == ch) {
					if (sectionIndex > -1) {
						emitEnd();
					}
					sectionIndex++;
					emitSection(text.toString());
					text.setLength(0);
					state = 2;
				}
				else {
					text.append(ch);
				}
				break;
			case 2:
				if (isWhitespaceOrNewline(ch)) {
					
					
				}
				else if ('#' == ch) {
					
					// '#' starts a comment only when no text is pending. Otherwise it becomes part
					// of a tag name.
					if (text.length() == 0) {
						state = 7; 
					}
					else {
						text.append(ch);
						state = 3;
					}
				}
				else if ('[' == ch) {
					state = 1;
				}
				else if ('}' == ch) {
					emitEnd(); 
					state = 2;
				}
				else {
					text.append(ch);
					state = 3;
				}
				break;
			case 3:
				if (isNewline(ch)) {
					throwParseError("Invalid format. It expects no EOL in tag name.");
				}
				else if ('=' == ch) {
					emitTagName(text.toString());
					text.setLength(0);
					state = 5;
				}
				else if (isSpaceOrTab(ch)) {
					emitTagName(text.toString());
					text.setLength(0);
					state = 4;

				}
				else {
					text.append(ch);
				}
				break;
			case 4:
				if (isSpaceOrTab(ch)) {
					
					
				}
				else if ('=' == ch) {
					state = 5;
				}
				else {
					
					throwParseError("Invalid format. It expects a '=' but found '" + ch + "'. Tag is: " + currentTag);
				}
				break;
			case 5:
				if (isSpaceOrTab(ch)) {
					if (text.length() == 0) {
						
					}
					else {
						text.append(ch);
					}
				}
				else if ('{' == ch) {
					
					

					
					// A '{' that directly follows '%' opens a script block kept inside the value,
					// so its matching '}' is appended instead of closing a section. For example, x
					// = %{a} stores the value %{a}.
					if (text.length() > 0 && '%' == text.charAt(text.length() - 1)) {
						inScriptBlock = true;
						text.append(ch);
					}
					else {
						// Any other '{' opens an unnamed nested section, which a later '}' in
						// state 2 or 5 closes.
						emitSection(null);
						state = 2;
					}
				}
				else if ('}' == ch) {
					

					if (inScriptBlock) {
						
						text.append(ch);
						inScriptBlock = false;
					}
					else {
						
						
						
						emitEnd();
						state = 2;
					}
				}
				else if (isNewline(ch)) {
					
					emitValue(text.toString());
					text.setLength(0);
					state = 2;
				}
				else {
					
					text.append(ch);
				}
				break;
			case 6: 
				if (isNewline(ch)) {
					
					state = 0;
				}
				break;
			case 7: 
				if (isNewline(ch)) {
					
					
					state = 2;
				}
				break;
			case 8:
				if (isSpaceOrTab(ch)) {
					String cmd = text.toString();
					text.setLength(0);
					// The command word is matched case-insensitively. Any other word skips the
					// rest of the line and then continues in state 2.
					if (cmd.equalsIgnoreCase("includedir")) {
						state = 10;
					}
					else if (cmd.equalsIgnoreCase("include")) {
						state = 9;
					}
					else {
						state = 11;
					}
				}
				else if (isNewline(ch)) {
					throwParseError("Invalid 'include' command. It expects a filename.");
				}
				else {
					text.append(ch);
				}
				break;
			case 9: 
				if (isNewline(ch)) {
					String fileName = text.toString();
					text.setLength(0);
					// The file name runs to the end of the line, including any spaces inside or
					// after it.
					includeSingle(fileName);
					state = 0;
				}
				else {
					text.append(ch);
				}
				break;
			case 10: 
				if (isNewline(ch)) {
					String dirName = text.toString();
					text.setLength(0);
					includeDirectory(dirName);
					state = 0;
				}
				else {
					text.append(ch);
				}
				break;
			case 11: 
				if (isNewline(ch)) {
					state = 2;
				}
				break;
		}
	}

	
	@Override
	public void onChars(char[] cbuf, int off, int len) throws Exception {

		// A null buffer is ignored.
		if (cbuf != null) {
			for (int i = off; i < off + len; i++) {
				processChar(cbuf[i]);
			}
		}
	}

	
	private void emitSection(String name) {

		if (handler != null) {
			handler.startSection(name);
		}
	}

	
	private void emitEnd() {

		if (handler != null) {
			handler.endSection();
		}
	}

	
	private void emitTagName(String tagName) {

		if (handler != null) {
			handler.onTag(tagName);
			// currentTag is used only in the missing '=' error message, and it is updated only
			// when a handler exists.
			currentTag = tagName;
		}
	}

	
	private void emitValue(String value) {

		if (handler != null) {
			handler.onValue(value);
		}
	}

	
	private void includeSingle(String fileName) throws Exception {

		File f = new File(fileName);
		String name = f.getName();
		String path = f.getParent();
		
		// Only a name with no directory part is searched for, and the first search path that holds
		// it wins. Otherwise the name is used as given.
		if (StringUtils.isNullOrEmpty(path) && searchPaths != null) {
			
			for (int i = 0; i < searchPaths.size(); i++) {
				File candidate = new File(StringUtils.combinePath(searchPaths.get(i), name));
				if (StringUtils.exists(candidate)) {
					f = candidate;
					break;
				}
			}
		}
		// Missing files and directories are skipped without error.
		if (!StringUtils.exists(f) || f.isDirectory()) {
			
		}
		else {
			try {
				// The child parser starts with its own state and section counter, so any section
				// it opens is closed by its own end-of-stream step before control returns.
				IncludeParser parser = copyParser();
				parser.parseFile(f.getPath());
			}
			finally {
				// Resets this parser to the top level even if the include throws.
				state = 0;
			}
		}
	}

	
	private void includeDirectory(String dirName) throws Exception {

		File f = new File(dirName);
		if (StringUtils.exists(f) && f.isDirectory()) {
			// Entries are included in the order File.list returns them. includeSingle skips
			// subdirectories.
			String[] list = f.list();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					includeSingle(new File(f, list[i]).getPath());
				}
			}
		}
	}

	
	private IncludeParser copyParser() {

		IncludeParser copy = new IncludeParser(handler);
		copy.searchPaths = searchPaths;
		return copy;
	}

	
	private static void throwParseError(String message) throws Exception {

		throw Exceptions.wrap(new ConfigFormatException(message));
	}

	
	private static boolean isWhitespaceOrNewline(char ch) {

		return isSpaceOrTab(ch) || isNewline(ch);
	}

	
	private static boolean isSpaceOrTab(char ch) {

		return ' ' == ch || '\t' == ch;
	}

	
	private static boolean isNewline(char ch) {

		return '\r' == ch || '\n' == ch;
	}
}
