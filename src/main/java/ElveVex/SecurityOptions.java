/*
 * Component parameters with an enabled flag, an alias, a hash name and a padding flag, all set
 * through package-level setters. The strings start empty and the flags start false.
 */
package ElveVex;

class SecurityOptions extends ComponentParameters {
	private boolean enabled;
	private String alias = "";
	private String hashName = "";
	private boolean paddingEnabled;

	SecurityOptions(Object source, Object file) {
		super(source, file);
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	void setAlias(String alias) {
		this.alias = alias;
	}

	void setHashName(String hashName) {
		this.hashName = hashName;
	}

	void setPaddingEnabled(boolean paddingEnabled) {
		this.paddingEnabled = paddingEnabled;
	}
}
