/*
 * Builds the POST request that creates a draft invoice, with the constructor passing the method
 * and name pairs to the base handler. The path is fixed. The JSON body is assembled from the
 * operation inputs under /json/.
 */
package ElveVex;

class CreateDraftInvoiceHandler extends OperationHandler {
	CreateDraftInvoiceHandler() {
		super("POST", "Id", "id", "Status", "status", "InvoiceNumber", "detail_invoice_number");
	}

	@Override
	protected String path(ParameterSet inputs) {
		return "v2/invoicing/invoices";
	}

	@Override
	protected String body(OperationContext context) throws QueryException {
		ParameterSet inputs = context.getInputs();
		JsonBuilder json = new JsonBuilder();
		// Currency defaults to USD when the input is not given.
		json.put("/json/detail/currency_code", StringUtils.coalesce(inputs.get("CurrencyCode"), "USD"), JsonValueType.STRING);
		// Pairs of input name and JSON path under /json/; inputs that are null or empty are left
		// out of the body.
		String[] fields = {"InvoiceNumber", "detail/invoice_number", "Note", "detail/note", "InvoiceDate", "detail/invoice_date", "RecipientEmail", "primary_recipients[0]/billing_info/email_address"};
		for (int i = 0; i < fields.length; i += 2) {
			if (!StringUtils.isNullOrEmpty(inputs.get(fields[i]))) {
				json.put("/json/" + fields[i + 1], inputs.get(fields[i]), JsonValueType.STRING);
			}
		}
		if (!StringUtils.isNullOrEmpty(inputs.get("Items"))) {
			// Items is inserted as an object value, not as a quoted string.
			json.put("/json/items", inputs.get("Items"), JsonValueType.OBJECT);
		}
		return json.toString();
	}
}
