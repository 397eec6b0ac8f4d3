/*
 * Checks queries on REST tables against a stub loaded with generated JSON records. It covers
 * filters sent to the server or applied to the rows, paging for each kind of table, errors from
 * the server and the network, the catalogs, and restarting invoice reads. The records and invoices
 * builders write the stub data, and the other tests reuse them.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import org.junit.jupiter.api.Test;

class PayPalRestTest extends PayPalTestBase {

	/**
	 * Builds one JSON member keyed by the resource path, holding records numbered from 1. For
	 * example, a count of 2 gives path: [r1,r2] with no trailing comma, so members can be joined
	 * with ", " inside start's braces.
	 */
	static String records(String path, int count, IntFunction<String> record) {
		StringBuilder json = new StringBuilder("\"" + path + "\": [");
		for (int i = 1; i <= count; i++) {
			json.append(i > 1 ? "," : "").append(record.apply(i));
		}
		return json.append("]").toString();
	}

	/**
	 * Even-numbered invoices are SENT and odd ones DRAFT, the amount is i, and the create time is
	 * 10:(10 + i). So invoice 3 has an amount of 3.00 and a time of 10:13, and a higher number
	 * always means a later time.
	 */
	static String invoices(int count) {
		return records("v2/invoicing/invoices", count, i -> "{\"id\": \"INV2-" + i + "\", \"status\": \"" + (i % 2 == 0 ? "SENT" : "DRAFT") + "\", \"amount\": {\"value\": \"" + i
				+ ".00\"}, \"detail\": {\"invoice_number\": \"" + i + "\", \"metadata\": {\"create_time\": \"2024-01-11T10:" + (10 + i) + ":00Z\"}}}");
	}

	@Test
	void queriesRestTableWithFiltersSentAndApplied() throws Exception {
		// Transaction i falls on day 10 + i % 20 of month 1 + i / 20. So T15 is day 25 of the
		// first month, and T20 is day 10 of the second.
		RequestContext connection = start(invoices(25) + ", " + records("v1/reporting/transactions", 40, i -> "{\"transaction_info\": {\"transaction_id\": \"T" + i
				+ "\", \"transaction_initiation_date\": \"2024-0" + (1 + i / 20) + "-" + (10 + i % 20) + "T00:00:00+0000\", \"transaction_amount\": {\"value\": \"" + i + "\"}}}"), "PageSize", "10");

		List<Map<String, Object>> sent = select(connection, "Invoices", compare("Status", ComparisonOperator.EQUAL, "SENT"), -1, "Id", "Status");
		// Of 25 invoices the even ones, 2 through 24, are SENT, which makes 12.
		assertEquals(12, sent.size());
		assertTrue(sent.stream().allMatch(row -> row.get("Status").equals("SENT")));
		assertEquals("3.00", select(connection, "Invoices", compare("Id", ComparisonOperator.EQUAL, "INV2-3"), -1).get(0).get("TotalAmount"));
		// Only invoices 1 (10:11) and 2 (10:12) are earlier than 10:13, and they come back newest
		// first.
		assertEquals(List.of("2", "1"), select(connection, "Invoices", compare("CreatedTime", ComparisonOperator.SMALLER, "2024-01-11T10:13:00Z"), -1, "InvoiceNumber")
				.stream().map(row -> row.get("InvoiceNumber")).toList());

		Expression applied = new AndExpression(compare("Status", ComparisonOperator.EQUAL, "SENT"), compare("TotalAmount", ComparisonOperator.BIGGER, "10"));
		// SENT invoices with amounts over 10 are 12 through 24. With a limit of 3 and newest
		// first, that gives 24, 22 and 20.
		assertEquals(List.of("INV2-24", "INV2-22", "INV2-20"), select(connection, "Invoices", applied, 3, "Id").stream().map(row -> row.get("Id")).toList());

		List<Map<String, Object>> range = select(connection, "TransactionReports", compare("TransactionInitiationDate", ComparisonOperator.BIGGER_EQUAL, "2024-01-25"), -1, "TransactionId");
		// T14 falls on day 24 and misses the bound. The list also stops at T35, day 25 of the
		// second month, so T36 through T40 are not returned.
		assertEquals(List.of("T15", "T16", "T17", "T18", "T19", "T20", "T21", "T22", "T23", "T24", "T25", "T26", "T27", "T28", "T29", "T30", "T31", "T32", "T33", "T34", "T35"),
				range.stream().map(row -> row.get("TransactionId")).toList());
	}

	@Test
	void pagesThroughEveryPagingKind() throws Exception {
		// With a page size of 10, each table's count leaves a part-filled last page. The distinct
		// check shows that no row repeats across pages.
		RequestContext connection = start(String.join(", ", invoices(25),
				records("v1/payments/payment", 45, i -> "{\"id\": \"PAY-" + i + "\"}"),
				records("v1/catalogs/products", 23, i -> "{\"id\": \"PROD-" + i + "\"}"),
				records("v2/scim/Users", 27, i -> "{\"id\": \"U" + i + "\"}"),
				records("v1/customer/disputes", 31, i -> "{\"dispute_id\": \"PP-D-" + i + "\", \"create_time\": \"2025-03-" + (10 + i / 2) + "T00:00:00Z\"}")), "PageSize", "10");
		for (Map.Entry<String, Integer> table : Map.of("Invoices", 25, "Payments", 45, "Products", 23, "Users", 27, "Disputes", 31).entrySet()) {
			List<Map<String, Object>> rows = select(connection, table.getKey(), null, -1);
			assertEquals(table.getValue(), rows.size(), table.getKey());
			assertEquals((long) table.getValue(), rows.stream().distinct().count(), table.getKey());
		}
		// A limit of 15 stops reading partway through the second page.
		assertEquals(15, select(connection, "Payments", null, 15).size());

		connection.setProperty("PageSize", "2");
		// Dispute i is created on day 10 + i / 2, so 26 through 31 fall on days 23 to 25 and 25
		// falls on day 22. With two per page this spans three pages.
		assertEquals(List.of("PP-D-26", "PP-D-27", "PP-D-28", "PP-D-29", "PP-D-30", "PP-D-31"),
				select(connection, "Disputes", compare("CreateTime", ComparisonOperator.BIGGER_EQUAL, "2025-03-23"), -1, "DisputeId").stream().map(row -> row.get("DisputeId")).toList());
		connection.setProperty("PageSize", "50");
		Exception error = assertThrows(ApiException.class, () -> select(connection, "Payments", null, -1));
		// A page size of 50 is over the Payments table's maximum of 20, so the query fails before
		// returning any rows.
		assertEquals("Maximum page size supported by Payments table is 20.", error.getMessage());
	}

	@Test
	void endsRowsOnNotFoundAndReportsOtherApiErrors() throws Exception {
		RequestContext connection = start(records("v1/customer/disputes", 2, i -> "{\"dispute_id\": \"PP-D-" + i + "\", \"status\": \"OPEN\"}"), "Timeout", "0");
		assertEquals("OPEN", select(connection, "Disputes", compare("DisputeId", ComparisonOperator.EQUAL, "PP-D-2"), -1).get(0).get("Status"));
		// An id that does not exist gives no rows rather than an error.
		assertEquals(0, select(connection, "Disputes", compare("DisputeId", ComparisonOperator.EQUAL, "PP-D-9"), -1).size());

		connection.setProperty("OAuthAccessToken", "expired");
		Exception error = assertThrows(ApiException.class, () -> select(connection, "Disputes", null, -1));
		// The server's error name and text are joined with " => " in the message.
		assertEquals("AUTHENTICATION_FAILURE => Authentication failed due to invalid authentication credentials or a missing Authorization header.", error.getMessage());
		error = assertThrows(QueryException.class, () -> select(connection, "Subscriptions", null, -1));
		// Subscriptions needs an Id, and the error names the path template that lacks it.
		assertTrue(error.getMessage().contains("v1/billing/subscriptions/{Id}"), error.getMessage());

		stub.stop();
		error = assertThrows(QueryException.class, () -> select(connection, "Disputes", null, -1));
		// With the stub stopped, the connection error is passed on with the URL that was
		// requested.
		assertTrue(error.getMessage().startsWith("java.net.ConnectException") && error.getMessage().contains(stub.baseUrl() + "v1/customer/disputes"), error.getMessage());
	}

	@Test
	void listsTheTablesOfBothCatalogs() throws Exception {
		// Catalog names match regardless of case. In each entry, index 2 is the table name and
		// index 4 its description.
		assertTrue(ApiCatalog.hasCatalog("rest") && ApiCatalog.hasCatalog("SOAP"));
		assertTrue(ApiCatalog.getCatalog("REST").getEntries().stream().anyMatch(entry -> entry[2].equals("Invoices") && entry[4].equals("Query Invoices in PayPal.")));
		assertTrue(ApiCatalog.getCatalog("SOAP").getEntries().stream().anyMatch(entry -> entry[2].equals("Transactions")));
		// Options for payments on the REST schema give the page size cap and the name of the
		// paging parameter.
		Options options = PayPalHelper.loadOptions(new RequestContext(), null, "REST", "payments", true, true);
		assertEquals("20", options.get(PayPalQuery.maxPageSizeKey));
		assertEquals("count", options.get(PayPalQuery.pageSizeParamKey));
	}

	@Test
	void startsInvoicesAgainBeforeTheLastCreateTimePastThePageCap() throws Exception {
		RequestContext connection = start(invoices(12), "PageSize", "1");
		// With one invoice per page, a limit of 8 needs eight pages. The expected list checks that
		// rows run newest first from 12 down to 5 with none repeated or skipped.
		assertEquals(List.of("INV2-12", "INV2-11", "INV2-10", "INV2-9", "INV2-8", "INV2-7", "INV2-6", "INV2-5"), select(connection, "Invoices", null, 8, "Id").stream().map(row -> row.get("Id")).toList());
	}
}
