/*
 * Evaluates ACOS, ISNULL and a constant through an EvaluationContext. When the context holds a
 * ResultSink, the result is converted to that column's type and size. Also checks the error raised
 * for a wrong argument count.
 */
package ElveVex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlFunctionTest {
	/**
	 * A context with no sink, so results come back without any column conversion.
	 */
	private static final EvaluationContext NO_TARGET = new EvaluationContext(null);

	@Test
	void functionsComputeTheirValues() throws Exception {
		AcosFunction acos = new AcosFunction();
		assertEquals(Math.acos(0.5F), (Double) acos.evaluate(NO_TARGET, new Object[] { "0.5" }), 1e-9);
		// An input outside the acos domain of -1 to 1, or a null input, gives null instead of NaN
		// or an error.
		assertNull(acos.evaluate(NO_TARGET, new Object[] { 1.5 }));
		assertNull(acos.evaluate(NO_TARGET, new Object[] { null }));

		IsNullFunction isNull = new IsNullFunction();
		assertEquals("a", isNull.evaluate(NO_TARGET, new Object[] { "a", "b" }));
		// An empty string counts as missing here, so the second argument is returned.
		assertEquals("b", isNull.evaluate(NO_TARGET, new Object[] { "", "b" }));
		EvaluationContext toInt = new EvaluationContext(new ResultSink("t", "n", "INTEGER", 0));
		// With an INTEGER sink, the chosen text "42" comes back as the Integer 42.
		assertEquals(42, isNull.evaluate(toInt, new Object[] { null, "42" }));
		EvaluationContext toShortText = new EvaluationContext(new ResultSink("t", "s", "VARCHAR", 2));
		// A VARCHAR sink of size 2 cuts "abc" down to its first two characters.
		assertEquals("ab", isNull.evaluate(toShortText, new Object[] { "abc", "x" }));

		ConstantValue constant = new ConstantValue("text");
		assertEquals("text", constant.evaluate(NO_TARGET, null));
		assertTrue(constant.isConstant());
	}

	@Test
	void aWrongArgumentCountIsRefused() {
		QueryException e = assertThrows(QueryException.class, () -> new IsNullFunction().evaluate(NO_TARGET, new Object[] { "a" }));
		// ISNULL has both a minimum and a maximum of 2 arguments, which is why the message reads 2
		// to 2.
		assertEquals("The function ISNULL takes 2 to 2 arguments, not 1.", e.getMessage());
		assertEquals(ErrorType.SQL, e.getType());
		assertThrows(QueryException.class, () -> new AcosFunction().evaluate(NO_TARGET, new Object[0]));
	}
}
