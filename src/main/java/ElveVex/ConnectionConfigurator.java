/*
 * Copies every connection setting into the operation's properties, then sets lowercase keys for
 * the base URL, access token and schema.
 */
package ElveVex;

class ConnectionConfigurator {
	static void configure(OperationContext context, Settings properties, RequestContext connection) {
		for (String name : connection.getSettings().names()) {
			properties.set(name, connection.getProperty(name));
		}
		boolean soap = "SOAP".equals(connection.getApiType());
		// An explicit BaseUrl wins; otherwise the default depends on whether the API type is SOAP.
		String baseUrl = StringUtils.coalesce(connection.getProperty("BaseUrl"), soap ? "https://api-3t.paypal.com/2.0/" : "https://api-m.paypal.com/");
		// A trailing slash is added when missing, so relative paths can be appended directly.
		properties.set("baseurl", baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
		properties.set("accesstoken", connection.getProperty("OAuthAccessToken"));
		properties.set("schema", connection.getApiType());
	}
}
