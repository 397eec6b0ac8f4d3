/*
 * Posts a payout batch to v1/payments/payouts and returns the batch id and status read from the
 * response's batch_header fields.
 */
package ElveVex;

class CreatePayoutsHandler extends OperationHandler {
	CreatePayoutsHandler() {
		super("POST", "PayoutBatchId", "batch_header_payout_batch_id", "BatchStatus", "batch_header_batch_status");
	}

	@Override
	protected String path(ParameterSet inputs) {
		return "v1/payments/payouts";
	}

	@Override
	protected String body(OperationContext context) throws QueryException {
		ParameterSet inputs = context.getInputs();
		JsonBuilder json = new JsonBuilder();
		// Without a SenderBatchId input, the id is batch- plus the current epoch milliseconds, so
		// two calls within one millisecond get the same id.
		json.put("/json/sender_batch_header/sender_batch_id", StringUtils.coalesce(inputs.get("SenderBatchId"), "batch-" + System.currentTimeMillis()), JsonValueType.STRING);
		if (!StringUtils.isNullOrEmpty(inputs.get("EmailSubject"))) {
			json.put("/json/sender_batch_header/email_subject", inputs.get("EmailSubject"), JsonValueType.STRING);
		}
		// The items come from the PayoutItemPostData setting and are parsed as raw JSON, so an
		// invalid value raises a DATA_SOURCE QueryException.
		json.put("/json/items", context.getSetting("PayoutItemPostData"), JsonValueType.OBJECT);
		return json.toString();
	}
}
