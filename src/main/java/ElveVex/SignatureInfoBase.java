package ElveVex;

/**
 * Abstract base that declares only a clear operation.
 */
abstract class SignatureInfoBase
{
	public abstract void clear();
}
