/*
 * Deletes an invoice by its URL-encoded InvoiceId and reports Success as the literal true.
 */
package ElveVex;

class DeleteInvoiceHandler extends OperationHandler {
	DeleteInvoiceHandler() {
		super("DELETE", "Success", "=true");
	}

	@Override
	protected String path(ParameterSet inputs) {
		return "v2/invoicing/invoices/" + StringUtils.encode(inputs.get("InvoiceId"));
	}
}
