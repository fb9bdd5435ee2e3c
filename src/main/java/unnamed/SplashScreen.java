/*
 * Splash screen that draws one image at the top-left corner and, when startDelayed is called,
 * reports completion to MainController three seconds later.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Заставка. Изображение берётся из хранилища "splash", иначе из ресурса /splash.png.
 */
public final class SplashScreen extends CommandScreen {
  private final Image splashImage;

  public SplashScreen() {
    showsMenu = false;
    DataReader splash = DataReader.splashStorage;
    // Only a storage with exactly two records supplies the image, decoded from record 2 starting
    // at byte 12. Any other count, or a null record, falls back to the bundled resource.
    if (splash.getRecordCount() == 2) {
      Image image;
      byte[] rsrc = splash.readRecord(2);
      if (rsrc != null) {
        image = Image.createImage(rsrc, 12, rsrc.length - 12);
      } else {
        image = ImageCache.getImage("/splash.png");
      }
      splashImage = image;
    } else {
      splashImage = ImageCache.getImage("/splash.png");
    }
  }

  public final void paint(Graphics graphics) {
    graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Вызывает обработчик через VISIBILITY_TIME мс.
   */
  public final void startDelayed() {
    // Each call creates a new Timer, and the task runs once on that timer's thread, so
    // onSplashDone is called outside the UI thread; the task then ends the timer.
    final Timer timer = new Timer();
    TimerTask delayed = new TimerTask() {
      public final void run() {
        timer.cancel();
        MainController.getInstance().onSplashDone();
      }
    };
    final long VISIBILITY_TIME = 3 * 1000;
    timer.schedule(delayed, VISIBILITY_TIME);
  }
}
