package ElveVex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provides an output stream filter for compressing data in the "zlib" compression format, as specified by RFC 1950.
 *
 */

public class ZlibOutputStream extends CompressedOutputStream {

    private static byte[] zlibHeader = { (byte) 0x78, (byte) 0x9C };

    private ChecksumCalculator checksum;

    /**
     * Creates a new zlib compressed output stream.
     *
     * @param out   the output stream
     */
    public ZlibOutputStream(OutputStream out){
        super(out);
        checksum = new ChecksumCalculator();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        checksum.update(b, off, len);
    }

    @Override
    protected void writeHeader() throws IOException {
        output.writeRaw(zlibHeader, 0, zlibHeader.length);
    }

    @Override
    protected void writeTrailer() throws IOException {
        byte[] trailerBuffer = checksum.getChecksumBytes();
        output.writeRaw(trailerBuffer, 0, trailerBuffer.length);
    }
}
