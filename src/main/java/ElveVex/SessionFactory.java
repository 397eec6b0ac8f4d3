/*
 * Opens a session for a given database, user, schema and unique identifier.
 */
package ElveVex;

public interface SessionFactory {


	Session openSession(String database,
			String username,
			String schema,
			String uniqueId) throws Exception;
}
