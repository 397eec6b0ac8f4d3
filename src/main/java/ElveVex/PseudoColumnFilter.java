package ElveVex;

/**
 * Declares a callback that decides whether a given column of a given table is accepted.
 */
public interface PseudoColumnFilter {
	boolean accept(String table, String column);
}
