/*
 * Stores one encoded value together with a numeric type code and exposes typed getters and setters
 * over the raw data held by BaseValue. Every accessor first compares the stored code with the type
 * it serves and throws ValueException on a mismatch. setIndexAndType or setIndexAndTypeFlag must
 * therefore run before any access; the code starts at 0, which no accessor accepts. Setters store
 * the new bytes and then call commit. toString adds an indented line naming the type and showing
 * its value to the base text.
 */
package ElveVex;

/**
 * A value of one of several types: string, time, key id, bytes, bool or time in seconds.
 */
public class TypedValue extends BaseValue {

    // 1 string, 2 time, 3 key id, 4 bytes, 5 bool, 6 time in seconds
    private int valueType = 0;

    /**
     * A scratch buffer reused by getString. It is cleared at the start of each call, so text from
     * an earlier call does not carry into the next.
     */
    private BufferWriter buffer = new BufferWriter();

    /**
     * The number of tab characters written before the type line in toString; the constructor sets
     * it to 1.
     */
    protected int indent;

    public TypedValue() {
        super();
        indent = 1;
    }

    /**
     * Setting the type code here is what makes the matching getters and setters usable.
     */
    public void setIndexAndType(int index, int valueType) {
        setIndex(index);
        this.valueType = valueType;
    }

    /**
     * Does the same as setIndexAndType but passes the flag to the base class through
     * setIndexAndFlag.
     */
    public void setIndexAndTypeFlag(int index, int valueType, boolean flag) {
        setIndexAndFlag(index, flag);
        this.valueType = valueType;
    }

    //
    // Methods to get the value
    //

    public String getString() {
        checkType(1);

        this.buffer.clear();

        // Decodes getLength() bytes of the stored data starting at position 0; bytes beyond that
        // length are not read.
        ByteUtils.decodeText(this.buffer, getData(), 0, getLength());
        return this.buffer.asString();
    }

    public long getTime() {
        checkType(2);
        // decode runs on every call. When it leaves the value invalid, a default time from
        // ByteUtils is returned instead of an error.
        decode();

        if (isValid()) {
            return getDecodedTime();
        }
        return ByteUtils.defaultTime();
    }

    public void setTime(long time) {
        BufferWriter encoded = new BufferWriter();
        // The type check comes before any encoding or setData, so a wrong type throws and leaves
        // the stored data unchanged.
        checkType(2);
        encodeTime(encoded, time);
        setData(encoded.getBytes(), encoded.length());
        // Each setter calls commit right after setData, and only once the type check has passed.
        commit();
    }

    public int getTimeSeconds() {
        checkType(6);
        decode();
        // Reads a 4-byte int from the decoded data; toString prints it as unsigned.
        return readInt(4);
    }

    public byte[] getKeyId() {
        checkType(3);
        return getData();
    }

    public void setKeyId(byte[] keyId, int length) {
        checkType(3);
        setData(keyId, length);
        commit();
    }

    public byte[] getBytes() {
        checkType(4);
        return getData();
    }

    /**
     * This accessor exists beside getBytes because setBytes takes the length separately from the
     * array.
     */
    public int getBytesLength() {
        checkType(4);
        return getLength();
    }

    public void setBytes(byte[] bytes, int length) {
        checkType(4);
        setData(bytes, length);
        commit();
    }

    public boolean getBool() {
        checkType(5);

        // Empty data reads as false. Otherwise only the first byte counts, and any non-zero value
        // means true: 0x02 gives true.
        return getLength() >= 1 && getData()[0] != 0;
    }

    //
    // Subroutine
    //

    private void checkType(int expectedType) throws ValueException {
        // Also throws for code 0, the value held before any type has been set.
        if (expectedType != valueType) {
            throw new ValueException(111,
                    "The value type is not match.");
        }
    }

    //
    // Public interface
    //

    @Override
    public String toString() {
        // The base return value is ignored; only the shared text buffer is used afterwards.
        super.toString();


        this.text.append("\r\n");
        // Counts down from indent, so 1 adds one tab and 0 or less adds none.
        int i = indent;
        while (i-- > 0) {
            this.text.append('\t');

        }

        // Each case calls the getter for its own code, so no case can hit the type-mismatch
        // exception.
        switch (valueType) {
            case 1:
                this.text.append("String: ");
                this.text.append(getString());
                break;
            case 2:
                this.text.append("Time: ");
                ByteUtils.formatTime(getTime(), "dd-MMM-yyyy HH:mm:ss", this.text);
                break;
            case 6:
                this.text.append("Time(seconds): ");
                // Masking widens the int to an unsigned long, so a stored -1 prints as 4294967295.
                this.text.append(getTimeSeconds() & 0XFFFFFFFFL);
                break;
            case 3:
                this.text.append("KeyId: ");
                // Passes a fixed length of 8, where the bytes case passes the stored length.
                ByteUtils.appendHex(getKeyId(), 8, this.text);
                break;
            case 4:
                this.text.append("Bytes: ");
                ByteUtils.appendHex(getBytes(), getBytesLength(), this.text);
                break;
            case 5:
                this.text.append("Bool: ");
                this.text.append(getBool() ? "True" : "False");
                break;
            // Covers code 0 and any code outside 1 to 6, printing a placeholder instead of
            // throwing.
            default:
                this.text.append("Unknown value type");
                break;
        }


        return this.text.asString();
    }
}
