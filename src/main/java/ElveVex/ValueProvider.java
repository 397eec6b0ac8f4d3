/*
 * load wraps the int from the subclass's getValue in a new container under the given key, and
 * exceptions from getValue propagate.
 */
package ElveVex;

abstract class ValueProvider
{
    public abstract int getValue() throws Exception;

    public ValueContainer load(String key, ExecutionResult result) throws Exception
    {
        ValueContainer container = new ValueContainer();
        container.put(key, new ValueEntry(getValue()));
        return container;
    }
}
