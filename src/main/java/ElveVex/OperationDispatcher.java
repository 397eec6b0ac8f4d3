/*
 * Routes a query operation to a handler chosen by its "operationName" property and hands each
 * handler the shared properties. SendInvoice, CreatePayouts and CreateSubscription first call
 * validateOperation with level 2. CreatePayouts also builds its item JSON from a temp table before
 * processing. Any name that matches no branch raises a data source error.
 */
package ElveVex;

public class OperationDispatcher extends PayPalQuery implements QueryHandler {
    @Override
    public void execute(QueryOperation operation) throws QueryException {
        // Called before any branch, because each branch passes this.properties and some use
        // this.connection.
        this.initialize(operation);
        String operationName = operation.getProperty("operationName");
        if (Utils.equalsText(operationName, "GetOAuthAccessToken")) {
            operation.process(new GetOAuthAccessTokenHandler(), this.properties);
        } else if (Utils.equalsText(operationName, "SendInvoice")) {
            this.connection.validateOperation(2, operationName);
            operation.process(new SendInvoiceHandler(), this.properties);
        } else if (Utils.equalsText(operationName, "CreateDraftInvoice")) {
            operation.process(new CreateDraftInvoiceHandler(), this.properties);
        } else if (Utils.equalsText(operationName, "DeleteInvoice")) {
            operation.process(new DeleteInvoiceHandler(), this.properties);
        } else if (!(Utils.equalsText(operationName, "CreatePayment") || Utils.equalsText(operationName, "CreateOrder"))) {
            if (Utils.equalsText(operationName, "CreatePayouts")) {
                this.connection.validateOperation(2, operationName);
                // The payout JSON is stored under "PayoutItemPostData" before processing, so the
                // handler receives it with the other properties.
                this.properties.put("PayoutItemPostData", buildPayoutItems());
                operation.process(new CreatePayoutsHandler(), this.properties);
            } else if (Utils.equalsText(operationName, "CreateSubscription")) {
                this.connection.validateOperation(2, operationName);
                operation.process(new CreateSubscriptionOperation(), this.properties);
            } else {
                throw ErrorFactory.create(327682, ErrorType.DATA_SOURCE, "Unknown operation: {0}", operationName);
            }
        } else {
            operation.process(new CreatePaymentHandler(), this.properties);
        }
    }

    /**
     * Builds unformatted JSON in which row i of the PayoutItem temp table becomes items[i]. Each
     * schema column's value is placed at that column's xpathCreatePayouts path.
     */
    private String buildPayoutItems() throws QueryException {
        QueryFilter filters = this.connection.getFilter();
        JsonBuilder payoutItems = new JsonBuilder();
        payoutItems.setFormatted(false);
        try {
            DataRow[] inputRows = TempTableReader.readRows(filters, "PayoutItem#TEMP", "", "", false, true);
            this.schema = QueryUtils.getSchema(this.context, "PayoutItems");
            int i = 0;
            for (DataRow inputRow : inputRows) {
                for (ResultSink column : this.schema.toArray()) {
                    // If a column marked required is empty in any row, an SQL error is raised and
                    // no JSON is returned.
                    if (Utils.toBoolean(column.getAttribute("required"), false) && Utils.isEmpty(inputRow.getValue(column.getName()))) {
                        throw ErrorFactory.create(393219, ErrorType.SQL, "To create a payout item {0} is required.", column.getName());
                    }
                    // Names are matched with equalsText, so the value is written once for each row
                    // column whose name matches.
                    for (String columnName : inputRow.getColumnNames()) {
                        if (Utils.equalsText(columnName, column.getName())) {
                            payoutItems.put("/json/items[" + i + "]/" + column.getAttribute("xpathCreatePayouts"), inputRow.getValue(columnName), JsonValueType.AUTO);
                        }
                    }
                }
                // i counts rows; for example, the third row writes under /json/items[2]/.
                i++;
            }
        } catch (Exception e) {
            // Every failure is rethrown through ExceptionUtils.wrap, including the required-column
            // error thrown inside this try.
            throw ExceptionUtils.wrap(e);
        }
        String json = payoutItems.toString();
        // Cut the first 9 characters and the last one off the serialized output
        return json.substring(9, json.length() - 1);
    }

    @Override
    public String getDescription() {
        return null;
    }
}
