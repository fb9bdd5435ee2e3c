package unnamed;

/**
 * A connection prompt, which asks whether to continue
 * with an internet connection. If the user agrees, the
 * article screen is opened and the article text is
 * fetched in the background.
 */
public final class InternetPrompt extends BackgroundTask {
	public InternetPrompt() {
		super(5, "\u042D\u0442\u043E \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435 " +
				 "\u0442\u0440\u0435\u0431\u0443\u0435\u0442 \u0441\u043E\u0435\u0434" +
				 "\u0438\u043D\u0435\u043D\u0438\u044F \u0441 \u0438\u043D\u0442\u0435" +
				 "\u0440\u043D\u0435\u0442\u043E\u043C. \u041F\u0440\u043E\u0434\u043E" +
				 "\u043B\u0436\u0438\u0442\u044C?");
	}

	public final void onResult(ConfirmDialog dialog) {
		super.onResult(dialog);
		
		/* Go to the article screen */
		ArticleScreen page = (ArticleScreen)nextState;
		navigator.setScreen(page);
		
		context.showStopMenu();
		(new Thread(this)).start();
	}
	
	public final void run() {
		ContentLoader loader = context.loader;
		loader.fetchDetails((Article)result);
	}

	public final void onLoadFinished(Exception e, Object body, int errorType, boolean abortRequested) {
		context.showUpdateMenu();
		MainScreen.showMessage(context.state.name, false);
		
		/* If no exception, the parameter is the article body */
		if (e == null) {
			((Article)result).setBody((String)body);
		} else {
			context.showDialogWithScreen(
					"\u041D\u0435 \u0443\u0434\u0430\u0435\u0442" +
					"\u0441\u044F \u0437\u0430\u0433\u0440\u0443" +
					"\u0437\u0438\u0442\u044C \u0442\u0435\u043A" +
					"\u0441\u0442 \u0441\u0442\u0430\u0442\u044C" +
					"\u0438, \u043F\u043E\u043F\u0440\u043E\u0431" +
					"\u0443\u0439\u0442\u0435, \u043F\u043E\u0436" +
					"\u0430\u043B\u0443\u0439\u0441\u0442\u0430," +
					" \u0435\u0449\u0435 \u0440\u0430\u0437. \u0415" +
					"\u0441\u043B\u0438 \u043D\u0435 \u043F\u043E" +
					"\u043B\u0443\u0447\u0438\u0442\u0441\u044F," +
					" \u043E\u0437\u043D\u0430\u043A\u043E\u043C\u044C" +
					"\u0442\u0435\u0441\u044C \u0441 \u0440\u0430" +
					"\u0437\u0434\u0435\u043B\u043E\u043C \"\u041F" +
					"\u043E\u043C\u043E\u0449\u044C\".", navigator.currentScreen);
		}
	}
}
