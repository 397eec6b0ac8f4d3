package ElveVex;

class QueryUtils {
	enum NodeKind {
		UNKNOWN, COLUMN, LITERAL
	}
}
