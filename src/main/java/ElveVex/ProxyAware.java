/*
 * Lets an object expose its wrapped implementation and report which interface it proxies.
 */
package ElveVex;

public interface ProxyAware {

	<T> T getImpl();

	boolean isProxyFor(Class<?> intf);
}
