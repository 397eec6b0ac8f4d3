/*
 * Creates a checkout order by POSTing intent, currency and amount as JSON to v2/checkout/orders.
 * The base OperationHandler sends the request, and outputs maps the parsed response to Id, Status
 * and ApprovalUrl.
 */
package ElveVex;

import java.util.Map;

class CreatePaymentHandler extends OperationHandler {
	CreatePaymentHandler() {
		super("POST", "Id", "id", "Status", "status");
	}

	@Override
	protected String path(ParameterSet inputs) {
		return "v2/checkout/orders";
	}

	@Override
	protected String body(OperationContext context) throws QueryException {
		ParameterSet inputs = context.getInputs();
		JsonBuilder json = new JsonBuilder();
		// The three puts yield {"intent":..., "purchase_units":[{"amount":{"currency_code":...,
		// "value":...}}]}. Intent falls back to CAPTURE and currency to USD when coalesce finds no
		// input value.
		json.put("/json/intent", StringUtils.coalesce(inputs.get("Intent"), "CAPTURE"), JsonValueType.STRING);
		json.put("/json/purchase_units[0]/amount/currency_code", StringUtils.coalesce(inputs.get("CurrencyCode"), "USD"), JsonValueType.STRING);
		json.put("/json/purchase_units[0]/amount/value", inputs.get("Amount"), JsonValueType.STRING);
		return json.toString();
	}

	@Override
	protected Map<String, String> outputs(ParameterSet response) {
		Map<String, String> values = super.outputs(response);
		// Flattened link keys are 1-based, and scanning stops at the first index with no rel. When
		// several links have rel approve, the last one's href wins.
		for (int i = 1; response.get("links_[" + i + "]_rel") != null; i++) {
			if (response.get("links_[" + i + "]_rel").equalsIgnoreCase("approve")) {
				values.put("ApprovalUrl", response.get("links_[" + i + "]_href"));
			}
		}
		return values;
	}
}
