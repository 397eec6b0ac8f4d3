/*
 * IOException subtype that carries only a message.
 */
package ElveVex;

import java.io.IOException;

public class CompressionException extends IOException {

	public CompressionException(String message) {
		super(message);
	}
}
