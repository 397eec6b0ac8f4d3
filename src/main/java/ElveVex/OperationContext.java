/*
 * Holds per-operation state: the shared object map with the executing statement, settings, output
 * parameters, a reused current row and the collected rows. After start runs a search, each emitRow
 * either passes the current row to a row handler or stores a copy of it, with filter values, in
 * rows.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperationContext {
	private final Map<String, Object> objects;
	private final ExecutionRequest request;
	private final Settings settings = new Settings();
	private final Map<String, String> filters = new LinkedHashMap<String, String>();
	private final ParameterSet outputs = new ParameterSet();
	private final RowData row = new RowData();
	private RowHandler rowHandler;
	boolean completed;
	final List<RowData> rows = new ArrayList<RowData>();

	public OperationContext(Map<String, Object> objects) {
		this.objects = objects;
		// The "statement" entry, when present, must be an ExecutionRequest or this cast fails.
		this.request = (ExecutionRequest) objects.get("statement");
	}

	public Object getParameter(String name) {
		return objects.get(name);
	}

	public Object getObject(String name) {
		return objects.get(name);
	}

	void setObject(String name, Object value) {
		objects.put(name, value);
	}

	public Settings getSettings() {
		return settings;
	}

	/**
	 * getSettings and getProperties return the same object.
	 */
	public Settings getProperties() {
		return settings;
	}

	public Settings getOptions() {
		return request.getProperties();
	}

	public String getSetting(String name) {
		return settings.get(name);
	}

	public String getString(String name) {
		return settings.get(name);
	}

	/**
	 * Reads this context's settings, not the request options returned by getOptions.
	 */
	public String getOption(String name) {
		return settings.get(name);
	}

	public int getOptionCount(String name) {
		return settings.getCount(name);
	}

	public String getOptionAt(String name, int index) {
		return settings.getAt(name, index);
	}

	public ParameterSet getInputs() {
		return request.getInputs();
	}

	public ParameterSet getOutputs() {
		return outputs;
	}

	public RowData getRow() {
		return row;
	}

	public void setAttribute(String name, String value) {
		row.set(name, value);
	}

	public void addFilter(String name, String value) {
		filters.put(name, value);
	}

	public void start(TransactionSearchHandler handler, Settings settings, RowHandler rowHandler) throws ApiException {
		this.rowHandler = rowHandler;
		// Settings from elsewhere are merged into this context's own settings before the handler
		// runs; passing this context's own settings skips the merge.
		if (settings != this.settings) {
			StringUtils.mergeOptions(settings, this.settings, true);
		}
		// The cast requires this context to be a QueryContext.
		handler.execute((QueryContext) this);
	}

	public void emitRow() throws ApiException {
		RowHandler handler = rowHandler;
		if (handler != null) {
			// The handler is cleared during the callback, so an emitRow nested inside it stores
			// the row instead of calling the handler again; finally restores it even if onRow
			// throws.
			rowHandler = null;
			try {
				handler.onRow(row);
			}
			finally {
				rowHandler = handler;
			}
			return;
		}
		// A new copy is stored because row is reused for the next record.
		RowData emitted = new RowData();
		// Filter values are written first, then the row's values.
		filters.forEach(emitted::set);
		row.copyTo(emitted);
		rows.add(emitted);
	}

	public void complete() {
		completed = true;
	}
}
