/*
 * Holds a copy of a value's bytes together with an index, a critical flag and an indentation
 * level. decode() turns a four-byte value into a time in milliseconds and caches it until commit()
 * clears the decoded flag. toString() renders an indented label into a reused buffer.
 */
package ElveVex;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A signature subpacket value: its index, critical flag and data.
 */
public class BaseValue {

    protected BufferWriter text = new BufferWriter();

    protected int level;

    protected byte[] data = new byte[0];

    private int length;

    private int index;

    private boolean flag;

    private boolean decoded;

    private long decodedTime;

    protected void setIndex(int index) {
        this.index = index;
    }

    protected void setIndexAndFlag(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    /**
     * Only the first length bytes are kept; a length larger than the array pads the copy with
     * zeros.
     */
    public void setData(byte[] bytes, int length) {
        this.data = Arrays.copyOf(bytes, length);
        this.length = length;
    }

    public byte[] getData() {
        // Returns a copy, so changes to the returned array do not reach the stored bytes.
        return data.clone();
    }

    public int getLength() {
        return length;
    }

    protected void commit() {
        // Clearing the flag makes the next decode() read the data again.
        decoded = false;
    }

    protected void decode() {
        if (!decoded) {
            // The mask reads the int as unsigned, so a value read as -1 becomes 4294967295 seconds
            // before scaling to milliseconds; any length other than 4 decodes to 0.
            decodedTime = isValid() ? (readInt(4) & 0xFFFFFFFFL) * 1000L : 0;
            decoded = true;
        }
    }

    protected boolean isValid() {
        return length == 4;
    }

    protected long getDecodedTime() {
        return decodedTime;
    }

    protected void encodeTime(BufferWriter out, long time) {
        // Writes the time as whole seconds in four big-endian bytes; milliseconds are truncated
        // and values beyond the int range wrap.
        out.write(ByteBuffer.allocate(4).putInt((int) (time / 1000)).array());
    }

    protected int readInt(int count) {
        // Passes at most length as the count, so reading never goes past the stored length.
        return PacketUtil.readInt(data, 0, Math.min(count, length));
    }

    @Override
    public String toString() {
        // The shared buffer is cleared first, so each call rebuilds the text from the start.
        text.clear();
        for (int i = 0; i < level; i++) {
            text.append('\t');
        }
        text.append("Subpacket ");
        text.append(index);
        if (flag) {
            text.append(" (critical)");
        }
        return text.asString();
    }
}
