/*
 * Component parameters that send security-related settings to a SecurityOptions delegate built
 * from the same source and file. The temp-file flag is handled here, and everything else goes to
 * the base class. The setters forward straight to the delegate, so the delegate's settings and
 * this object's own fields are held separately.
 */
package ElveVex;

public class CryptoParameters extends ComponentParameters {
	private boolean					    useTempFile	= false;
	private String	                     prefix = "";
	SecurityOptions	 delegate;

	public CryptoParameters(Object source, Object file) {

		super(source, file);
		delegate = new SecurityOptions(source, file);
	}


	@Override
	protected boolean isUseTempFile() {

		return useTempFile;
	}

	public void setEnabled(boolean enabled) {

		delegate.setEnabled(enabled);
	}

	public void setAlias(String alias) {

		delegate.setAlias(alias);
	}

	public void setHashName(String hashName) {

		delegate.setHashName(hashName);
	}

	public void setPaddingEnabled(boolean paddingEnabled) {

		delegate.setPaddingEnabled(paddingEnabled);
	}


	@Override
	public String getName() {

		return prefix.length() > 0 ? getNamePrefix() + prefix : super.getName();
	}


	@Override
	protected String parseParameter(ConfigParameter parameter) throws ValueException {

		// Setting either API switch must reach both the delegate and the base class. Reads of
		// these names fall through to the delegate-only branch below.
		if (!parameter.isGetter() && (parameter.nameEquals("UseCryptoAPI") || parameter.nameEquals("UseInternalSecurityAPI"))) {
			delegate.parseParameter(parameter);
			return super.parseParameter(parameter);
		}
		else if (parameter.nameEquals("UseCryptoAPI") || parameter.nameEquals("UseInternalSecurityAPI") || parameter.nameEquals("UsePSS") ||
		         parameter.nameEquals("UseOAEP") || parameter.nameEquals("RequirePSS") || parameter.nameEquals("RequireOAEP") ||
		         parameter.nameEquals("SMIMECapabilities") || parameter.nameEquals("OAEPRSAHashAlgorithm") ||
		         parameter.nameEquals("OAEPMGF1HashAlgorithm") || parameter.nameEquals("OAEPParams")) {
			return delegate.parseParameter(parameter);
		}
		else if (parameter.nameEquals("UseTempFile")) {
			if (!parameter.isGetter()) {
				useTempFile = parameter.getBooleanValue();
			}
			else {
				return "" + useTempFile;
			}
		}
		else {
			return super.parseParameter(parameter);
		}
		// Reached only after setting UseTempFile; setters return an empty string.
		return "";
	}

	
}
