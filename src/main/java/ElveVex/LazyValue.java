/*
 * Defers getting a value container from a provider until first needed, then reads the entry at the
 * stored path.
 */
package ElveVex;

class LazyValue {


	private ValueProvider	provider;


	private ValueContainer	    value;


	private String	key;


	private String	path;


	LazyValue(ValueProvider provider, String key, String path, ValueContainer value) {

		this.provider = provider;
		this.key = key;
		this.value = value;
		this.path = path;
	}

	public boolean isLoaded() {

		// An UnloadedValue placeholder counts as not loaded, so load still asks the provider for
		// the real container.
		return value != null && !(value instanceof UnloadedValue);
	}

	public ValueEntry load(ExecutionResult result) throws Exception {

		if (isLoaded()) {
			return getValue();
		}
		value = provider.load(key, result);
		return getValue();
	}




	public ValueEntry getValue() throws Exception {

		return value == null ? null : value.getEntry(path);
	}
}
