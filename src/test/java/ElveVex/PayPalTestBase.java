/*
 * Shared setup for the tests that query the stub server. start writes a JSON data file into a
 * temporary folder, starts the stub on it and returns a connection pointed at it, and stop shuts
 * the stub down after each test. run executes a request and reads every row into a map of strings,
 * and select and compare build the query requests most tests use.
 */
package ElveVex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import paypal.PayPalStub;

abstract class PayPalTestBase {
	/**
	 * These are the credentials the stub accepts. The connection settings in the tests repeat the
	 * same values.
	 */
	static final String CREDENTIALS = "\"credentials\": {\"client_id\": \"client\", \"client_secret\": \"secret\", \"access_token\": \"token\", \"user\": \"api-user\", \"password\": \"pw\", \"signature\": \"sig\"}";
	@TempDir
	Path dir;
	PayPalStub stub;

	RequestContext start(String data, String... settings) throws Exception {
		Path file = dir.resolve("data.json");
		// The credentials member always comes first, and any data members follow after a comma.
		Files.writeString(file, "{" + CREDENTIALS + (data.isEmpty() ? "" : ", " + data) + "}");
		stub = new PayPalStub(0, file.toFile());
		RequestContext connection = new RequestContext();
		connection.setProperty("BaseUrl", stub.baseUrl());
		connection.setProperty("OAuthAccessToken", "token");
		// Settings are applied after the defaults, so a test can replace the base URL or the
		// token. They come in name/value pairs.
		for (int i = 0; i < settings.length; i += 2) {
			connection.setProperty(settings[i], settings[i + 1]);
		}
		return connection;
	}

	@AfterEach
	void stop() {
		// A test that never calls start leaves stub null.
		if (stub != null) {
			stub.stop();
		}
	}

	static List<Map<String, Object>> run(RequestContext connection, ExecutionRequest request) throws Exception {
		ExecutionResult result = new TopOfChainExecutor(connection, new ExecutionOptions()).execute(request, new RequestParams(), 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		while (result.next()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 0; i < result.getColumns().size(); i++) {
				// Every value is read as VARCHAR. The LinkedHashMap keeps the result's column
				// order, so rows compare equal to the expected maps.
				row.put(result.getColumns().getColumnName(i), result.getValue(i, Types.VARCHAR));
			}
			rows.add(row);
		}
		return rows;
	}

	static List<Map<String, Object>> select(RequestContext connection, String table, Expression where, int limit, String... columns) throws Exception {
		// The offset is always 0, and a limit of -1 is how the tests ask for all rows.
		return run(connection, new ExecutionRequest(new ProfileStatement(table, where, limit, 0, columns)));
	}

	static Comparison compare(String column, ComparisonOperator operator, String value) {
		// Builds column-operator-literal, with the column as a COLUMN node and the value as a
		// plain node.
		return new Comparison(operator, new SqlNode(QueryUtils.NodeKind.COLUMN, column), new SqlNode(value));
	}
}
