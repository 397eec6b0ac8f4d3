/*
 * Stand-in for PayPal's servers, for the tests and the README example: the REST API (the endpoints the
 * tables and operations use, with PayPal's paging answers and bearer tokens from v1/oauth2/token) and the
 * classic SOAP API (TransactionSearch, GetTransactionDetails, GetBalance). It is not PayPal: it answers
 * from records it keeps in memory, loaded from the JSON data file named at its start, or created through
 * its POST endpoints. The data file holds "credentials" (client_id, client_secret, access_token, user,
 * password, signature) and, under each collection's path, its records.
 */
package paypal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PayPalStub {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String EBL = " xmlns=\"urn:ebay:apis:eBLBaseComponents\"";
	private static final Map<String, String[]> COLLECTIONS = new LinkedHashMap<String, String[]>();
	private static final List<String> CLASSES = List.of("All", "Sent", "Received", "MassPay", "MoneyRequest", "FundsAdded", "FundsWithdrawn", "Referral", "Fee",
			"Subscription", "Dividend", "Billpay", "Refund", "CurrencyConversions", "BalanceTransfer", "Reversal", "Shipping", "BalanceAffecting", "ECheck");

	static {
		// path: list key, id field, paging kind, date field, status of a new record
		collection("v1/notifications/webhooks", "webhooks", "id", "", "", "");
		collection("v2/payments/authorizations", "", "id", "", "", "");
		collection("v2/payments/captures", "", "id", "", "", "");
		collection("v2/payments/refunds", "", "id", "", "", "");
		collection("v1/payments/sale", "", "id", "", "", "");
		collection("v1/vault/credit-cards", "items", "id", "", "", "");
		collection("v1/customer/disputes", "items", "dispute_id", "links", "create_time", "");
		collection("v2/invoicing/invoices", "items", "id", "page", "detail_metadata_create_time", "DRAFT");
		collection("v2/invoicing/templates", "templates", "id", "page", "", "");
		collection("v2/checkout/orders", "", "id", "", "", "CREATED");
		collection("v1/payments/payment", "payments", "id", "count", "create_time", "");
		collection("v1/payments/payouts-item", "", "payout_item_id", "", "", "");
		collection("v1/payments/payouts", "", "batch_header_payout_batch_id", "", "", "PENDING");
		collection("v1/billing/subscriptions", "", "id", "", "time", "APPROVAL_PENDING");
		collection("v1/billing/plans", "plans", "id", "page", "", "ACTIVE");
		collection("v1/catalogs/products", "products", "id", "page", "", "");
		collection("v1/reporting/transactions", "transaction_details", "transaction_info_transaction_id", "page", "transaction_info_transaction_initiation_date", "");
		collection("v2/scim/Users", "Resources", "id", "scim", "", "");
		collection("v2/customer/partner-referrals", "", "partner_referral_id", "", "", "");
		collection("v3/vault/payment-tokens", "payment_tokens", "id", "", "", "");
	}

	private final HttpServer server;
	private final ObjectNode data;
	private final JsonNode credentials;
	private final Set<String> tokens = new HashSet<String>();
	private int created;

	private static void collection(String path, String listKey, String idField, String paging, String dateField, String status) {
		COLLECTIONS.put(path, new String[] {listKey, idField, paging, dateField, status});
	}

	public PayPalStub(int port, File dataFile) throws IOException {
		data = (ObjectNode) MAPPER.readTree(dataFile);
		credentials = data.path("credentials");
		if (credentials.hasNonNull("access_token")) {
			tokens.add(credentials.get("access_token").asText());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PayPalStub stub = new PayPalStub(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("PayPal stand-in listening at " + stub.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("/$", "");
			Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
			// Any body starting with "<" is handled as a classic SOAP call whatever the path,
			// while PayPal serves its SOAP API at a separate endpoint.
			if (body.trim().startsWith("<")) {
				send(exchange, 200, "text/xml", classic(body));
			}
			else if (path.equals("v1/oauth2/token")) {
				token(exchange);
			}
			else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
				error(exchange, 401, "AUTHENTICATION_FAILURE", "Authentication failed due to invalid authentication credentials or a missing Authorization header.");
			}
			else {
				rest(exchange, exchange.getRequestMethod(), path, query, body.isEmpty() ? MAPPER.createObjectNode() : MAPPER.readTree(body));
			}
		}
		catch (RuntimeException e) {
			error(exchange, 400, "INVALID_REQUEST", "Request is not well-formed, syntactically incorrect, or violates schema: " + e);
		}
		catch (Exception e) {
			error(exchange, 500, "INTERNAL_SERVER_ERROR", e.toString());
		}
	}

	private void token(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = credentials.path("client_id").asText() + ":" + credentials.path("client_secret").asText();
		// Only the Basic client credentials are checked, and the request body is ignored, so the
		// grant_type=client_credentials that PayPal requires is not checked in this stub.
		if (auth == null || !new String(Base64.getDecoder().decode(auth.replaceFirst("^Basic ", "")), StandardCharsets.UTF_8).equals(expected)) {
			send(exchange, 401, "application/json", "{\"error\":\"invalid_client\",\"error_description\":\"Client Authentication failed\"}");
			return;
		}
		String token = "A21AA" + UUID.randomUUID().toString().replace("-", "");
		// Tokens issued here stay valid until the server stops, unlike PayPal's, which lapse after
		// the expires_in seconds they announce.
		tokens.add(token);
		ObjectNode answer = MAPPER.createObjectNode().put("scope", "https://uri.paypal.com/services/invoicing").put("access_token", token);
		send(exchange, 200, "application/json", answer.put("token_type", "Bearer").put("expires_in", 32400).toString());
	}

	private void rest(HttpExchange exchange, String method, String path, Map<String, String> query, JsonNode body) throws IOException {
		if (path.equals("v1/identity/openidconnect/userinfo")) {
			json(exchange, 200, data.path(path));
			return;
		}
		if (path.equals("v1/reporting/balances")) {
			ObjectNode balances = data.path(path).deepCopy();
			if (!"true".equals(query.get("include_crypto_currencies"))) {
				balances.remove("crypto_balances");
			}
			json(exchange, 200, balances);
			return;
		}
		if (path.equals("v2/invoicing/search-invoices")) {
			list(exchange, "v2/invoicing/invoices", query, body);
			return;
		}
		String collection = null;
		for (String candidate : COLLECTIONS.keySet()) {
			if (path.equals(candidate) || path.startsWith(candidate + "/")) {
				collection = candidate;
				break;
			}
		}
		if (collection == null) {
			error(exchange, 404, "RESOURCE_NOT_FOUND", "The specified resource does not exist.");
			return;
		}
		String[] rest = path.substring(collection.length()).replaceFirst("^/", "").split("/");
		if (rest[0].isEmpty()) {
			if (method.equals("POST")) {
				json(exchange, 201, create(collection, body));
			}
			else {
				list(exchange, collection, query, body);
			}
			return;
		}
		ArrayNode records = records(collection);
		int index = find(records, COLLECTIONS.get(collection)[1], rest[0]);
		if (index < 0) {
			error(exchange, 404, "RESOURCE_NOT_FOUND", "The specified resource does not exist.");
		}
		else if (method.equals("DELETE")) {
			records.remove(index);
			send(exchange, 204, "application/json", "");
		}
		else if (rest.length > 1 && rest[1].equals("send")) {
			((ObjectNode) records.get(index)).put("status", "SENT");
			json(exchange, 200, MAPPER.createObjectNode().set("links", link("self", "v2/invoicing/invoices/" + rest[0])));
		}
		else if (rest.length > 1) {
			String key = rest[1].replace('-', '_');
			ArrayNode items = MAPPER.createArrayNode();
			for (JsonNode item : records.get(index).path(key)) {
				if (inRange(item.path("time").asText(), query.get("start_time"), query.get("end_time"))) {
					items.add(item);
				}
			}
			json(exchange, 200, MAPPER.createObjectNode().set(key, items));
		}
		else {
			json(exchange, 200, records.get(index));
		}
	}

	private void list(HttpExchange exchange, String collection, Map<String, String> query, JsonNode body) throws IOException {
		String[] kind = COLLECTIONS.get(collection);
		List<JsonNode> matching = new ArrayList<JsonNode>();
		for (JsonNode record : records(collection)) {
			if (matches(record, kind[3], query, body)) {
				matching.add(record);
			}
		}
		if (collection.equals("v2/invoicing/invoices")) {
			matching.sort(Comparator.comparing((JsonNode record) -> instant(field(record, kind[3]))).reversed());
		}
		ObjectNode answer = MAPPER.createObjectNode();
		int total = matching.size();
		String next = null;
		if (kind[2].equals("page")) {
			int size = number(query.get("page_size"), 10);
			int page = number(query.get("page"), 1);
			int pages = Math.max(1, (total + size - 1) / size);
			if (page > pages) {
				String message = collection.contains("invoic") ? "Requested page number must be less than or equal to total pages." : "Requested `page` does not exist.";
				error(exchange, 400, "INVALID_REQUEST", message);
				return;
			}
			matching = matching.subList((page - 1) * size, Math.min(total, page * size));
			answer.put("total_items", total).put("total_pages", pages);
			next = page < pages ? collection + "?page=" + (page + 1) + "&page_size=" + size : null;
		}
		else if (kind[2].equals("links")) {
			int size = number(query.get("page_size"), 10);
			int start = number(query.get("next_page_token"), 0);
			matching = matching.subList(Math.min(start, total), Math.min(total, start + size));
			query.put("page_size", String.valueOf(size));
			query.put("next_page_token", String.valueOf(start + size));
			next = start + size < total ? collection + "?" + query.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&")) : null;
		}
		else if (kind[2].equals("count")) {
			int size = number(query.get("count"), 10);
			int start = query.containsKey("start_id") ? Math.max(0, find(matching, kind[1], query.get("start_id"))) : 0;
			int end = Math.min(total, start + size);
			if (end < total) {
				answer.put("next_id", field(matching.get(end), kind[1]));
			}
			matching = matching.subList(start, end);
			answer.put("count", matching.size());
		}
		else if (kind[2].equals("scim")) {
			int size = number(query.get("count"), 10);
			int start = number(query.get("startIndex"), 1);
			matching = matching.subList(Math.min(total, start - 1), Math.min(total, start - 1 + size));
			answer.put("totalResults", total).put("startIndex", start).put("itemsPerPage", matching.size());
		}
		answer.putArray(kind[0]).addAll(matching);
		answer.set("links", link("self", collection));
		if (next != null) {
			((ArrayNode) answer.get("links")).add(link("next", next).get(0));
		}
		json(exchange, 200, answer);
	}

	private boolean matches(JsonNode record, String dateField, Map<String, String> query, JsonNode body) {
		Map<String, String> fields = flatten(record, "", new LinkedHashMap<String, String>());
		for (Map.Entry<String, String> filter : query.entrySet()) {
			String name = filter.getKey();
			String value = filter.getValue();
			if (List.of("page", "page_size", "count", "start_id", "next_page_token", "startIndex", "total_required", "fields", "include_crypto_currencies", "schema").contains(name)) {
				continue;
			}
			if (name.startsWith("start_") || name.startsWith("end_")) {
				if (!inRange(fields.get(dateField), name.startsWith("start_") ? value : null, name.startsWith("end_") ? value : null)) {
					return false;
				}
			}
			else if (value.matches("\\[.* TO .*]")) {
				String[] range = value.substring(1, value.length() - 1).split(" TO ");
				double amount = Double.parseDouble(find(fields, name + "_value"));
				if (!range[0].equals("*") && amount < Double.parseDouble(range[0]) || !range[1].equals("*") && amount > Double.parseDouble(range[1])) {
					return false;
				}
			}
			else if (!value.equalsIgnoreCase(find(fields, name))) {
				return false;
			}
		}
		for (Map.Entry<String, JsonNode> filter : (Iterable<Map.Entry<String, JsonNode>>) body::fields) {
			JsonNode value = filter.getValue();
			String actual = find(fields, filter.getKey());
			if (value.isArray() && !value.toString().toUpperCase().contains("\"" + String.valueOf(actual).toUpperCase() + "\"")
					|| value.isObject() && (!inRange(fields.get(dateField), value.path("start").asText(null), null) || inRange(fields.get(dateField), value.path("end").asText(null), null))
					|| value.isValueNode() && !value.asText().equalsIgnoreCase(actual)) {
				return false;
			}
		}
		return true;
	}

	private JsonNode create(String collection, JsonNode body) {
		String[] kind = COLLECTIONS.get(collection);
		// Ids are the first three letters of the collection's last path step plus a running
		// number, so the first order gets ORD-1001, unlike PayPal's generated ids.
		String id = collection.replaceAll(".*/", "").substring(0, 3).toUpperCase() + "-" + (1000 + ++created);
		ObjectNode record = body.deepCopy();
		String now = Instant.now().toString();
		if (collection.equals("v1/payments/payouts")) {
			ObjectNode header = record.putObject("batch_header").put("payout_batch_id", id).put("batch_status", kind[4]).put("time_created", now);
			header.set("sender_batch_header", body.path("sender_batch_header"));
			ArrayNode items = record.putArray("items");
			for (JsonNode item : body.path("items")) {
				ObjectNode payoutItem = items.addObject().put("payout_item_id", id + "-" + items.size()).put("payout_batch_id", id).put("transaction_status", "PENDING");
				payoutItem.set("payout_item", item);
				records("v1/payments/payouts-item").add(payoutItem);
			}
		}
		else {
			record.put(kind[1], id).put("create_time", now);
		}
		if (!kind[4].isEmpty() && !record.has("status")) {
			record.put("status", kind[4]);
		}
		if (collection.equals("v2/invoicing/invoices")) {
			record.withObject("/detail").putObject("metadata").put("create_time", now);
		}
		// Every created record gets a single approve link whatever the collection, whereas PayPal
		// returns links that suit each resource.
		record.set("links", link("approve", "checkoutnow?token=" + id));
		records(collection).add(record);
		return record;
	}

	private String classic(String envelope) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(envelope))).getDocumentElement();
		Map<String, String> request = new LinkedHashMap<String, String>();
		String operation = null;
		for (Node node = root; node != null; node = next(node, root)) {
			if (node instanceof Element && node.getLocalName().endsWith("Req")) {
				operation = node.getLocalName().replaceFirst("Req$", "");
			}
			if (node instanceof Element && node.getFirstChild() != null && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
				request.put(node.getLocalName(), node.getTextContent().trim());
			}
		}
		// Username, Password and Signature are taken from any element with that local name, while
		// PayPal reads them from the RequesterCredentials header.
		if (!request.getOrDefault("Username", "").equals(credentials.path("user").asText())
				|| !request.getOrDefault("Password", "").equals(credentials.path("password").asText())
				|| !request.getOrDefault("Signature", "").equals(credentials.path("signature").asText())) {
			return envelope(operation, "Failure", error(10002, "Security error", "Security header is not valid", "Error"));
		}
		ArrayNode transactions = records("classic/transactions");
		StringBuilder out = new StringBuilder();
		if ("GetBalance".equals(operation)) {
			for (JsonNode balance : records("classic/balances")) {
				out.append(amount("BalanceHoldings", balance.path("currency").asText(), balance.path("amount").asText()));
			}
			return envelope(operation, "Success", out.toString());
		}
		if ("GetTransactionDetails".equals(operation)) {
			int index = find(transactions, "TransactionID", request.get("TransactionID"));
			if (index < 0) {
				return envelope(operation, "Failure", error(10004, "Transaction refused because of an invalid argument. See additional error messages for details.", "The transaction id is not valid", "Error"));
			}
			JsonNode t = transactions.get(index);
			String currency = t.path("CurrencyCode").asText();
			out.append("<PaymentTransactionDetails").append(EBL).append("><PayerInfo>").append(element("Payer", t.path("Payer").asText())).append(element("PayerID", t.path("PayerID").asText()));
			out.append("</PayerInfo><PaymentInfo>").append(element("TransactionID", t.path("TransactionID").asText())).append(element("PaymentDate", t.path("Timestamp").asText()));
			out.append(amount("GrossAmount", currency, t.path("GrossAmount").asText())).append(element("PaymentStatus", t.path("Status").asText())).append("</PaymentInfo><PaymentItemInfo>");
			for (JsonNode item : t.path("Items")) {
				out.append("<PaymentItem>").append(element("Name", item.path("Name").asText())).append(element("Number", item.path("Number").asText()));
				out.append(element("Quantity", item.path("Quantity").asText())).append(amount("Amount", currency, item.path("Amount").asText())).append("</PaymentItem>");
			}
			return envelope(operation, "Success", out.append("</PaymentItemInfo></PaymentTransactionDetails>").toString());
		}
		String type = request.getOrDefault("TransactionClass", "All");
		if (!request.containsKey("StartDate") || !CLASSES.contains(type)) {
			return envelope(operation, "Failure", error(10004, "Invalid argument", "StartDate is required and TransactionClass must be one of " + CLASSES + ".", "Error"));
		}
		List<JsonNode> found = new ArrayList<JsonNode>();
		for (JsonNode t : transactions) {
			if (inRange(t.path("Timestamp").asText(), request.get("StartDate"), request.get("EndDate"))
					&& (type.equals("All") || t.path("TransactionClass").asText().equalsIgnoreCase(type))
					&& List.of("TransactionID", "Payer", "Status").stream().allMatch(f -> !request.containsKey(f) || request.get(f).equalsIgnoreCase(t.path(f).asText()))) {
				found.add(t);
			}
		}
		found.sort(Comparator.comparing((JsonNode t) -> instant(t.path("Timestamp").asText())).reversed());
		String ack = "Success";
		if (found.size() > 100) {
			ack = "SuccessWithWarning";
			out.append(error(11002, "Search warning", "The number of results were truncated. Please change your search parameters if you wish to see all your results.", "Warning"));
			found = found.subList(0, 100);
		}
		out.append(element("Version", "78"));
		for (JsonNode t : found) {
			out.append("<PaymentTransactions").append(EBL).append(">").append(element("Timestamp", t.path("Timestamp").asText())).append(element("Timezone", "GMT"));
			for (String name : List.of("Type", "Payer", "PayerDisplayName", "TransactionID", "Status")) {
				out.append(element(name, t.path(name).asText()));
			}
			for (String name : List.of("GrossAmount", "FeeAmount", "NetAmount")) {
				out.append(amount(name, t.path("CurrencyCode").asText(), t.path(name).asText()));
			}
			out.append("</PaymentTransactions>");
		}
		return envelope(operation, ack, out.toString());
	}

	private static Node next(Node node, Node root) {
		if (node.getFirstChild() != null) {
			return node.getFirstChild();
		}
		while (node != root && node.getNextSibling() == null) {
			node = node.getParentNode();
		}
		return node == root ? null : node.getNextSibling();
	}

	private static String envelope(String operation, String ack, String content) {
		return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><" + operation + "Response xmlns=\"urn:ebay:api:PayPalAPI\">"
				+ "<Timestamp" + EBL + ">" + Instant.now() + "</Timestamp><Ack" + EBL + ">" + ack + "</Ack>" + content + "</" + operation + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String error(int code, String shortMessage, String longMessage, String severity) {
		return "<Errors" + EBL + ">" + element("ShortMessage", shortMessage) + element("LongMessage", longMessage) + element("ErrorCode", String.valueOf(code)) + element("SeverityCode", severity) + "</Errors>";
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	private static String amount(String name, String currency, String value) {
		return "<" + name + " currencyID=\"" + currency + "\">" + value + "</" + name + ">";
	}

	private ArrayNode records(String collection) {
		return data.has(collection) ? (ArrayNode) data.get(collection) : data.putArray(collection);
	}

	private static int find(Iterable<JsonNode> records, String idField, String id) {
		int index = 0;
		for (JsonNode record : records) {
			if (field(record, idField).equals(id)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	private static String field(JsonNode record, String path) {
		return String.valueOf(flatten(record, "", new LinkedHashMap<String, String>()).get(path));
	}

	private static String find(Map<String, String> fields, String name) {
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getKey().equalsIgnoreCase(name) || field.getKey().toLowerCase().endsWith("_" + name.toLowerCase())) {
				return field.getValue();
			}
		}
		return null;
	}

	private static Map<String, String> flatten(JsonNode node, String key, Map<String, String> fields) {
		if (node.isObject()) {
			node.fields().forEachRemaining(e -> flatten(e.getValue(), key.isEmpty() ? e.getKey() : key + "_" + e.getKey(), fields));
		}
		else if (node.isValueNode()) {
			fields.put(key, node.asText());
		}
		return fields;
	}

	private static boolean inRange(String value, String start, String end) {
		return (start == null || value != null && !instant(value).isBefore(instant(start))) && (end == null || value != null && !instant(value).isAfter(instant(end)));
	}

	private static Instant instant(String text) {
		if (text.length() <= 10) {
			return LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant();
		}
		return OffsetDateTime.parse(text.replace(' ', '+'), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSSSSSSSS][.SSSSSS][.SSS][XXX][XX][X]")).toInstant();
	}

	private static int number(String value, int fallback) {
		return value == null ? fallback : Integer.parseInt(value);
	}

	private ArrayNode link(String rel, String path) {
		ArrayNode links = MAPPER.createArrayNode();
		links.addObject().put("href", baseUrl() + path).put("rel", rel).put("method", "GET");
		return links;
	}

	private static Map<String, String> parameters(String query) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			parameters.putIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	private void error(HttpExchange exchange, int status, String name, String message) throws IOException {
		// Error bodies here carry only name and message, while PayPal's also include a debug_id
		// and often details.
		json(exchange, status, MAPPER.createObjectNode().put("name", name).put("message", message));
	}

	private void json(HttpExchange exchange, int status, JsonNode body) throws IOException {
		send(exchange, status, "application/json", body.toString());
	}

	private void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
