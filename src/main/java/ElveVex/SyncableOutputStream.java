/*
 * Output stream base class adding an overridable finish hook.
 */
package ElveVex;

import java.io.IOException;
import java.io.OutputStream;

public abstract class SyncableOutputStream extends OutputStream {

  /**
   * Does nothing unless a subclass overrides it.
   */
  public void finish() throws IOException {
  }

}
