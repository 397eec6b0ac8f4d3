/*
 * Declares a callback invoked with one row of data.
 */
package ElveVex;

public interface RowHandler {
	void onRow(RowData row) throws ApiException;
}
