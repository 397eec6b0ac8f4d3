package ElveVex;

class IntValueProvider extends ValueProvider
{
    private int m_int;

    public IntValueProvider(int value)
    {
        m_int = value;
    }

    @Override
    public int getValue() throws Exception
    {
        return m_int;
    }
}
