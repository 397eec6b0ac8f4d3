/*
 * Base for tasks with two operations that take four strings, plus a thread-safe reference count
 * that starts at zero.
 */
package ElveVex;

import java.util.concurrent.atomic.AtomicInteger;

abstract class ReferenceCountedTask {
	private AtomicInteger refCount = new AtomicInteger(0);

	ReferenceCountedTask() {
	}

	public abstract Object execute(String first, String second, String third, String fourth) throws Exception;

	public abstract Object evaluate(String first, String second, String third, String fourth) throws Exception;

	public void retain() {
		this.refCount.incrementAndGet();
	}

	/**
	 * Returns the count after decrementing, so after one retain, a release returns 0.
	 */
	public int release() {
		return this.refCount.decrementAndGet();
	}
}
