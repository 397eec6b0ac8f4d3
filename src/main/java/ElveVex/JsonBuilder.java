/*
 * Builds a JSON object from slash paths such as /json/a/b[0]/c, creating objects and arrays as the
 * path needs them. Each put converts the value to a node and then walks the path from the root.
 * Several puts can therefore fill one document before toString renders it.
 */
package ElveVex;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ContainerNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

public class JsonBuilder {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final ObjectNode root = MAPPER.createObjectNode();
	private boolean formatted = true;

	public void setFormatted(boolean formatted) {
		this.formatted = formatted;
	}

	/**
	 * ARRAY becomes parsed JSON and DEFAULT stays text. NUMBER, BOOLEAN and any other code use
	 * AUTO.
	 */
	public void add(String path, String value, int type) throws QueryException {
		put(path, value, type == DataType.ARRAY ? JsonValueType.OBJECT : type == DataType.DEFAULT ? JsonValueType.STRING : JsonValueType.AUTO);
	}

	public void put(String path, String value, JsonValueType type) throws QueryException {
		JsonNode node = new TextNode(value);
		try {
			// OBJECT values are parsed as JSON. AUTO parses only integers, decimals, true and
			// false, so 42 becomes a number while 1e5 or abc stay text.
			if (type == JsonValueType.OBJECT || type == JsonValueType.AUTO && value.matches("-?\\d+(\\.\\d+)?|true|false")) {
				node = MAPPER.readTree(value);
			}
		}
		catch (JsonProcessingException e) {
			throw ErrorFactory.create(ErrorType.DATA_SOURCE, "The value of {0} is not valid JSON: {1}", path, e.getOriginalMessage());
		}
		ContainerNode<?> parent = root;
		// The leading json prefix is dropped, so /json/a/b and a/b reach the same node.
		String[] steps = path.replaceFirst("^/?json/?", "").split("/");
		for (int i = 0; i < steps.length; i++) {
			String name = steps[i].replaceFirst("\\[\\d+]$", "");
			boolean last = i == steps.length - 1;
			if (!name.equals(steps[i])) {
				// For b[2] the index is 2. The array is padded with empty objects up to that
				// index, then the node is placed there on the last step or walked into otherwise.
				int index = Integer.parseInt(steps[i].substring(name.length() + 1, steps[i].length() - 1));
				ArrayNode array = parent instanceof ObjectNode ? ((ObjectNode) parent).withArray(name) : (ArrayNode) parent;
				while (array.size() <= index) {
					array.addObject();
				}
				if (last) {
					array.set(index, node);
				}
				parent = (ContainerNode<?>) array.get(index);
			}
			else if (last) {
				((ObjectNode) parent).set(name, node);
			}
			else {
				// Jackson's with returns the existing child object or adds a new one.
				parent = ((ObjectNode) parent).with(name);
			}
		}
	}

	@Override
	public String toString() {
		// Pretty-printed unless setFormatted(false) was called.
		return formatted ? root.toPrettyString() : root.toString();
	}
}
