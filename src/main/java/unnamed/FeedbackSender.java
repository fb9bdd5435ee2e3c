/*
 * Sends the feedback text (system message 4 asks first): on OK, ContentLoader.sendReview runs on
 * its own thread; onLoadFinished then tells whether the text was sent.
 */
package unnamed;

public final class FeedbackSender extends BackgroundTask {
    public FeedbackSender() {
        super(4, "Это действие требует соединения с интернетом. Продолжить?");
    }

    public final void onResult(ConfirmDialog dialog) {
        super.onResult(dialog);
        navigator.setScreen(nextState);
        new Thread(this).start();
    }

    public final void run() {
        context.loader.sendReview((String) result);
    }

    public final void onLoadFinished(Exception e, Object data, int status, boolean cancelled) {
        MainScreen.showMessage(context.state != null ? context.state.name : "", false);
        if (e == null) {
            context.showDialogWithScreen("Ваш отзыв отправлен. Спасибо!", nextState);
        } else {
            context.showDialogWithScreen("Не удалось отправить отзыв. Попробуйте, пожалуйста, еще раз.", nextState);
        }
    }
}
