/*
 * Value provider that returns the int given to its constructor on every call.
 */
package ElveVex;

class IntValueProvider extends ValueProvider
{
    private int m_value;

    public IntValueProvider(int value)
    {
        m_value = value;
    }

    @Override
    public int getValue() throws Exception
    {
        return m_value;
    }
}
