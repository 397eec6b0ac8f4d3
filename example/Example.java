/*
 * Shows the client flow. A request context gets a base URL and access token from the command-line
 * arguments and is wrapped in an executor. The executor first runs the CreateDraftInvoice
 * operation and prints each column of its first row. It then selects draft invoices and prints
 * four columns of every row returned.
 */
import ElveVex.Comparison;
import ElveVex.ComparisonOperator;
import ElveVex.ExecutionOptions;
import ElveVex.ExecutionRequest;
import ElveVex.ExecutionResult;
import ElveVex.ParameterSet;
import ElveVex.ProfileStatement;
import ElveVex.QueryUtils;
import ElveVex.RequestContext;
import ElveVex.RequestParams;
import ElveVex.SqlNode;
import ElveVex.TopOfChainExecutor;
import java.sql.Types;

public class Example {
	public static void main(String[] args) throws Exception {
		RequestContext connection = new RequestContext();
		// Both args[0] and args[1] must be supplied; a missing argument throws
		// ArrayIndexOutOfBoundsException before any request is made.
		connection.setProperty("BaseUrl", args[0]);
		connection.setProperty("OAuthAccessToken", args[1]);

		TopOfChainExecutor executor = new TopOfChainExecutor(connection, new ExecutionOptions());

		ParameterSet inputs = new ParameterSet();
		inputs.set("InvoiceNumber", "1004");
		inputs.set("CurrencyCode", "USD");
		ExecutionResult created = executor.execute(new ExecutionRequest("CreateDraftInvoice", inputs), new RequestParams(), 0);
		// The cursor is advanced once before getValue reads, so the values printed come from the
		// first row.
		created.next();
		for (int i = 0; i < created.getColumns().size(); i++) {
			System.out.println("CreateDraftInvoice " + created.getColumns().getColumnName(i) + ": " + created.getValue(i, Types.VARCHAR));
		}

		// The filter compares the Status column against the literal DRAFT.
		Comparison draft = new Comparison(ComparisonOperator.EQUAL, new SqlNode(QueryUtils.NodeKind.COLUMN, "Status"), new SqlNode("DRAFT"));
		ProfileStatement select = new ProfileStatement("Invoices", draft, 10, 0, "Id", "InvoiceNumber", "TotalAmount", "CurrencyCode");
		ExecutionResult rows = executor.execute(new ExecutionRequest(select), new RequestParams(), 0);
		// Each next() moves to the following row, and the loop ends when it returns false.
		while (rows.next()) {
			System.out.println(rows.getValue(0, Types.VARCHAR) + "  #" + rows.getValue(1, Types.VARCHAR) + "  " + rows.getValue(2, Types.DECIMAL) + " " + rows.getValue(3, Types.VARCHAR));
		}
	}
}
