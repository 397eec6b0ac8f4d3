/*
 * Reads fields from a version 4 signature packet held in the inherited data buffer and verifies it
 * against an RSA key and user id. Byte 3 selects the hash, and a two-byte hashed-subpacket length
 * sits at offset 4. The hashed subpackets come next, followed by a two-byte unhashed length, the
 * unhashed subpackets, two further bytes, and the signature MPIs. The offset helpers below all
 * derive from that layout.
 */
package ElveVex;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

class SignaturePacket extends BaseValue
{
    public void clear()
    {
        setBytes(new byte[0], 0);
    }

    public void setBytes(byte[] bytes, int length)
    {
        setData(bytes, length);
        commit();
    }

    public byte[] getBytes()
    {
        return getData();
    }

    public long getCreationTime()
    {
        int[] time = findSubpacket(2);
        // A missing subpacket 2, or one shorter than 4 bytes, gives 0. Otherwise the value is read
        // as an unsigned 32-bit count of seconds and multiplied by 1000, so 1 becomes 1000.
        return (time == null || time[1] < 4) ? 0 : (PacketUtil.readInt(data, time[0], 4) & 0xFFFFFFFFL) * 1000L;
    }

    public int getSignatureOffset()
    {
        int hashedEnd = hashedEnd();
        // With a hashed length of 10, hashedEnd is 16. An unhashed length of 10 stored at offsets
        // 16 and 17 then puts the signature at 16 + 2 + 10 + 2 = 30.
        return hashedEnd + 2 + PacketUtil.readInt(data, hashedEnd, 2) + 2;
    }

    public int getSignatureLength()
    {
        return getLength() - getSignatureOffset();
    }

    public boolean hasSignature()
    {
        return getSignatureLength() > 0;
    }

    public int getCount()
    {
        int count = 0;
        // Counts the MPIs from the signature offset to the end, stepping with mpiEnd.
        for (int offset = getSignatureOffset(); offset < getLength(); offset = PacketUtil.mpiEnd(data, offset))
        {
            count++;
        }
        return count;
    }

    public void writeUserId(BufferWriter writer)
    {
        int[] userId = findSubpacket(28);
        writer.write((userId == null) ? UTF8Encoding.emptyUserId() : range(userId[0], userId[0] + userId[1]));
    }

    public void writeState(BufferWriter writer)
    {
        writer.write(range(6, hashedEnd()));
    }

    public void writeFlags(BufferWriter writer)
    {
        int[] flags = findSubpacket(27);
        // Subpacket 27 content is padded with zeros or cut to 4 bytes, so a single byte 01 becomes
        // 01 00 00 00.
        writer.writeRange((flags == null) ? PgpConstants.DEFAULT_FLAGS : Arrays.copyOf(range(flags[0], flags[0] + flags[1]), 4), 4);
    }

    public void writeSignature(BufferWriter writer)
    {
        writer.write(range(getSignatureOffset(), getLength()));
    }

    public boolean verify(RawPublicKey key, UserIdPacket userId)
    {
        String algorithm = (getLength() < 6) ? null : switch (data[3])
        {
            case 2 -> "SHA1withRSA";
            case 8 -> "SHA256withRSA";
            case 9 -> "SHA384withRSA";
            case 10 -> "SHA512withRSA";
            case 11 -> "SHA224withRSA";
            default -> null;
        };
        // Besides a known hash, the packet must be version 4, byte 1 must fall in 0x10 to 0x13,
        // and byte 2 must be 1 or 3.
        if (algorithm == null || data[0] != 4 || (data[1] & 0xFC) != 0x10 || (data[2] != 1 && data[2] != 3))
        {
            return false;
        }

        try
        {
            RSAPublicKey publicKey = key.toPublicKey();
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            // The hash covers 0x99, the key length in two bytes and the key body, then 0xB4, the
            // user id length in four bytes and the user id. It then covers the packet through the
            // hashed subpackets, and finally a trailer of 04 FF followed by the hashed length.
            verifier.update(ByteBuffer.allocate(3).put((byte)0x99).putShort((short)key.getLength()).array());
            verifier.update(key.getBytes());
            verifier.update(ByteBuffer.allocate(5).put((byte)0xB4).putInt(userId.getLength()).array());
            verifier.update(userId.getBytes());
            verifier.update(data, 0, hashedEnd());
            verifier.update(ByteBuffer.allocate(6).put((byte)0x04).put((byte)0xFF).putInt(hashedEnd()).array());

            int offset = getSignatureOffset();
            // The signature is left-padded to the modulus byte size. For a 2048-bit modulus the
            // size is 256, so a 255-byte MPI is copied starting at index 1. The 2 subtracted below
            // skips the MPI's bit-count header.
            int size = (publicKey.getModulus().bitLength() + 7) / 8;
            int mpiLength = PacketUtil.mpiEnd(data, offset) - offset - 2;
            if (mpiLength > size)
            {
                return false;
            }

            byte[] value = new byte[size];
            System.arraycopy(data, offset + 2, value, size - mpiLength, mpiLength);
            return verifier.verify(value);
        }
        catch (GeneralSecurityException e)
        {
            return false;
        }
    }

    private int hashedEnd()
    {
        // The hashed subpackets start at offset 6, so a stored length of 20 ends them at 26.
        return 6 + PacketUtil.readInt(data, 4, 2);
    }

    private byte[] range(int from, int to)
    {
        return Arrays.copyOfRange(data, from, to);
    }

    private int[] findSubpacket(int type)
    {
        // Scans only the hashed subpackets and returns the body offset and body size of the first
        // match, or null.
        int offset = 6;
        while (offset < hashedEnd())
        {
            int first = data[offset] & 0xFF;
            // Lengths below 192 use one byte. Lengths 192 to 254 use two bytes, so C5 10 gives (5
            // << 8) + 16 + 192 = 1488. A first byte of 255 is followed by a four-byte length.
            int size = (first < 192) ? first : (first < 255) ? ((first - 192) << 8) + (data[offset + 1] & 0xFF) + 192 : PacketUtil.readInt(data, offset + 1, 4);
            offset += (first < 192) ? 1 : (first < 255) ? 2 : 5;
            // The top bit of the type byte is masked off before comparing.
            if ((data[offset] & 0x7F) == type)
            {
                // The size includes the type byte, so the body is one byte shorter and starts
                // right after that byte.
                return new int[] { offset + 1, size - 1 };
            }
            offset += size;
        }
        return null;
    }
}
