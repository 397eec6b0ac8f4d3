/*
 * Builds, for a given table name, the list of links to another table that applies when the current
 * criteria give no value for the linking column. visitStatement keeps the SELECT statement of a
 * request before handing the request to the base visitor. getRelatedLinks later reads that
 * statement's offset and limit in the Invoices case, so a SELECT must be visited first. The
 * request context also holds shared state: its IncludeDetails setting enables the invoice link,
 * and a private flag stops that link from being added again.
 */
package ElveVex;

import java.util.ArrayList;

public class RelatedQueryBuilder extends RelatedQueryBase {

    /**
     * Holds the last SELECT seen by visitStatement. It stays null until one is visited, and the
     * Invoices branch casts it to ShowStatement.
     */
    private Statement selectQuery;

    /**
     * The execution context must also be a RequestContext; otherwise construction fails with a
     * ClassCastException.
     */
    public RelatedQueryBuilder(ExecutionContext executionContext, ExecutionOptions executionOptions) {
        super(executionContext, executionOptions);
        this.relatedLinksEnabled = true;
        this.requestContext = (RequestContext) executionContext;
    }

    @Override
    public void visitStatement(QueryRequest queryRequest) throws ApiException {
        // Only SELECT statements are kept, and other types leave the earlier value in place. The
        // base visitor runs in every case.
        if (queryRequest.getQuery().getStatementType() == StatementType.SELECT) {
            this.selectQuery = queryRequest.getQuery().getStatement();
        }
        super.visitStatement(queryRequest);
    }

    @Override
    public ArrayList<RelatedLink> getRelatedLinks(String table) throws ApiException {
        ArrayList<RelatedLink> links = new ArrayList<>();

        if (table.equalsIgnoreCase("Invoices")) {
            // the invoice sub-query is added only once per request context
            boolean subQueryAdded = this.requestContext.getBoolean("_invoiceSubQuery", false);
            // The link needs details to be requested, the flag not yet set, and no usable Id value
            // in the criteria.
            if (this.requestContext.getBoolean("IncludeDetails", false) && !subQueryAdded && (this.criteria.get("Id") == null || !this.hasValue(this.criteria.get("Id").getValue()))) {
                // An offset of zero or less counts as 0.
                int offset = ((ShowStatement) this.selectQuery).getOffset() > 0 ? ((ShowStatement) this.selectQuery).getOffset() : 0;
                int limit = ((ShowStatement) this.selectQuery).getLimit();
                // The cap includes the skipped rows, so offset 20 with limit 10 gives "limit 30".
                // A limit of zero or less adds the link with no cap.
                if (limit > 0) {
                    links.add(new RelatedLink("Id", "Invoices", "Id", "limit " + (limit + offset)));
                } else {
                    links.add(new RelatedLink("Id", "Invoices", "Id"));
                }
                // Stored as the string "true" and read back through getBoolean on later calls
                // within the same context.
                this.requestContext.setProperty("_invoiceSubQuery", "true");
            }
        } else if (table.equalsIgnoreCase("disputedetails") || table.equalsIgnoreCase("disputetransactions")) {
            if (this.criteria.get("disputeid") == null || !this.hasValue(this.criteria.get("disputeid").getValue())) {
                // Both dispute tables link to Disputes on disputeid.
                links.add(new RelatedLink("disputeid", "Disputes", "disputeid"));
            }
        } else if (table.equalsIgnoreCase("productdetails")) {
            if (this.criteria.get("productid") == null || !this.hasValue(this.criteria.get("productid").getValue())) {
                // The link column names differ here: productid on this side, id on Products.
                links.add(new RelatedLink("productid", "Products", "id"));
            }
        } else if (StringUtils.matches(table, "PaymentTransactions") && this.criteria.get("paymentid") == null) {
            // This branch uses StringUtils.matches and checks only that no paymentid criterion
            // exists, not whether it holds a value as the branches above do.
            links.add(new RelatedLink("paymentid", "Payments", "id"));
        }
        // Any other table, or a table whose conditions fail, gets an empty list rather than null.
        return links;
    }

}
