/*
 * Base for screens drawn under a shared header. The header's height is taken off the content area,
 * and the header is painted above it. Each child is framed by lines, and a held up or down key
 * repeats its scroll step. The MainScreen built last is kept so static calls can repaint through
 * it, and a chosen alphabet's marker shows in the header for half a second.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MainScreen extends CommandScreen implements Runnable {
    /**
     * One header for every MainScreen, created in the static initializer, so a constructor can
     * read its height and a message set from one screen shows on all.
     */
    public static Header header;
    /**
     * The MainScreen constructed last; showMessage and Header.setTitle repaint through it and need
     * one to exist.
     */
    private static MainScreen instance;
    private int headerHeight;
    private Timer timer;
    public Display display;
    private long lastTick;
    /**
     * Milliseconds before the next repeated step: 400 after the press, 70 from then on.
     */
    private int repeatDelay;
    private int pendingKey;
    public MainController appState;

    public MainScreen(Display display, boolean flag) {
        this.headerHeight = header.getHeight();
        this.timer = new Timer();
        this.appState = MainController.getInstance();
        this.display = display;
        if (flag) {
            this.setGap(1, 1);
        }

        instance = this;
        this.setColor(5, 16777215);
    }

    public final void setBounds(int i, int j, int k, int l) {
        // The fourth argument loses headerHeight, so the content fits in the room below the
        // header.
        super.setBounds(i, j, k, l - this.headerHeight);
    }

    public final void paint(Graphics graphics) {
        header.paint(graphics);
        graphics.translate(0, this.headerHeight);
        super.paint(graphics);
        graphics.translate(0, -this.headerHeight);
    }

    public void paintChildren(Graphics graphics) {
        super.paintChildren(graphics);
        int size = this.children.size();
        graphics.setColor(13209);

        for (int i = 0; i < size; ++i) {
            Widget child = (Widget)this.children.elementAt(i);
            int posY = child.posY;
            // A line one pixel above each child's top, plus one at the last child's bottom:
            // children at y 0 and 30, each 30 high, give lines at -1, 29 and 60.
            graphics.drawLine(0, posY - 1, this.width, posY - 1);
            if (i == size - 1) {
                int bottom = posY + child.height;
                graphics.drawLine(0, bottom, this.width, bottom);
            }
        }
    }

    public static void showMessage(String text, boolean flag) {
        header.showMessage(text, flag);
        instance.repaintParent();
    }

    public final void onAlphabetChanged(CharMapper target) {
        header.setTab(target);
        // A cancelled Timer can't schedule again, so a new one is made; this also drops an earlier
        // pending clear, so the marker stays 500 ms after the last change.
        this.timer.cancel();
        this.timer = new Timer();
        // Clears the tab marker again after a short delay
        TimerTask timerTask = new TimerTask() {
            public final void run() {
                MainScreen.header.setTab((CharMapper)null);
                MainScreen.this.repaintParent();
            }
        };
        this.timer.schedule(timerTask, 500L);
        this.repaintParent();
    }

    // Repeats the scroll step while the up or down key is held down
    public void run() {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastTick = currentTime - this.lastTick;
        // The first repeat waits over 400 ms from the press, each later one over 70 ms; until then
        // run only re-queues itself.
        if (timeSinceLastTick > this.repeatDelay) {
            super.dispatchCommand(-1, this.pendingKey, null);
            this.lastTick = currentTime;
            this.repeatDelay = 70;
        }

        int input = this.navigator.getKeyStates();
        // The loop goes on only while the held key is the one that started it; otherwise
        // pendingKey resets to 0 and the re-queueing ends.
        if ((input & GameCanvas.DOWN_PRESSED) != 0 && this.pendingKey == Canvas.DOWN || (input & GameCanvas.UP_PRESSED) != 0 && this.pendingKey == Canvas.UP) {
            this.display.callSerially(this);
        } else {
            this.pendingKey = 0;
        }
    }

    public final boolean dispatchCommand(int i, int input, Command command) {
        // Only an up or down key with a negative first argument starts a repeat; the first step
        // runs at once, then run is queued on the event thread.
        if ((input == Canvas.DOWN || input == Canvas.UP) && i < 0) {
            this.repeatDelay = 400;
            this.pendingKey = input;
            this.lastTick = System.currentTimeMillis();
            super.dispatchCommand(i, input, command);
            this.display.callSerially(this);
            return false;
        } else {
            return super.dispatchCommand(i, input, command);
        }
    }

    public static MainScreen getInstance() {
        return instance;
    }

    static {
        header = new Header();
        instance = null;
    }

    public static final class Header {
        private static final Image headerImage = ImageCache.getImage("/header.png");
        private static final Image tmImage = ImageCache.getImage("/tm.png");
        private static final Image connImage = ImageCache.getImage("/conn.png");
        private final TextFont font;
        private boolean dirty;
        private CharMapper tab;
        private String text;
        private boolean connecting;
        private final int headerHeight;
        private final int rowHeight;
        private String title;

        public final void markDirty() {
            this.dirty = true;
        }

        public Header() {
            this.font = Fonts.limited;
            this.headerHeight = headerImage.getHeight();
            this.rowHeight = this.font.getLineHeight() + 2;
        }

        public final int getHeight() {
            return this.headerHeight + this.rowHeight;
        }

        public final void setTab(CharMapper tab) {
            this.tab = tab;
            this.dirty = true;
        }

        public final void showMessage(String text, boolean connecting) {
            this.text = text;
            this.connecting = connecting;
            this.dirty = true;
        }

        public final void setTitle(String title) {
            this.title = title;
            this.dirty = true;
            MainScreen.getInstance().repaintParent();
        }

        public final void paint(Graphics graphics) {
            // The header paints only after a change, and painting clears the flag, so an unchanged
            // header is not drawn again.
            if (this.dirty) {
                graphics.drawImage(headerImage, 0, 0, 20);
                graphics.setColor(0);
                graphics.fillRect(0, this.headerHeight, ReaderCanvas.screenWidth, this.rowHeight);
                graphics.setColor(16777215);
                if (this.title != null) {
                    this.font.drawText(graphics, this.title, 2, this.getHeight() - 1, 36);
                } else {
                    this.font.drawText(graphics, this.text, 2, this.getHeight() - 1, 36);
                }

                if (this.connecting) {
                    // Anchor 10 is RIGHT | VCENTER: the icon's right edge sits 2 px from the
                    // screen edge, centred in the text row.
                    graphics.drawImage(connImage, ReaderCanvas.screenWidth - 2, this.headerHeight + this.rowHeight / 2, 10);
                }

                if (this.tab != null) {
                    // tm.png holds one marker per tab side by side
                    int tmWidth = tmImage.getWidth();
                    int tabCount = Alphabets.all.length;
                    // Each alphabet gets an equal slice of the image: 60 px with three alphabets
                    // gives 20 px slices, the third at offset 40.
                    int tabWidth = tmWidth / tabCount;
                    int startX = ReaderCanvas.screenWidth - 2 - tabWidth;
                    int offsetX = 0;

                    for (int i = 0; i < Alphabets.all.length; ++i) {
                        if (this.tab == Alphabets.all[i]) {
                            offsetX = tabWidth * i;
                            break;
                        }
                    }

                    // The clip shows one slice width at startX, and the image is shifted left by
                    // offsetX so the chosen marker falls inside it; an unlisted mapper keeps
                    // offset 0.
                    graphics.setClip(startX, 2, tabWidth, tmImage.getHeight());
                    graphics.drawImage(tmImage, startX - offsetX, 2, 20);
                    graphics.setClip(0, 0, ReaderCanvas.screenWidth, ReaderCanvas.screenHeight);
                }

                this.dirty = false;
            }
        }
    }
}
