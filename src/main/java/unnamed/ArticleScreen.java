/*
 * Shows one article of a section in an article view, with a navigation item below it that a
 * background ArticleLoader adds once the text is in. loadArticle cancels any running loader before
 * starting a new one, so at most one loader per screen is kept. The thumbnail, photo and body
 * callbacks update the view only for the current article. onMenuAction picks a dialog from the
 * content loader's status, and handleCommand maps commands to other screens.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The screen that shows an article story(consisting
 * of the photo and text)
 */
public final class ArticleScreen extends MainScreen implements ItemListener {
	private StoryNavItem menuHandler = null;
	private Article article;
	private final ArticleItem articleView = new ArticleItem();
	private ArticleLoader loader;

	public ArticleScreen(Display display) {
		super(display, true);
		setColor(5, 0xffffff);

		setGap(0, 1);
		articleView.setPreferredSize(100, 200);
		articleView.listener = this;
		// The article view is the only child until a loader adds the navigation item.
		addChild(articleView);
	}

	public final void loadArticle(Section section, int num) {
		// The old loader checks its cancelled flag under the same lock it holds while adding its
		// item, so once cancel returns it cannot add a stale item here.
		if (loader != null) {
			loader.cancel();
			loader = null;
		}
		// ArticleLoader clears this title with setTitle(null) when it finishes or is cancelled.
		header.setTitle("\u041D\u043E\u0432\u043E\u0441\u0442\u044C \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u0442\u0441\u044F...");

		article = section.getArticle(num);
		// Article callbacks such as onBodySet reach this screen through this listener.
		article.panelListener = this;

		setFocused(articleView);
		scrollOffset = 0;
		// Drops the previous article's navigation item; the new one is added by the loader, not
		// here.
		removeChild(menuHandler);
		menuHandler = new StoryNavItem(section, num);
		
		articleView.setStory(article);
		loader = new ArticleLoader(article, articleView, menuHandler, this);
		loader.start();
	}
	
	public final void paintChildren(Graphics g) {
		int count = children.size();
		for (int i = 0; i < count; i++) {
			Widget w = (Widget)children.elementAt(i);
			w.paint(g);
		}
		// More than one child means the loader has added the navigation item, so its posY is set.
		if (count > 1) {
			/* Separator line above the navigation item */
			int top = menuHandler.posY - 1;
			g.setColor(0x3399);
			g.drawLine(0, top, width, top);
		}
	}
	
	/**
	 * Scrolls to the top and flips the view's expanded state.
	 */
	public final void resetScroll() {
		scrollOffset = 0;
		articleView.toggleExpanded();
	}
	
	public final void onMenuAction(int num) {
		int status = appState.loader.status;
		// With num 0 and no photo, status 4 opens a PhotoPrompt; other statuses except 2 fall
		// through to the fixed message dialog below. For example, num 1 with status 3 also reaches
		// that dialog.
		if (num == 0) {
			if (article.hasPhoto() || status == 2) {
				resetScroll();
				return;
			}
			
			if (status == 4) {
				/* A photo prompt is shown to ask whether the user
				 * allows to continue in the current connection mode
				 */
				PhotoPrompt a = new PhotoPrompt();
				appState.showDialogWithScreen(a, article);
				return;
			}
		} else {
			if (status == 6) {
				return;
			}
			if (status == 4) {
				InternetPrompt prompt = new InternetPrompt();
				appState.showDialogWithScreen(prompt, article);
				return;
			}
		}
		appState.showDialogWithScreen(
				"\u041B\u0438\u043D\u0438\u044F" +
				" \u0437\u0430\u043D\u044F\u0442" +
				"\u0430, \u043F\u043E\u0434\u043E" +
				"\u0436\u0434\u0438\u0442\u0435, " +
				"\u043F\u043E\u0436\u0430\u043B" +
				"\u0443\u0439\u0441\u0442\u0430, " +
				"\u0438\u043B\u0438 \u043F\u0440" +
				"\u0435\u0440\u0432\u0438\u0442\u0435" +
				" \u0441\u043E\u0435\u0434\u0438" +
				"\u043D\u0435\u043D\u0438\u0435", this);
	}

	/**
	 * Returns false only for commands not matched here; the settings and exit branches leave the
	 * view unreset.
	 */
	public final boolean handleCommand(int type, int softkeyIndex, Command cmd) {
		if (cmd == MainController.settingsCommand) {
			navigator.showScreen(4);
		} else if (cmd == MainController.feedbackCommand) {
			appState.openFeedback();
			articleView.reset();
		} else if (cmd == MainController.helpCommand) {
			navigator.showScreen(6);
			articleView.reset();
		} else if (cmd == MainController.exitCommand) {
			ExitPrompt dialog = new ExitPrompt();
			appState.showDialogWithScreen(dialog, null);
		} else if ((cmd == MainController.backCommand)
				|| (softkeyIndex == Canvas.LEFT)) {
			navigator.showScreen(0);
			articleView.reset();
		} else {
			return false;
		}
		return true;
	}
	
	public final void onThumbnailSet(Article item) {
		// Identity check skips callbacks from an article that is no longer shown.
		if (item == article) {
			articleView.setThumbnail(item.thumbnail);
		}
	}
	
	public final void onPhotoSet(Article item) {
		if (item == article) {
			articleView.setFullImage(item.photo);
		}
	}
	
	public final void onBodySet(Article item) {
		if (item == article) {
			// The body can arrive after focus moved to the navigation item, so focus and scroll
			// return to the view first.
			if (focused != articleView) {
				scrollOffset = 0;
				setFocused(articleView);
			}
			articleView.setFooterText(item.getBody());
			repaintParent();
		}
	}
}
