/*
 * Base class that keeps the RowSetSource a row set reads from, fixed at construction.
 */
package ElveVex;

public class BaseRowSet {
   protected final RowSetSource source;

   public BaseRowSet(RowSetSource source) {
      this.source = source;
   }
}
