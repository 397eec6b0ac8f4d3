/*
 * A POST operation on a single invoice. The path embeds the encoded InvoiceId, and the fixed JSON
 * body sets send_to_recipient to true.
 */
package ElveVex;

class SendInvoiceHandler extends OperationHandler {
	SendInvoiceHandler() {
		super("POST", "Success", "=true");
	}

	@Override
	protected String path(ParameterSet inputs) {
		return "v2/invoicing/invoices/" + StringUtils.encode(inputs.get("InvoiceId")) + "/send";
	}

	@Override
	protected String body(OperationContext context) {
		return "{\"send_to_recipient\": true}";
	}
}
