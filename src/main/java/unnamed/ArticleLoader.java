package unnamed;

/**
 * A thread that fetches the description and body of an
 * article, puts them into the article view and then
 * adds the navigation item to the screen. It stops
 * between the steps once it has been cancelled.
 */
public final class ArticleLoader extends Thread {
	private Article article;
	private ArticleItem textView;
	private Widget page;
	private Widget listener;
	private volatile boolean cancelled;
	
	public ArticleLoader(Article article, ArticleItem textView, Widget page, Widget listener) {
		this.article = article;
		this.textView = textView;
		this.page = page;
		this.listener = listener;
	}
	
	public final synchronized void cancel() {
		cancelled = true;
		MainScreen.header.setTitle(null);
	}
	
	public final void run() {
		if (cancelled) {
			return;
		}
		String text = article.getDescription();
		if (cancelled) {
			return;
		}
		
		textView.setExtraText(text);
		if (cancelled) {
			return;
		}
		
		String body = article.getBody();
		if (cancelled) {
			return;
		}
		
		textView.setFooterText(body);
		
		/* Add the navigation item below the article, unless cancel came first */
		synchronized (this) {
			if (cancelled) {
				return;
			}
			listener.addChild(page);
		}
		if (cancelled) {
			return;
		}
		listener.repaintParent();
		
		MainScreen.header.setTitle(null);
	}
}
