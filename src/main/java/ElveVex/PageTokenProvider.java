/*
 * Page provider that turns tokens into page numbers and advances a running offset by step after
 * each request.
 */
package ElveVex;

public class PageTokenProvider extends PageProvider {
	private int step = 1;
	private int offset;

	public void setStep(int step) {
		this.step = step;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public void requestPage(String token) {
		// A token read as negative uses the running offset. With step 10 and offset 0, -1 queues 0
		// and then 50 queues 50, each leaving offset at the queued page plus 10.
		int page = StringUtils.toInt(token, -1);
		super.requestPage(StringUtils.fromInt(page < 0 ? offset : page));
		offset = (page < 0 ? offset : page) + step;
	}

	public static int parseToken(String token, int[] parsed) {
		parsed[0] = StringUtils.toInt(token, 0);
		return parsed[0];
	}
}
