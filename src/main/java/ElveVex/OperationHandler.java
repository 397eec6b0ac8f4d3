/*
 * Base for REST operations. createSubscription builds the URL from the baseurl setting plus the
 * subclass path and adds JSON headers and a bearer token from the accesstoken setting. It then
 * sends the subclass body and parses the JSON response with this object as handler. handleResponse
 * replaces the context's outputs with the values named in the constructor.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class OperationHandler implements RequestOperation, ResponseHandler {
	private final String method;
	private final String[] outputs;

	/**
	 * outputs alternate an output name and a response key. A key starting with = is a literal, so
	 * Success, =true always yields Success as true.
	 */
	OperationHandler(String method, String... outputs) {
		this.method = method;
		this.outputs = outputs;
	}

	protected abstract String path(ParameterSet inputs);

	protected String body(OperationContext context) throws QueryException {
		return "";
	}

	protected void authorize(OperationContext context, RestRequest request) {
		request.setContentType("application/json");
		request.setAuthorization("Bearer " + context.getSetting("accesstoken"));
	}

	@Override
	public void setInputs(ArrayList<ParameterSet> inputs) {
	}

	@Override
	public void createSubscription(OperationContext context) throws QueryException {
		RestRequest request = new RestRequest(context.getInputs(), QueryUtils.getConnectionOptions(context));
		RequestCall call = new RequestCall(request);
		request.setUrl(context.getSetting("baseurl") + path(context.getInputs()));
		request.setAccept("application/json");
		authorize(context, request);
		call.setBody(body(context));
		try {
			// Only DELETE is treated specially; any other method string is sent as a POST.
			if (method.equals("DELETE")) {
				call.delete();
			}
			else {
				call.post();
			}
			JsonResponseParser parser = new JsonResponseParser(context);
			parser.setNotifyHandler(true);
			parser.setHandler(this);
			parser.parse(call.getResponse(), "/json/");
		}
		finally {
			// Closed whether sending or parsing succeeds or throws.
			call.close();
		}
	}

	protected Map<String, String> outputs(ParameterSet response) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (int i = 0; i < outputs.length; i += 2) {
			// Steps by two through the name and key pairs; a literal key has its leading =
			// removed.
			values.put(outputs[i], outputs[i + 1].startsWith("=") ? outputs[i + 1].substring(1) : response.get(outputs[i + 1]));
		}
		return values;
	}

	@Override
	public void handleResponse(OperationContext context) throws QueryException {
		// setFields clears the previous outputs before storing the mapped values.
		context.getOutputs().setFields(outputs(context.getOutputs()));
		context.complete();
	}

	@Override
	public String getServiceName() {
		return "";
	}
}
