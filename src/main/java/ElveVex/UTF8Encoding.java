/*
 * Each method builds a new zero-length byte array per call, so no array is shared between callers.
 */
package ElveVex;

import java.nio.charset.StandardCharsets;

class UTF8Encoding
{
    public static byte[] emptyUserId()
    {
        return "".getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] emptyState()
    {
        return "".getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] emptySignature()
    {
        return "".getBytes(StandardCharsets.UTF_8);
    }
}
