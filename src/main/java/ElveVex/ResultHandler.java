/*
 * Callback contract that takes results either one row context at a time or as batches of column
 * sinks.
 */
package ElveVex;

import java.util.ArrayList;

public interface ResultHandler
{
	void onRow(QueryContext row) throws ApiException ;

	void onBatch(ArrayList<ResultSink> columns) throws ApiException ;
}
