/*
 * Reads big-endian integers and length-prefixed big integers from byte arrays.
 */
package ElveVex;

import java.math.BigInteger;
import java.util.Arrays;

class PacketUtil
{
    public static boolean isEmpty(SignaturePacket packet)
    {
        return packet == null || packet.getLength() == 0;
    }

    public static int readInt(byte[] data, int offset, int count)
    {
        int value = 0;
        for (int ii = 0; ii < count; ii++)
        {
            // Each byte shifts the total left by 8, so a count above 4 drops the earliest bytes.
            value = (value << 8) | (data[offset + ii] & 0xFF);
        }
        return value;
    }

    public static int mpiEnd(byte[] data, int offset)
    {
        // A 2-byte bit count precedes the number. For example, 256 bits give 32 bytes, so the
        // number ends 34 bytes after offset.
        return offset + 2 + (readInt(data, offset, 2) + 7) / 8;
    }

    public static BigInteger readMpi(byte[] data, int offset)
    {
        // Signum 1 keeps the result non-negative even when the top bit is set.
        return new BigInteger(1, Arrays.copyOfRange(data, offset + 2, mpiEnd(data, offset)));
    }
}
