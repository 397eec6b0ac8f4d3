/*
 * Query helpers for loading a table's columns and settings from a schema resource, resolving
 * catalog options, mapping SQL type names to data types, checking operator lists, normalizing
 * comparisons, and filling URL placeholders from filters. Schema loading reads schemas/<table>.txt
 * beside this class line by line. It follows schema= lines recursively into other resources and
 * writes other key=value lines into the context's settings. All remaining lines become ResultSink
 * columns tagged with the connection's API type.
 */
package ElveVex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryUtils {
	public enum NodeKind {
		UNKNOWN, COLUMN, LITERAL
	}

	static ColumnList getSchema(OperationContext context, String table) throws QueryException {
		ColumnList columns = new ColumnList();
		// The connection parameter is cast to RequestContext, and its API type is stamped on every
		// column as the protocol property.
		String protocol = ((RequestContext) context.getParameter("connection")).getApiType();
		readSchema(context, table, table, protocol, columns);
		return columns;
	}

	private static void readSchema(OperationContext context, String resource, String table, String protocol, ColumnList columns) throws QueryException {
		// Resource names are lowercased, so the table Orders reads schemas/orders.txt. An included
		// resource keeps the outer table name for its columns and its error message.
		InputStream in = QueryUtils.class.getResourceAsStream("schemas/" + resource.toLowerCase() + ".txt");
		if (in == null) {
			throw ErrorFactory.create(327682, ErrorType.DATA_SOURCE, "Could not find the table {0}.", table);
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Each line is trimmed and split on whitespace. A blank line yields one empty
				// token and is skipped, the same as a line starting with #.
				String[] parts = line.trim().split("\\s+");
				if (parts[0].isEmpty() || parts[0].startsWith("#")) {
					continue;
				}
				int equals = parts[0].indexOf('=');
				// A schema=name line loads another resource into the same column list at this
				// point, so included columns keep their place in the order.
				if (equals > 0 && parts[0].startsWith("schema=")) {
					readSchema(context, parts[0].substring(equals + 1), table, protocol, columns);
				}
				else if (equals > 0) {
					// Other key=value lines become settings on the context. As Settings.set shows,
					// a key ending in # appends to a list instead of replacing the value.
					context.getSettings().set(parts[0].substring(0, equals), parts[0].substring(equals + 1));
				}
				else {
					// A column line holds a name, a type and optional key=value attributes. A type
					// of varchar(255) gives type varchar and size 255, while int gives size 0.
					Matcher type = Pattern.compile("(\\w+)(?:\\((\\d+)\\))?").matcher(parts[1]);
					type.matches();
					ResultSink column = new ResultSink(table, parts[0], type.group(1), type.group(2) == null ? 0 : Integer.parseInt(type.group(2)));
					column.setProperty("protocol", protocol);
					for (int i = 2; i < parts.length; i++) {
						// Each attribute is split at its first =, so a=b=c stores property a with
						// the value b=c.
						int at = parts[i].indexOf('=');
						column.setProperty(parts[i].substring(0, at), parts[i].substring(at + 1));
					}
					columns.add(column);
				}
			}
		}
		catch (IOException e) {
			throw ErrorFactory.wrap(e);
		}
	}

	static Options resolveTable(RequestContext connection, String table, boolean required) throws QueryException {
		// Passes withTitle as true, so option pairs are read from index 1 of the matching catalog
		// entry.
		return PayPalHelper.loadOptions(connection, connection.getSettings(), connection.getApiType(), table, required, true);
	}

	static Settings getConnectionOptions(OperationContext context) {
		return ((RequestContext) context.getParameter("connection")).getSettings();
	}

	static Settings getConnectionSettings(QueryContext context) {
		return getConnectionOptions(context);
	}

	/**
	 * Numeric codes map to NUMBER and bit or boolean codes map to BOOLEAN. Every other type
	 * returns the fallback, including unknown names, which sqlType turns into VARCHAR.
	 */
	static int toDataType(String typeName, int fallback) {
		switch (ResultSink.sqlType(typeName)) {
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.DOUBLE:
				return DataType.NUMBER;
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN:
				return DataType.BOOLEAN;
			default:
				return fallback;
		}
	}

	static boolean supportsOperator(String supportedOperators, ComparisonOperator operator) {
		// A null or empty list allows every operator. Otherwise commas are added at both ends so
		// only whole names match: the list equal,like becomes ,EQUAL,LIKE, which contains ,EQUAL,
		// whereas the list NOT_EQUAL does not contain ,EQUAL,.
		return StringUtils.isNullOrEmpty(supportedOperators) || ("," + supportedOperators.toUpperCase() + ",").contains("," + operator.name() + ",");
	}

	static void extract(SqlNode node, FieldData data) {
		data.kind = node.getKind();
		data.text = node.getText();
	}

	/**
	 * Normalizes a comparison so that left describes the column and right the value, swapping
	 * sides when the column is written second, as in 5 = id. It returns false without touching
	 * left or right when either side is not a SqlNode or neither side is a column.
	 */
	static boolean resolveOperands(Comparison comparison, FieldData left, FieldData right, ColumnList columns, ComparisonOperator operator, String attribute) throws ApiException {
		if (!(comparison.getLeft() instanceof SqlNode) || !(comparison.getRight() instanceof SqlNode)) {
			return false;
		}
		SqlNode column = (SqlNode) comparison.getLeft();
		SqlNode value = (SqlNode) comparison.getRight();
		if (column.getKind() != NodeKind.COLUMN) {
			column = value;
			value = (SqlNode) comparison.getLeft();
		}
		if (column.getKind() != NodeKind.COLUMN) {
			return false;
		}
		extract(column, left);
		left.column = columns.getColumn(column.getText());
		// With an attribute name, that column property replaces the column name when it is set;
		// without one, the plain column name is used.
		left.text = attribute == null ? left.column.getName() : StringUtils.coalesce(left.column.getProperty(attribute), left.column.getName());
		extract(value, right);
		// Any value that is not a literal, such as another column, is marked UNKNOWN.
		if (right.kind != NodeKind.LITERAL) {
			right.kind = NodeKind.UNKNOWN;
		}
		return true;
	}

	/**
	 * Picks the endpoint template that the filters fill completely and that uses the most filters;
	 * on a tie the earlier endpoint wins. Each {name} placeholder matches case-insensitively and
	 * is replaced with the filter value after StringUtils.encode. Any path still holding { is
	 * rejected. With filter id=7 and the endpoints orders and orders/{id}, the result is orders/7,
	 * because it used one filter against zero. If no endpoint qualifies, the first raw template is
	 * returned.
	 */
	static String buildPath(List<Filter> filters, String[] endpoints) {
		String best = endpoints[0];
		int bestCount = -1;
		for (String endpoint : endpoints) {
			String path = endpoint;
			int count = 0;
			for (Filter filter : filters) {
				Matcher placeholder = Pattern.compile("\\{" + Pattern.quote(filter.name) + "}", Pattern.CASE_INSENSITIVE).matcher(path);
				if (placeholder.find()) {
					path = placeholder.replaceAll(Matcher.quoteReplacement(StringUtils.encode(filter.value)));
					count++;
				}
			}
			if (!path.contains("{") && count > bestCount) {
				best = path;
				bestCount = count;
			}
		}
		return best;
	}
}
