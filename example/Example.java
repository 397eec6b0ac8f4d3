import ElveVex.Comparison;
import ElveVex.ComparisonOperator;
import ElveVex.ExecutionOptions;
import ElveVex.ExecutionRequest;
import ElveVex.ExecutionResult;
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
		connection.setProperty("BaseUrl", args[0]);
		connection.setProperty("OAuthAccessToken", args[1]);

		Comparison sent = new Comparison(ComparisonOperator.EQUAL, new SqlNode(QueryUtils.NodeKind.COLUMN, "Status"), new SqlNode("SENT"));
		ProfileStatement select = new ProfileStatement("Invoices", sent, 10, 0, "Id", "InvoiceNumber", "TotalAmount", "CurrencyCode");
		ExecutionResult rows = new TopOfChainExecutor(connection, new ExecutionOptions()).execute(new ExecutionRequest(select), new RequestParams(), 0);
		while (rows.next()) {
			System.out.println(rows.getValue(0, Types.VARCHAR) + "  #" + rows.getValue(1, Types.VARCHAR) + "  " + rows.getValue(2, Types.DECIMAL) + " " + rows.getValue(3, Types.VARCHAR));
		}
	}
}
