package unnamed;

public final class ConnectionAlert extends BackgroundTask {
	public ConnectionAlert() {
		super(3, "Это действие требует соединения с интернетом. Продолжить?");
	}

	public final void onResult(Display2 ok) {
		super.onResult(ok);
		ArticleScreen waitScreen = (ArticleScreen) this.nextState;
		waitScreen.resetScroll();
		this.navigator.show(waitScreen);
		this.context.startLoading();
		new Thread(this).start();
	}

	public final void onError(Exception error, Object data, int extra, boolean silent) {
		MainScreen.showMessage(this.context.state.context, false);
		this.context.stopLoading();
	}

	public final void run() {
		ArticleLoader articleLoader = this.context.loader;
		articleLoader.loadImage(this.context.state, (Article) this.result);
	}
}
