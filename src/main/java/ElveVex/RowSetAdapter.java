/*
 * Adds nothing to BaseRowSet; the constructor hands its source straight to the superclass.
 */
package ElveVex;

public class RowSetAdapter extends BaseRowSet {
   public RowSetAdapter(RowSetSource source) {
      super(source);
   }
}
