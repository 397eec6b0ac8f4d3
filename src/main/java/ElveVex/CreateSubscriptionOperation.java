/*
 * Creates a billing subscription by posting a JSON body to the subscriptions path under the
 * configured base URL, then reduces the reply to SubscriptionId and Status outputs.
 * createSubscription stores the operation inputs in params before it builds the body, and
 * buildRequestBody reads only from that field, so this order is required. The reply string goes to
 * a JsonResponseParser that has this object set as its handler, and handleResponse then reads id
 * and status from the parsed outputs.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CreateSubscriptionOperation implements RequestOperation, ResponseHandler {
	private ParameterSet params;

	@Override
	public void setInputs(ArrayList<ParameterSet> inputs) throws QueryException {

	}

	@Override
	public void createSubscription(OperationContext c) throws QueryException {
		// params must be set before buildRequestBody runs below, because that method reads every
		// field from it.
		params = c.getInputs();
		RestRequest req = new RestRequest(c.getInputs(), QueryUtils.getConnectionOptions(c));
		RequestCall call = new RequestCall(req);
		req.setContentType("application/json");

		req.setAccept("application/json");

		// The base URL setting is joined by plain concatenation, so it must end with a slash for
		// the path to be correct.
		req.setUrl(c.getSetting("baseurl") + "v1/billing/subscriptions");

		call.setBody(buildRequestBody());

		req.setAuthorization("Bearer " + c.getSetting("accesstoken"));
		JsonResponseParser parser = new JsonResponseParser(c);
		parser.setNotifyHandler(true);
		parser.setHandler(this);

		String responseString = "";

		// The call is closed even if sending throws, and parsing happens only after a successful
		// send.
		try {
			RequestSender sender = new RequestSender();
			responseString = sender.send(call);
		} finally {
			call.close();
		}

		parser.parse(responseString, "/json/");
	}

	/**
	 * Only non-empty inputs are added. PlanId, StartTime, Quantity and CustomId are written as
	 * JSON strings (Quantity included). ShippingAmount, Subscriber, ApplicationContext and Plan
	 * are placed with the OBJECT type instead.
	 */
	private String buildRequestBody() throws QueryException {
		JsonBuilder jsonPayload = new JsonBuilder();

		if (!StringUtils.isNullOrEmpty(params.get("PlanId")))
			jsonPayload.put("/json/plan_id", params.get("PlanId"),
					JsonValueType.STRING);

		if (!StringUtils.isNullOrEmpty(params.get("StartTime")))
			jsonPayload.put("/json/start_time", params.get("StartTime"), JsonValueType.STRING);

		if (!StringUtils.isNullOrEmpty(params.get("Quantity")))
			jsonPayload.put("/json/quantity", params.get("Quantity"), JsonValueType.STRING);

		if (!StringUtils.isNullOrEmpty(params.get("CustomId")))
			jsonPayload.put("/json/custom_id", params.get("CustomId"), JsonValueType.STRING);

		if (!StringUtils.isNullOrEmpty(params.get("ShippingAmount")))
			jsonPayload.put("/json/shipping_amount", params.get("ShippingAmount"),
					JsonValueType.OBJECT);

		if (!StringUtils.isNullOrEmpty(params.get("Subscriber")))
			jsonPayload.put("/json/subscriber", params.get("Subscriber"), JsonValueType.OBJECT);

		if (!StringUtils.isNullOrEmpty(params.get("ApplicationContext")))
			jsonPayload.put("/json/application_context",
					params.get("ApplicationContext"), JsonValueType.OBJECT);

		if (!StringUtils.isNullOrEmpty(params.get("Plan")))
			jsonPayload.put("/json/plan", params.get("Plan"), JsonValueType.OBJECT);

		return jsonPayload.toString();
	}

	@Override
	public void handleResponse(OperationContext c) throws QueryException {
		// id and status are read before the outputs are reset below, because the reset discards
		// them.
		ParameterSet outputs = c.getOutputs();
		String id = outputs.get("id");
		String status = outputs.get("status");

		// Replacing fields and items removes everything the parser wrote, so only the two mapped
		// values remain.
		c.getOutputs().setFields(new HashMap());
		c.getOutputs().setItems(new Vector());

		c.getOutputs().put("SubscriptionId", id);
		c.getOutputs().put("Status", status);
		// complete is called only after both outputs are in place.
		c.complete();
	}

	@Override
	public String getServiceName() {
		return "";
	}
}
