package ElveVex;

/**
 * A PagedQuery subtype that adds no members.
 */
public class ShowStatement extends PagedQuery {
}
