/*
 * Checks the SOAP schema tables against a stub loaded with generated transactions and two
 * balances. It covers date-range and class searches, opening every catalog table, paging over
 * large results, details, items and balances, and the errors for missing or bad credentials.
 * classic builds the connection that each test starts from.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PayPalSoapTest extends PayPalTestBase {

	/**
	 * Transaction i has a timestamp on day 10 + i % 10 at second 10 + i / 10, and its class is
	 * Sent when i is a multiple of 3. Every transaction holds the same two items. The user,
	 * password and signature match the stub's credentials.
	 */
	RequestContext classic(int transactions) throws Exception {
		String data = PayPalRestTest.records("classic/transactions", transactions, i -> "{\"TransactionID\": \"TX" + i + "\", \"Timestamp\": \"2024-02-" + (10 + i % 10)
				+ "T10:00:" + (10 + i / 10) + "Z\", \"Type\": \"Payment\", \"Status\": \"Completed\", \"Payer\": \"p" + i + "@example.com\", \"PayerID\": \"P" + i
				+ "\", \"GrossAmount\": \"" + i + ".00\", \"FeeAmount\": \"-1.00\", \"NetAmount\": \"" + (i - 1) + ".00\", \"CurrencyCode\": \"USD\", \"TransactionClass\": \""
				+ (i % 3 == 0 ? "Sent" : "Received") + "\", \"Items\": [{\"Name\": \"Mug\", \"Number\": \"M1\", \"Quantity\": \"2\", \"Amount\": \"3.00\"}, {\"Name\": \"Cap\", \"Number\": \"C1\", \"Quantity\": \"1\", \"Amount\": \"4.00\"}]}");
		return start(data + ", \"classic/balances\": [{\"currency\": \"USD\", \"amount\": \"250.00\"}, {\"currency\": \"EUR\", \"amount\": \"12.50\"}]",
				"Schema", "SOAP", "User", "api-user", "Password", "pw", "Signature", "sig");
	}

	@Test
	void searchesTransactionsInRangeAndByClass() throws Exception {
		RequestContext connection = classic(30);
		List<Map<String, Object>> range = select(connection, "Transactions", compare("Timestamp", ComparisonOperator.BIGGER_EQUAL, "2024-02-19T00:00:00Z"), -1, "TransactionId", "GrossAmount", "CurrencyCode");
		// Only i % 10 == 9 reaches day 19, which gives 9, 19 and 29. They share that day and
		// differ in seconds (10, 11, 12), so the newest, TX29, comes first.
		assertEquals(List.of("TX29", "TX19", "TX9"), range.stream().map(row -> row.get("TransactionId")).toList());
		assertEquals("29.00", range.get(0).get("GrossAmount"));
		assertEquals("USD", range.get(0).get("CurrencyCode"));
		// Multiples of 3 from 1 to 30 make 10 Sent transactions.
		assertEquals(10, select(connection, "Sent", null, -1).size());
		assertEquals(30, select(connection, "Transactions", null, -1).size());
	}

	@Test
	void opensEveryCatalogTableAndReadsReceivedOnly() throws Exception {
		RequestContext connection = classic(5);
		for (String schema : List.of("REST", "SOAP")) {
			connection.setProperty("Schema", schema);
			for (String[] entry : ApiCatalog.getCatalog(schema).getEntries()) {
				try {
					// A limit of 1 keeps each read small. A failure is accepted here unless it
					// says the table could not be found.
					select(connection, entry[2], null, 1);
				}
				catch (Exception e) {
					assertFalse(String.valueOf(e.getMessage()).startsWith("Could not find the table"), e.getMessage());
				}
			}
		}
		// Of 1 to 5, all but 3 are Received. Days 15, 14, 12 and 11 put them newest first.
		assertEquals(List.of("TX5", "TX4", "TX2", "TX1"), select(connection, "Received", null, -1, "TransactionId").stream().map(row -> row.get("TransactionId")).toList());
	}

	@Test
	void pagesOverHundredResults() throws Exception {
		RequestContext connection = classic(250);
		List<Map<String, Object>> rows = select(connection, "Transactions", null, -1, "TransactionId");
		assertEquals(250, rows.size());
		// 250 rows span more than one page, and the distinct count shows that no row repeats
		// across pages.
		assertEquals(250, rows.stream().distinct().count());
		assertEquals(150, select(connection, "Transactions", null, 150, "TransactionId").stream().distinct().count());
	}

	@Test
	void readsDetailsItemsAndBalances() throws Exception {
		RequestContext connection = classic(5);
		List<Map<String, Object>> details = select(connection, "TransactionDetails", compare("TransactionId", ComparisonOperator.EQUAL, "TX4"), -1);
		assertEquals(1, details.size());
		assertEquals("p4@example.com", details.get(0).get("PayerEmail"));
		// A missing transaction id gives no detail row rather than an error.
		assertEquals(0, select(connection, "TransactionDetails", compare("TransactionId", ComparisonOperator.EQUAL, "TX99"), -1).size());
		List<Map<String, Object>> items = select(connection, "TransactionItems", compare("TransactionId", ComparisonOperator.EQUAL, "TX4"), -1, "ItemName", "Quantity");
		// The items of one transaction come back one row each, in the order they are stored.
		assertEquals(List.of(Map.of("ItemName", "Mug", "Quantity", "2"), Map.of("ItemName", "Cap", "Quantity", "1")), items);
		List<Map<String, Object>> balances = select(connection, "Balance", null, -1);
		assertEquals(List.of(Map.of("Currency", "USD", "Amount", "250.00"), Map.of("Currency", "EUR", "Amount", "12.50")), balances);
	}

	@Test
	void reportsMissingCredentialsAndFailures() throws Exception {
		RequestContext connection = classic(3);
		// Removing the signature is caught before any request is sent, and the error names the
		// parameter.
		connection.getSettings().remove("Signature");
		assertEquals("Connection parameter Signature is required", assertThrows(ApiException.class, () -> select(connection, "Transactions", null, -1)).getMessage());
		connection.setProperty("Signature", "wrong");
		ApiException fatal = assertThrows(ApiException.class, () -> select(connection, "Transactions", null, -1));
		// A wrong signature gives an exception marked fatal, carrying the server's security
		// message.
		assertTrue(fatal.isFatal());
		assertEquals("Security error. Security header is not valid", fatal.getMessage());
		connection.setProperty("Signature", "sig");
		connection.setProperty("Transactionclass", "Bogus");
		ApiException failure = assertThrows(ApiException.class, () -> select(connection, "Transactions", null, -1));
		// An unknown class makes the server fail with an error code, which is put on the exception
		// as a property.
		assertEquals("10004", failure.getProperty("exception.code"));
		assertTrue(failure.getMessage().startsWith("Invalid argument. StartDate is required and TransactionClass must be one of"));
	}
}
