/*
 * Pairs a user id packet with its self signature, extra signatures and verification state.
 * setSignature keeps the newer self signature and diverts older ones into the additional list,
 * which has parallel flag bytes and property slots; verify checks the self signature against a
 * public key and records the result in state. The write and length methods delegate to the self
 * signature or fall back to fixed empty defaults, and clone fills new packets and buffers with
 * every part.
 */
package ElveVex;

import java.util.Vector;

class SignedUserId extends PgpElement implements Cloneable
{
    ////////////////////////////////////////////////////////////////////////////////
    // User identifier.

    private UserIdPacket userID;

    ////////////////////////////////////////////////////////////////////////////////
    // The state indicates if the user id has been verified and if it is valid.

    private int state = 1;

    ////////////////////////////////////////////////////////////////////////////////
    // The self signature.

    private SignaturePacket signature = new SignaturePacket();

    ////////////////////////////////////////////////////////////////////////////////
    // A list of additional signatures.

    private Vector additionalSignatures = new Vector();

    ////////////////////////////////////////////////////////////////////////////////
    // A list of additional signature flags.

    private BufferWriter signatureFlags = new BufferWriter();

    ////////////////////////////////////////////////////////////////////////////////
    // A list of additional signature properties.

    private PropertyList signatureProperties = new PropertyList();

    ////////////////////////////////////////////////////////////////////////////////
    // Unhashed data.

    private BufferWriter unhashedData = new BufferWriter();

    ////////////////////////////////////////////////////////////////////////////////
    // Constructor.

