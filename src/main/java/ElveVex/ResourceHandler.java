/*
 * Contract for a resource that can be opened, closed and prepared for a given query node.
 */
package ElveVex;

public interface ResourceHandler {

    public void open() throws Exception;

    public void close() throws Exception;

    public void prepare(QueryNode node) throws Exception;
}
