/*
 * On OK, shows the article screen from the top with the stop command and loads the article's image
 * on a new thread; when loading ends, the header shows the table's name and the update command
 * returns.
 */
package unnamed;

public final class PhotoPrompt extends BackgroundTask {
	public PhotoPrompt() {
		super(3, "Это действие требует соединения с интернетом. Продолжить?");
	}

	public final void onResult(ConfirmDialog ok) {
		super.onResult(ok);
		ArticleScreen waitScreen = (ArticleScreen) this.nextState;
		waitScreen.resetScroll();
		this.navigator.setScreen(waitScreen);
		this.context.showStopMenu();
		new Thread(this).start();
	}

	public final void onLoadFinished(Exception error, Object data, int extra, boolean silent) {
		MainScreen.showMessage(this.context.state.name, false);
		this.context.showUpdateMenu();
	}

	public final void run() {
		ContentLoader articleLoader = this.context.loader;
		articleLoader.loadImage(this.context.state, (Article) this.result);
	}
}
