/*
 * Checks detail tables that need a parent key. Without the key, each parent is listed first and
 * its details are then read. With a key under an AND, only the matching parents are read. With
 * IncludeDetails, invoices are read one by one while offsets and limits still apply.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RelatedQueryTest extends PayPalTestBase {

	@Test
	void readsDetailTablesForEveryParentWithoutTheirKey() throws Exception {
		// Twelve disputes with five per page take three pages of parents.
		RequestContext connection = start(String.join(", ",
				PayPalRestTest.records("v1/customer/disputes", 12, i -> "{\"dispute_id\": \"PP-D-" + i + "\", \"reason\": \"R" + i + "\", \"disputed_transactions\": [{\"seller_transaction_id\": \"S" + i + "\"}]}"),
				PayPalRestTest.records("v1/catalogs/products", 3, i -> "{\"id\": \"PROD-" + i + "\", \"category\": \"C" + i + "\"}"),
				PayPalRestTest.records("v1/payments/payment", 2, i -> "{\"id\": \"PAY-" + i + "\", \"transactions\": [{\"description\": \"D" + i + "a\"}, {\"description\": \"D" + i + "b\"}]}")), "PageSize", "5");
		List<Map<String, Object>> details = select(connection, "DisputeDetails", null, -1, "DisputeId", "Reason");
		assertEquals(12, details.size());
		// Rows follow the order in which the parents are listed, so the seventh row belongs to
		// PP-D-7.
		assertEquals(Map.of("DisputeId", "PP-D-7", "Reason", "R7"), details.get(6));
		// The lowercase column name still matches DisputeId.
		assertEquals(List.of(Map.of("Reason", "R3")), select(connection, "DisputeDetails", compare("disputeid", ComparisonOperator.EQUAL, "PP-D-3"), -1, "Reason"));
		// Each dispute has one transaction, so twelve distinct ids means that every parent was
		// read.
		assertEquals(12, select(connection, "DisputeTransactions", null, -1, "TransactionId").stream().distinct().count());
		assertEquals(List.of("C1", "C2", "C3"), select(connection, "ProductDetails", null, -1, "Category").stream().map(row -> row.get("Category")).toList());
		// The two transactions of each payment are flattened in order, parent by parent.
		assertEquals(List.of("D1a", "D1b", "D2a", "D2b"), select(connection, "PaymentTransactions", null, -1, "Description").stream().map(row -> row.get("Description")).toList());
	}

	@Test
	void readsEachInvoiceWholeWhenDetailsAreIncluded() throws Exception {
		RequestContext connection = start(PayPalRestTest.invoices(25), "IncludeDetails", "true", "PageSize", "10");
		List<Map<String, Object>> rows = run(connection, new ExecutionRequest(new ProfileStatement("Invoices", null, 4, 2, "Id", "TotalAmount")));
		// Skipping 2 passes over 25 and 24, newest first. A limit of 4 then gives 23 down to 20.
		assertEquals(List.of(Map.of("Id", "INV2-23", "TotalAmount", "23.00"), Map.of("Id", "INV2-22", "TotalAmount", "22.00"), Map.of("Id", "INV2-21", "TotalAmount", "21.00"), Map.of("Id", "INV2-20", "TotalAmount", "20.00")), rows);
		// The internal _invoiceSubQuery flag is not left set on the connection after the query.
		assertFalse(connection.getBoolean("_invoiceSubQuery", false));
		assertEquals(1, select(connection, "Invoices", compare("Id", ComparisonOperator.EQUAL, "INV2-9"), -1).size());
	}

	@Test
	void readsTheParentsOfAKeyUnderAnAnd() throws Exception {
		RequestContext connection = start(String.join(", ",
				PayPalRestTest.records("v1/customer/disputes", 3, i -> "{\"dispute_id\": \"PP-D-" + i + "\", \"status\": \"" + (i == 3 ? "OPEN" : "RESOLVED") + "\"}"),
				PayPalRestTest.records("v1/payments/payment", 2, i -> "{\"id\": \"PAY-" + i + "\", \"transactions\": [{\"amount\": {\"total\": \"1" + i + "\"}, \"description\": \"D" + i + "a\"}, {\"amount\": {\"total\": \"2" + i + "\"}, \"description\": \"D" + i + "b\"}]}")));
		Expression amount = new AndExpression(compare("PaymentId", ComparisonOperator.EQUAL, "PAY-2"), compare("Amount", ComparisonOperator.BIGGER, "11.5"));
		// Both PAY-2 amounts, 12 and 22, are over 11.5. PAY-1's 21 would also pass, so its absence
		// shows that only the keyed parent was read.
		assertEquals(List.of(Map.of("Description", "D2a"), Map.of("Description", "D2b")), select(connection, "PaymentTransactions", amount, -1, "Description"));
		Expression open = new AndExpression(compare("DisputeId", ComparisonOperator.EQUAL, "PP-D-3"), compare("Status", ComparisonOperator.EQUAL, "OPEN"));
		// PP-D-3 is the only OPEN dispute, and both parts of the AND hold for it.
		assertEquals(List.of(Map.of("DisputeId", "PP-D-3")), select(connection, "DisputeDetails", open, -1, "DisputeId"));
	}

	@Test
	void countsOnlyMatchingInvoicesTowardsTheLimitWhenDetailsAreIncluded() throws Exception {
		RequestContext connection = start(PayPalRestTest.invoices(13), "IncludeDetails", "true", "PageSize", "4");
		// With four per page, the first page holds 13, 12, 11 and 10. Only the SENT ones, 12 and
		// 10, count toward the limit of 2.
		assertEquals(List.of(Map.of("Id", "INV2-12"), Map.of("Id", "INV2-10")), select(connection, "Invoices", compare("Status", ComparisonOperator.EQUAL, "SENT"), 2, "Id"));
	}
}
