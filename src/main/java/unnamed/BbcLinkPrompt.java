package unnamed;

import com.melmelia.mobile.bbc.BBCMain;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * A link prompt. If the user agrees, the midlet
 * opens the given URL on the platform and closes.
 */
public final class BbcLinkPrompt extends BackgroundTask {
	public BbcLinkPrompt() {
		super(2,
			  "\u042D\u0442\u043E \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435 " +
			  "\u043F\u0440\u0435\u0440\u0432\u0435\u0442 \u0441\u043E\u0435\u0434" +
			  "\u0438\u043D\u0435\u043D\u0438\u0435 \u0441 BBC News. \u0425\u043E" +
			  "\u0442\u0438\u0442\u0435 \u043F\u0440\u043E\u0434\u043E\u043B\u0436" +
			  "\u0438\u0442\u044C?");
	}
	
	public final void onResult(ConfirmDialog dialog) {
		super.onResult(dialog);
		BBCMain midlet = context.midlet;
		try {
			midlet.platformRequest((String)result);
			/* Destroy the midlet and continue in the default browser */
			midlet.notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			/* Nothing is done if the platform cannot open the link */
		}
	}
}
