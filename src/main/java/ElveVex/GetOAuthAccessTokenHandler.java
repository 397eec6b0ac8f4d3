/*
 * Requests an OAuth access token by POSTing a client-credentials grant to a fixed token path,
 * authenticating with HTTP Basic built from the configured client id and secret.
 */
package ElveVex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class GetOAuthAccessTokenHandler extends OperationHandler {
	GetOAuthAccessTokenHandler() {
		super("POST", "OAuthAccessToken", "access_token", "ExpiresIn", "expires_in");
	}

	@Override
	protected String path(ParameterSet inputs) {
		return "v1/oauth2/token";
	}

	@Override
	protected String body(OperationContext context) {
		return "grant_type=client_credentials";
	}

	@Override
	protected void authorize(OperationContext context, RestRequest request) {
		// The id and secret are joined with a colon, then UTF-8 encoded and Base64 encoded for the
		// Basic header.
		String client = context.getSetting("OAuthClientId") + ":" + context.getSetting("OAuthClientSecret");
		request.setContentType("application/x-www-form-urlencoded");
		request.setAuthorization("Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8)));
	}
}
