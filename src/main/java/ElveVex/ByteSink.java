package ElveVex;

import java.io.IOException;

/**
 * Callback that receives a whole byte array per call and may fail with IOException.
 */
public interface ByteSink {
	void write(byte[] data) throws IOException;
}
