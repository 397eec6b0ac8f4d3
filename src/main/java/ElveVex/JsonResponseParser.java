/*
 * Parses a JSON response into a tree, picks out repeated elements by path, flattens each into a
 * row of underscore-joined lowercase keys and passes each row to the result handler. Text is
 * buffered by write and parsed by finish, at once unless streaming is on, and only when the
 * content type mentions the media type. Paths are '/' plus the root name plus '/'-joined field
 * names, and array positions appear only in keys, as 1-based brackets. When a response handler is
 * set and notification is on, the whole document becomes output fields instead of rows.
 */
package ElveVex;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JsonResponseParser {
	public static final int DEFAULT_FORMAT = 0;
	private static final ObjectMapper MAPPER = new ObjectMapper();
	protected final OperationContext context;
	/**
	 * First path segment; XmlResponseParser replaces it with the parsed document's root element
	 * name.
	 */
	protected String rootName = "json";
	private final StringBuilder text = new StringBuilder();
	/**
	 * Parallel lists: the element at index i was found at the path at index i of elementPaths.
	 */
	private final List<JsonNode> repeatElements = new ArrayList<JsonNode>();
	private final List<String> elementPaths = new ArrayList<String>();
	private ResultHandler handler;
	private ResponseHandler responseHandler;
	private boolean notifyHandler;
	private boolean captureAdditional;
	private boolean streaming;
	private boolean strict = true;
	private int format = DEFAULT_FORMAT;
	private String contentType;
	/**
	 * Maps an absolute path to the column name that receives its scalar value in every row.
	 */
	private Map<String, String> additionals = new Hashtable<String, String>();
	/**
	 * Case-insensitive map from a path to the column that receives that node's JSON text.
	 */
	private Map<String, String> aggregates = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private List<String> repeats = new ArrayList<String>();
	private List<String> subRepeats = new ArrayList<String>();

	public JsonResponseParser(OperationContext context) {
		this.context = context;
	}

	public void setHandler(ResultHandler handler) {
		this.handler = handler;
	}

	public void setHandler(ResponseHandler handler) {
		this.responseHandler = handler;
	}

	public void setNotifyHandler(boolean notifyHandler) {
		this.notifyHandler = notifyHandler;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCaptureAdditional(boolean captureAdditional) {
		this.captureAdditional = captureAdditional;
	}

	/**
	 * Entries are merged into the existing map, and a path already present is replaced, ignoring
	 * case.
	 */
	public void setAggregatePaths(Hashtable aggregates) {
		this.aggregates.putAll(aggregates);
	}

	/**
	 * The given list is kept as is, not copied.
	 */
	public void setSubRepeatElements(ArrayList subRepeats) {
		this.subRepeats = subRepeats;
	}

	/**
	 * A null additionals map keeps the current one; replace assigns the given repeat list as is,
	 * otherwise non-null entries are appended.
	 */
	public void setPaths(Hashtable additionals, ArrayList repeats, boolean replace) {
		if (additionals != null) {
			this.additionals = additionals;
		}
		if (replace) {
			this.repeats = repeats;
		}
		else if (repeats != null) {
			this.repeats.addAll(repeats);
		}
	}

	public List<JsonNode> getRepeatElements() {
		return repeatElements;
	}

	/**
	 * In non-streaming mode each write parses all buffered text at once.
	 */
	public void write(String data) throws ApiException {
		text.append(data);
		if (!streaming) {
			finish();
		}
	}

	public void finish() throws ApiException {
		String data = text.toString();
		// The buffer is emptied before parsing, so a parse failure does not leave old text for the
		// next call.
		text.setLength(0);
		// A null content type always parses; otherwise it must contain the media type, or the data
		// is dropped without error.
		if (contentType == null || contentType.contains(mediaType())) {
			parse(data, null, new ArrayList<String>(repeats), false);
		}
	}

	public void parse(String data, String repeatPath) throws QueryException {
		parse(data, repeatPath, null, false);
	}

	public void parse(String data, String repeatPath, ArrayList<String> paths, boolean replace) throws QueryException {
		JsonNode root;
		try {
			// Blank input becomes an empty object, which matches no repeat path and yields no
			// rows.
			root = data.trim().isEmpty() ? MAPPER.createObjectNode() : readTree(data);
		}
		catch (Exception e) {
			throw ErrorFactory.create(ErrorType.DATA_SOURCE, "The response could not be parsed: {0}", e.getMessage());
		}
		// A single explicit repeat path takes the place of the path list.
		List<String> repeatPaths = repeatPath == null ? paths : List.of(repeatPath);
		if (responseHandler != null && notifyHandler) {
			RowData fields = new RowData();
			// The sub-path marker starts non-null, so sub-repeat splitting is off and the whole
			// document becomes one flat map.
			flatten(root, "/" + rootName, "", fields, new ArrayList<JsonNode>(), new String[] {""});
			context.getOutputs().setFields(fields.toMap());
			responseHandler.handleResponse(context);
			return;
		}
		// Per-parse results are reset so repeated calls do not pile up elements.
		repeatElements.clear();
		elementPaths.clear();
		RowData additional = new RowData();
		collect(root, "/" + rootName, "", repeatPaths, additional);
		// Additional paths are resolved from the root one at a time, and their values are copied
		// into every emitted row.
		additionals.forEach((path, name) -> collectAdditional(root, "/" + rootName, path, name, additional));
		try {
			// Rows are emitted in the document order of the matched elements.
			for (int i = 0; i < repeatElements.size(); i++) {
				emit(repeatElements.get(i), elementPaths.get(i), additional);
			}
		}
		catch (ApiException e) {
			throw ErrorFactory.wrap(e);
		}
	}

	protected String mediaType() {
		return "json";
	}

	protected JsonNode readTree(String data) throws Exception {
		return (strict ? MAPPER.reader().with(DeserializationFeature.FAIL_ON_TRAILING_TOKENS) : MAPPER.reader().without(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)).readTree(data);
	}

	/**
	 * Walks the tree until a path matches a repeat path: a matched array adds each item, a matched
	 * object adds itself, and nothing under a match is searched further. When capture is on,
	 * unmatched scalars go into the shared additional row under their joined key, so
	 * {"meta":{"count":2}} sets meta_count to 2.
	 */
	private void collect(JsonNode node, String path, String key, List<String> paths, RowData additional) {
		if (matches(paths, path)) {
			for (JsonNode element : node.isArray() ? node : List.of(node)) {
				repeatElements.add(element);
				elementPaths.add(path);
			}
		}
		else if (node.isObject()) {
			node.fields().forEachRemaining(e -> collect(e.getValue(), path + "/" + e.getKey(), join(key, e.getKey()), paths, additional));
		}
		else if (node.isArray()) {
			for (int i = 0; i < node.size(); i++) {
				// Array items keep the parent path but get a 1-based bracket key, such as
				// tags_[1].
				collect(node.get(i), path, join(key, "[" + (i + 1) + "]"), paths, additional);
			}
		}
		else if (captureAdditional && !node.isNull()) {
			additional.set(key, node.asText());
		}
	}

	/**
	 * Descends only through object fields whose path is a case-insensitive prefix of the target,
	 * and records a value only where the target ends at a scalar; arrays have no fields, so
	 * descent stops there.
	 */
	private void collectAdditional(JsonNode node, String path, String target, String name, RowData additional) {
		if (path.equalsIgnoreCase(target) && node.isValueNode()) {
			additional.set(name, node.asText());
		}
		else if (target.toLowerCase().startsWith(path.toLowerCase() + "/")) {
			node.fields().forEachRemaining(e -> collectAdditional(e.getValue(), path + "/" + e.getKey(), target, name, additional));
		}
	}

	/**
	 * Flattens the element once into a base row, noting at most one sub-repeat match, then emits
	 * one row per sub-element, or a single row when none matched. Each row is the context's shared
	 * row, cleared and filled with base values, then additional values, then sub-element values.
	 */
	private void emit(JsonNode element, String path, RowData additional) throws ApiException {
		List<JsonNode> subElements = new ArrayList<JsonNode>();
		String[] subPath = new String[1];
		RowData base = new RowData();
		flatten(element, path, "", base, subElements, subPath);
		for (JsonNode sub : subElements.isEmpty() ? List.of(element) : subElements) {
			RowData row = context.getRow();
			row.clear();
			base.copyTo(row);
			additional.copyTo(row);
			if (!subElements.isEmpty()) {
				// Sub-element keys are prefixed with the sub-path relative to the element,
				// lowercased and with slashes as underscores: element /json/orders with sub-path
				// /json/orders/lines gives keys like lines_sku. Since subPath is already set,
				// nested matches do not split again.
				flatten(sub, subPath[0], subPath[0].substring(path.length() + 1).toLowerCase().replace("/", "_"), row, subElements, subPath);
			}
			// The cast requires the context to be a QueryContext.
			handler.onRow((QueryContext) context);
		}
	}

	/**
	 * Writes every non-null scalar under its joined key. A path in aggregates also stores the
	 * node's JSON text under the mapped column and still descends. The first node matching a
	 * sub-repeat path is recorded in subPath and its items collected instead of flattened.
	 */
	private void flatten(JsonNode node, String path, String key, RowData row, List<JsonNode> subElements, String[] subPath) {
		if (aggregates.containsKey(path)) {
			row.set(aggregates.get(path), node.toString());
		}
		// Only the first match is taken, because subPath[0] is non-null afterwards.
		if (subPath[0] == null && matches(subRepeats, path)) {
			subPath[0] = path;
			(node.isArray() ? node : List.of(node)).forEach(subElements::add);
		}
		else if (node.isObject()) {
			node.fields().forEachRemaining(e -> flatten(e.getValue(), path + "/" + e.getKey(), join(key, e.getKey()), row, subElements, subPath));
		}
		else if (node.isArray()) {
			for (int i = 0; i < node.size(); i++) {
				flatten(node.get(i), path, join(key, "[" + (i + 1) + "]"), row, subElements, subPath);
			}
		}
		else if (!node.isNull()) {
			row.set(key, node.asText());
		}
	}

	private static boolean matches(List<String> paths, String path) {
		for (String candidate : paths) {
			// Trailing slashes are ignored and case does not matter, so "/json/items/" matches
			// "/json/items"; null entries are skipped.
			if (candidate != null && candidate.replaceAll("/+$", "").equalsIgnoreCase(path)) {
				return true;
			}
		}
		return false;
	}

	private static String join(String key, String name) {
		// An empty name leaves the key unchanged and names are lowercased: join("order", "Id")
		// gives "order_id" and join("", "Id") gives "id".
		return name.isEmpty() ? key : key.isEmpty() ? name.toLowerCase() : key + "_" + name.toLowerCase();
	}
}
