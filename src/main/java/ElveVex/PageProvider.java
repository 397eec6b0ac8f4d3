/*
 * FIFO queue of page tokens. nextPage returns null when the queue is empty, and ArrayDeque rejects
 * a null token.
 */
package ElveVex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PageProvider {
	private final Deque<String> pages = new ArrayDeque<String>();

	public void requestPage(String token) {
		pages.add(token);
	}

	String nextPage() {
		return pages.poll();
	}
}
