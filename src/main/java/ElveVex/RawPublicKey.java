/*
 * Converts buffered public key packet bytes into a Java RSA public key. The body must be at least
 * 6 bytes long, start with version 4, and have byte 5 equal to 1 or 3. The modulus MPI starts at
 * offset 6, and the exponent MPI follows right after it.
 */
package ElveVex;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

class RawPublicKey extends BufferWriter
{
    public RSAPublicKey toPublicKey() throws GeneralSecurityException
    {
        byte[] body = getBytes();
        if (body.length < 6 || body[0] != 4 || (body[5] != 1 && body[5] != 3))
        {
            throw new InvalidKeyException("Not a version 4 RSA public key.");
        }

        // mpiEnd returns the offset just past the modulus, which is where the exponent starts.
        int exponent = PacketUtil.mpiEnd(body, 6);
        RSAPublicKeySpec spec = new RSAPublicKeySpec(PacketUtil.readMpi(body, 6), PacketUtil.readMpi(body, exponent));
        return (RSAPublicKey)KeyFactory.getInstance("RSA").generatePublic(spec);
    }
}
