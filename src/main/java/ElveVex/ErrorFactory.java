/*
 * Static helpers that build QueryException objects from an ErrorInfo, from a code, type and
 * message template, or by wrapping another throwable.
 */
package ElveVex;

class ErrorFactory {

	public static QueryException create(int code, ErrorType type, String format, Object... args) {
		return create(new ErrorInfo.Builder().code(code).type(type).message(format(format, args)).build());
	}

	public static QueryException create(ErrorType type, String format, Object... args) {
		return create(0, type, format, args);
	}

	public static QueryException create(ErrorInfo info) {
		return new QueryException(info, null);
	}

	public static QueryException createFatal(ErrorInfo info) {
		QueryException error = create(info);
		error.setFatal(true);
		return error;
	}

	/**
	 * An existing QueryException is returned as is rather than wrapped again.
	 */
	public static QueryException wrap(Throwable error) {
		if (error instanceof QueryException) {
			return (QueryException) error;
		}
		return new QueryException(error.getMessage(), error);
	}

	/**
	 * Overwrites the code and type already in info with the ApiException's own.
	 */
	public static QueryException wrap(ApiException error, ErrorInfo info) {
		info.code = error.getCode();
		info.type = error.getType();
		return new QueryException(info, error);
	}

	public static String getMessage(ApiException error) {
		return error.getMessage();
	}

	/**
	 * Replaces {0}, {1} and so on with String.valueOf of each argument, so null prints as null and
	 * placeholders without an argument stay. For example, "{0} has {1} rows" with t and 3 gives "t
	 * has 3 rows".
	 */
	static String format(String format, Object... args) {
		String text = format;
		for (int i = 0; i < args.length; i++) {
			text = text.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return text;
	}
}
