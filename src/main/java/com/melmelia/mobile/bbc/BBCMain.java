/*
 * MIDlet entry point. The first startApp builds the display, the root reader canvas and the shared
 * controller. Later starts only mark the header dirty and repaint. destroyApp closes the article
 * body store and then any other open store.
 */
package com.melmelia.mobile.bbc;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

import unnamed.DataReader;
import unnamed.MainController;
import unnamed.MainScreen;
import unnamed.ReaderCanvas;

public class BBCMain extends MIDlet {

	private Display display;

	private ReaderCanvas rootCanvas;

	public void startApp() throws MIDletStateChangeException {
		// display doubles as a first-run marker, because startApp runs again on every resume from
		// pause and must not rebuild the canvas or re-init the controller.
		if (this.display == null) {
			this.display = Display.getDisplay(this);
			this.rootCanvas = new ReaderCanvas(this.display);
			MainController controller = MainController.getInstance();
			controller.init(this, this.rootCanvas, this.display);
			this.display.setCurrent(this.rootCanvas);
		} else {
			MainScreen.header.markDirty();
			this.rootCanvas.repaint();
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		try {
			DataReader articleStore = DataReader.bodyStorage;
			articleStore.close();
			DataReader.closeOpenStore();
			return;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
