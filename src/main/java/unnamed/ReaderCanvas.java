/*
 * Runs as a full-screen GameCanvas that holds CommandScreens keyed by integer index and draws a
 * soft-key menu along the bottom. requestRepaint queues run() on the display thread. run() paints
 * the current screen, then the menu in the bottom strip, then flushes. Key presses go to the menu
 * first; if the menu does not take a key, its command is dispatched to the current screen.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class ReaderCanvas extends GameCanvas implements Runnable, CommandListener {
   /**
    * Static values set once in the constructor; addScreen sizes screens from them, so a canvas
    * must exist first.
    */
   public static int screenWidth;
   public static int screenHeight;
   private Display display;
   private Graphics graphics;
   public CommandScreen currentScreen;
   private MenuBase menu;
   private Hashtable screens = new Hashtable();
   public int menuHeight;

   public ReaderCanvas(Display display) {
      super(false);
      this.menu = new MenuPanel();
      this.setFullScreenMode(true);
      DeviceControl.setLights(0, 50);
      ((MenuBase) this.menu).host = this;
      // Captured once; every screen added with showsMenu gets this much less height.
      this.menuHeight = this.menu.getHeight();

      screenHeight = this.getHeight();
      screenWidth = this.getWidth();

      this.display = display;
      this.graphics = this.getGraphics();
      this.setCommandListener(this);
   }

   public final void removeScreen(int index) {
      // Integer keys compare by value, so a fresh Integer finds the stored entry.
      screens.remove(new Integer(index));
   }

   public final void addScreen(CommandScreen screen, int index) {
      screen.navigator = this;
      screen.setOwner(screen);

      if (screen.showsMenu) {
         screen.setBounds(0, 0, screenWidth, screenHeight - this.menuHeight);
      } else {
         screen.setBounds(0, 0, screenWidth, screenHeight);
      }

      // A screen already at this index is replaced.
      this.screens.put(new Integer(index), screen);

      // Activate the chain of focused widgets.
      Widget widget = screen.focused;

      // Walks down the focus chain, so nested focused widgets are activated as well.
      while (widget != null) {
         widget.activate();
         widget = widget.focused;
      }
   }

   public CommandScreen getScreen(int index) {
      return (CommandScreen) screens.get(new Integer(index));
   }

   public final void showScreen(int index) {
      // getScreen returns null for an unregistered index; setScreen then does nothing if no screen
      // is current, and otherwise throws on activate.
      this.setScreen(this.getScreen(index));
   }

   public final void setScreen(CommandScreen currentScreen) {
      // Selecting the current screen again does nothing. Otherwise the new screen is activated and
      // the menu refreshed before the old screen is deactivated.
      if (currentScreen != this.currentScreen) {
         CommandScreen previousScreen = this.currentScreen;

         this.currentScreen = currentScreen;
         this.currentScreen.activate();

         this.updateMenu();
         this.requestRepaint();

         if (previousScreen != null) {
            previousScreen.deactivate();
         }

      }
   }

   public final void updateMenu() {
      if (this.currentScreen != null) {
         Vector commands = this.currentScreen.menuCommands;

         Command leftCommand = null;
         Command rightCommand = null;

         Widget focused = this.currentScreen.focused;

         if (focused != null) {
            // Soft-key slots 0 and 1 come from the focused widget; the vector holds the
            // screen-wide commands.
            leftCommand = focused.getCommand(0);
            rightCommand = focused.getCommand(1);
         }

         this.menu.setCommands(commands, leftCommand, rightCommand);
      }
   }

   public final void requestRepaint() {
      this.display.callSerially(this);
   }

   public final void run() {
      // currentScreen must be set before the first repaint request.
      this.currentScreen.paint(this.graphics);

      if (this.currentScreen.showsMenu && this.menu != null) {
         // The menu is drawn from y = screenHeight - menuHeight, for example from 280 on a
         // 320-pixel screen with a 40-pixel menu.
         this.graphics.translate(0, screenHeight - this.menuHeight);
         this.menu.paint(this.graphics);
         this.graphics.translate(0, -(screenHeight - this.menuHeight));
      }

      this.flushGraphics();

      // Resets translation and clip so the next paint starts from the origin with a full clip,
      // whatever the screen's paint left behind.
      this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
      this.graphics.setClip(0, 0, screenWidth, screenHeight);
   }

   public final void keyReleased(int keyCode) {
      // The result is discarded, so key releases have no effect.
      this.getGameAction(keyCode);
   }

   public final void keyPressed(int keyCode) {
      int gameAction = this.getGameAction(keyCode);

      if (!this.menu.handleKey(keyCode, gameAction)) {
         Command command = this.menu.getCommand(keyCode, gameAction);

         this.currentScreen.dispatchCommand(keyCode, gameAction, command);
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Key code and game action of -1 mark a command that came from the platform rather than from
      // a key.
      this.currentScreen.dispatchCommand(-1, -1, command);
   }
}
