/*
 * Delete statement adding nothing to FromStatement; MetadataTable fills its table name and where
 * clause.
 */
package ElveVex;

public class DeleteStatement extends FromStatement {
}
