/*
 * Runs the named operations against the stub server and checks their result rows and error
 * messages. The operations covered are the token request, invoice create, send and delete, orders,
 * payouts, subscriptions, and the rules for a read-only connection. Each operation goes through
 * execute, and many results are then checked again with a table select on the same connection.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PayPalOperationsTest extends PayPalTestBase {

	/**
	 * Inputs come as name/value pairs. The first result row is returned, or null when the
	 * operation gives no rows.
	 */
	static Map<String, Object> execute(RequestContext connection, String operation, String... inputs) throws Exception {
		ParameterSet parameters = new ParameterSet();
		for (int i = 0; i < inputs.length; i += 2) {
			parameters.set(inputs[i], inputs[i + 1]);
		}
		List<Map<String, Object>> rows = run(connection, new ExecutionRequest(operation, parameters));
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	void getsAnAccessTokenForTheClientCredentials() throws Exception {
		// The client id and secret match the credentials the stub is started with.
		RequestContext connection = start("", "OAuthClientId", "client", "OAuthClientSecret", "secret");
		Map<String, Object> token = execute(connection, "GetOAuthAccessToken");
		// The value comes back as a string because run reads every column as VARCHAR.
		assertEquals("32400", token.get("ExpiresIn"));
		connection.setProperty("OAuthAccessToken", (String) token.get("OAuthAccessToken"));
		// Once the new token is set, a query on the empty Invoices table gives no rows instead of
		// failing.
		assertEquals(List.of(), select(connection, "Invoices", null, -1));

		// Changing a setting on the same connection changes the next request, so the wrong secret
		// makes the token request fail.
		connection.setProperty("OAuthClientSecret", "wrong");
		assertTrue(assertThrows(ApiException.class, () -> execute(connection, "GetOAuthAccessToken")).getMessage().contains("Client Authentication failed"));
	}

	@Test
	void createsSendsAndDeletesADraftInvoice() throws Exception {
		RequestContext connection = start("");
		// Items is passed as one JSON array string, and the operation parses it.
		Map<String, Object> draft = execute(connection, "CreateDraftInvoice", "InvoiceNumber", "42", "RecipientEmail", "bob@example.com", "CurrencyCode", "EUR",
				"Items", "[{\"name\": \"Mug\", \"quantity\": \"2\", \"unit_amount\": {\"currency_code\": \"EUR\", \"value\": \"7.50\"}}]");
		assertEquals("DRAFT", draft.get("Status"));
		assertEquals("42", draft.get("InvoiceNumber"));
		Expression byId = compare("Id", ComparisonOperator.EQUAL, (String) draft.get("Id"));
		// No invoice data was loaded, so the unfiltered first row is the draft just created.
		assertEquals(Map.of("RecipientEmail", "bob@example.com", "CurrencyCode", "EUR", "Status", "DRAFT"), select(connection, "Invoices", null, -1, "RecipientEmail", "CurrencyCode", "Status").get(0));

		// Sending turns the status from DRAFT to SENT, as the next select shows.
		assertEquals("true", execute(connection, "SendInvoice", "InvoiceId", (String) draft.get("Id")).get("Success"));
		assertEquals("SENT", select(connection, "Invoices", byId, -1, "Status").get(0).get("Status"));

		assertEquals("true", execute(connection, "DeleteInvoice", "InvoiceId", (String) draft.get("Id")).get("Success"));
		assertEquals(0, select(connection, "Invoices", byId, -1).size());
		// After the delete the invoice cannot be found, so a second delete fails with the server's
		// error code.
		assertTrue(assertThrows(ApiException.class, () -> execute(connection, "DeleteInvoice", "InvoiceId", (String) draft.get("Id"))).getMessage().contains("RESOURCE_NOT_FOUND"));
	}

	@Test
	void createsOrdersPayoutsAndSubscriptions() throws Exception {
		RequestContext connection = start("");
		// Both operations create an order whose approval link ends in the order id.
		for (String operation : List.of("CreateOrder", "CreatePayment")) {
			Map<String, Object> order = execute(connection, operation, "Amount", "12.00", "CurrencyCode", "USD");
			assertEquals("CREATED", order.get("Status"));
			assertTrue(((String) order.get("ApprovalUrl")).endsWith("checkoutnow?token=" + order.get("Id")));
		}

		DataRow item = new DataRow();
		item.set("Receiver", "ann@example.com");
		item.set("Amount", "9.87");
		item.set("Currency", "USD");
		// Payout items go in as rows of the PayoutItem#TEMP table on the connection's filter. The
		// same row is added twice here, yet the batch's items read back as one entry.
		connection.getFilter().addRow("PayoutItem#TEMP", item);
		connection.getFilter().addRow("PayoutItem#TEMP", item);
		Map<String, Object> batch = execute(connection, "CreatePayouts", "EmailSubject", "Thanks");
		assertEquals("PENDING", batch.get("BatchStatus"));
		List<Map<String, Object>> items = select(connection, "PayoutItems", compare("PayoutBatchId", ComparisonOperator.EQUAL, (String) batch.get("PayoutBatchId")), -1, "Receiver", "Amount");
		assertEquals(List.of(Map.of("Receiver", "ann@example.com", "Amount", "9.87")), items);

		DataRow incomplete = new DataRow();
		incomplete.set("Receiver", "ann@example.com");
		// A row without Amount makes CreatePayouts fail with a message that names the missing
		// field.
		connection.getFilter().addRow("PayoutItem#TEMP", incomplete);
		assertEquals("To create a payout item Amount is required.", assertThrows(ApiException.class, () -> execute(connection, "CreatePayouts")).getMessage());

		// Subscriber is a JSON object string, and its email address shows up as SubscriberEmail in
		// the Subscriptions table.
		Map<String, Object> subscription = execute(connection, "CreateSubscription", "PlanId", "P-5ML4271244454362WXNWU5NQ", "Subscriber", "{\"email_address\": \"sue@example.com\"}");
		assertEquals("APPROVAL_PENDING", subscription.get("Status"));
		assertEquals("sue@example.com", select(connection, "Subscriptions", compare("Id", ComparisonOperator.EQUAL, (String) subscription.get("SubscriptionId")), -1, "SubscriberEmail").get(0).get("SubscriberEmail"));
	}

	@Test
	void refusesUnknownOperationsAndGuardedOnesOnAReadOnlyConnection() throws Exception {
		// On a read-only connection an unknown name is still rejected as unknown, and each guarded
		// operation is refused by name. CreateDraftInvoice still runs.
		RequestContext connection = start("", "ReadOnly", "true");
		assertEquals("Unknown operation: RefundEverything", assertThrows(ApiException.class, () -> execute(connection, "RefundEverything")).getMessage());
		for (String operation : List.of("SendInvoice", "CreatePayouts", "CreateSubscription")) {
			assertEquals("The operation " + operation + " is not allowed on a read-only connection.", assertThrows(ApiException.class, () -> execute(connection, operation)).getMessage());
		}
		assertEquals("DRAFT", execute(connection, "CreateDraftInvoice", "InvoiceNumber", "7").get("Status"));
	}
}
