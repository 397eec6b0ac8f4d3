/*
 * Unchecked exception carrying a numeric code alongside its message.
 */
package ElveVex;

public class OpenPgpException extends RuntimeException
{
    private final int code;

    public OpenPgpException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
