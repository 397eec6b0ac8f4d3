package ElveVex;

/**
 * Operators that interpret a compareTo-style sign: negative, zero or positive.
 */
public enum ComparisonOperator {
	EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL;

	boolean holds(int comparison) {
		switch (this) {
			case EQUAL:
				return comparison == 0;
			case BIGGER:
				return comparison > 0;
			case BIGGER_EQUAL:
				return comparison >= 0;
			case SMALLER:
				return comparison < 0;
			default:
				// SMALLER_EQUAL is the one constant reaching this default.
				return comparison <= 0;
		}
	}
}