    public SignedUserId()
    {
        // initialize empty user id.
        userID = new UserIdPacket();

        // Any state other than 2 or 4 makes verify run the check again.
        state = 1;
        signature.clear();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // UserId property.

    public void setUserId(UserIdPacket value)
    {
        // Copies the bytes into the packet this object owns instead of keeping value, and resets
        // state so a later verify checks the new id.
        userID.setBytes(value.getBytes(), value.getLength());
        state = 1;
    }

    public UserIdPacket getUserId()
    {
        return userID;
    }

    public String getUserIdString()
    {
        return userID.asString();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // SignatureCount property.

    public int getSignatureCount()
    {
        // Counts come from the self signature alone; an empty one gives 0.
        return (!PacketUtil.isEmpty(signature))?signature.getCount():0;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Serialization support.

    public void writeUserId(BufferWriter writer)
    {
        // Each write method follows this pattern: a present self signature writes its own part,
        // otherwise a fixed empty default is written.
        if (!PacketUtil.isEmpty(signature))
        {
            signature.writeUserId(writer);
            return;
        }

        writer.write(UTF8Encoding.emptyUserId());
    }

    public void writeState(BufferWriter writer)
    {
        if (!PacketUtil.isEmpty(signature))
        {
            signature.writeState(writer);
            return;
        }

        writer.write(UTF8Encoding.emptyState());
    }

    public void writeFlags(BufferWriter writer)
    {
        if (!PacketUtil.isEmpty(signature))
        {
            signature.writeFlags(writer);
            return;
        }

        writer.writeRange(PgpConstants.DEFAULT_FLAGS, 4);
    }

    public void writeSignature(BufferWriter writer)
    {
        if (!PacketUtil.isEmpty(signature))
        {
            signature.writeSignature(writer);
            return;
        }

        writer.write(UTF8Encoding.emptySignature());
    }

    public int getSignatureLength()
    {
        return (!PacketUtil.isEmpty(signature))?signature.getSignatureLength():0;
    }

    public int getSignatureOffset()
    {
        return (!PacketUtil.isEmpty(signature))?signature.getSignatureOffset():0;
    }
    
    public boolean hasSignature()
    {
        // False both when no self signature is held and when the held one reports none.
        return !PacketUtil.isEmpty(signature) && signature.hasSignature();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Signature property.

    public void setSignature(SignaturePacket value, int state)
    {
        // add the signature to the array if a self signature already exists and the 
        // current self signature is newer.
        if (!PacketUtil.isEmpty(signature) && isNewerThan(value))
        {
            // E.g. held signature created at 200 and value at 100: value is stored as an
            // additional signature and the held one stays.
            addAdditionalSignature(value, state);
            return;
        }

        // save self signature.
        this.state = state;
        // With value at 200 or 300 instead, value's bytes replace the held signature, which is
        // dropped rather than moved to the additional list.
        signature.setBytes(value.getBytes(), value.getLength());
    }

    ////////////////////////////////////////////////////////////////////////////////
    // AddAdditionalSignature

    public void addAdditionalSignature(SignaturePacket value, int state)
    {
        // save signature.
        SignaturePacket signature = new SignaturePacket();
        signature.setBytes(value.getBytes(), value.getLength());
        // Entry i here matches byte i of signatureFlags and entry i of signatureProperties, so the
        // three must grow together.
        additionalSignatures.add(signature);

        // add the signature state byte.
        signatureFlags.writeByte((byte)(state & 0xFF));

        // add place holders for the signature properties.
        signatureProperties.add("");
    }

    ////////////////////////////////////////////////////////////////////////////////
    // IsNewerThan

    public boolean isNewerThan(SignedUserId userId)
    {
        // Compares against the other user id's self signature.
        return isNewerThan(userId.signature);
    }

    public boolean isNewerThan(SignaturePacket value)
    {
        // check if no current signature.
        if (PacketUtil.isEmpty(signature))
        {
            // With nothing held this is never newer, so setSignature then always takes value as
            // the self signature.
            return false;
        }

        // check if no new signature.
        if (PacketUtil.isEmpty(value))
        {
            return true;
        }

        // return true if current signature is newer.
        return signature.getCreationTime() > value.getCreationTime();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // CollectSignatures

    public void collectSignatures(Vector signatures)
    {
        if (!PacketUtil.isEmpty(signature))
        {
            // The self signature comes first, then the additional ones in insertion order.
            signatures.add(signature);
        }

        for (int ii = 0; ii < additionalSignatures.size(); ii++)
        {
            signatures.add(additionalSignatures.get(ii));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // VerifyUserIdSignature

    public void verify(RawPublicKey rawPublicKey)
    {
        // check if the key has already been verified.
        if (state == 2 || state == 4)
        {
            return;
        }
            
        // check for empty signature.
        if (PacketUtil.isEmpty(signature))
        {
            // With no self signature the id is marked 4 without using the key, and later calls
            // return early.
            state = 4;
        }
        else
        {
            // verify the signature.
            if (signature.verify(rawPublicKey, userID))
            {
                state = 2;
            }
            else
            {
                // A failed check throws and leaves state unchanged, so another verify call repeats
                // the check.
                throw new OpenPgpException(119, "UserId signature is not valid.");
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // ICloneable

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // create a deep copy of the object.
        SignedUserId clone = new SignedUserId();
        // The clone's own packets receive the bytes through the public setters rather than sharing
        // this object's packet objects.
        clone.setUserId(userID);
        clone.setSignature(signature, this.state);

        for (int ii = 0; ii < additionalSignatures.size(); ii++)
        {
            SignaturePacket signature = new SignaturePacket();
            SignaturePacket value = (SignaturePacket)additionalSignatures.get(ii);
            signature.setBytes(value.getBytes(), value.getLength());
            clone.additionalSignatures.add(signature);
        }

        // Flag bytes are copied as one block, keeping their alignment with the additional
        // signatures copied above.
        clone.signatureFlags.setBytes(signatureFlags.getBytes(), signatureFlags.getLength());

        for (int ii = 0; ii < signatureProperties.size(); ii++)
        {
            // Properties are re-added by name and value in index order.
            clone.signatureProperties.put(signatureProperties.getName(ii), signatureProperties.getValue(ii));
        }

        clone.unhashedData.setBytes(unhashedData.getBytes(), unhashedData.getLength());

        return clone;
    }
}
