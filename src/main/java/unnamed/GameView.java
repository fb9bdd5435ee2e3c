/*
 * A full-screen canvas that keeps screens in a table keyed by integer id, switches which one is
 * current, and paints it through the display's serial callback. An id must be registered with
 * addScreen before showScreen uses it, since an unknown id yields a null screen. Key presses go
 * first to the shared Frontend, which may consume them, and otherwise reach the current screen
 * along with any command the Frontend maps to the key.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable, CommandListener
{

	// fields
	public static int viewHeight;
	public static int viewWidth;
	public Screen currentScreen;
	public int commandBarHeight;

	private Frontend controller = Game.frontend;
	private Hashtable screens = new Hashtable();
	private Graphics graphics;
	private Display display;

	public GameView (Display display)
	{
		super(false); // no supression of keys
		setFullScreenMode(true);

		controller.view = this;
		commandBarHeight = controller.getCommandBarHeight();

		// Height is fixed at 128 while width comes from the canvas, so screen bounds and the
		// command bar offset always use 128.
		viewHeight = 128;
		viewWidth = getWidth();
		this.display = display;
		graphics = getGraphics();
		this.setCommandListener(this);


	}

	public final void removeScreen (int screen)
	{
		screens.remove(new Integer(screen));

	}

	public final void addScreen (Screen screen, int screenId)
	{
		screen.view = this;
		screen.attach(screen);
		if (screen.hasCommandBar)
		{
			// leave room for the command bar at the bottom
			screen.setBounds(0, 0, viewWidth, viewHeight - commandBarHeight);
		}
		else
		{
			screen.setBounds(0, 0, viewWidth, viewHeight);
		}
		screens.put(new Integer(screenId), screen);

		// Walks the screen's component chain through next, letting each component prepare once the
		// screen has its bounds.
		Component c = screen.component;
		while (c != null)
		{
			c.prepare();
			c = c.next;
		}
	}

	private Screen findScreen (int id)
	{
		Screen r = (Screen) screens.get(new Integer(id));
		return r;
	}

	public final void showScreen (int id)
	{
		setCurrentScreen(findScreen(id));

	}

	public final void setCurrentScreen (Screen s)
	{

		// check if already set
		if (s != currentScreen)
		{
			Screen oldScreen = currentScreen;


			currentScreen = s;
			currentScreen.show();
			updateCommands();

			scheduleRepaint();

			if (oldScreen != null)
				oldScreen.hide();
		}
	}

	public final void updateCommands ()
	{
		if (currentScreen != null)
		{
			Vector commands = currentScreen.commands;

			Command bbc, bmc;
			bbc = bmc = null;
			Component component;
			if ((component = currentScreen.component)!=null)
			{
				// Commands 0 and 1 of the first component are passed along with the screen's list;
				// both stay null when the screen has no component.
				bbc = component.getCommand(0);
				bmc = component.getCommand(1);
			}
			controller.setCommands(commands, bbc, bmc);
		}
	}

	public final void scheduleRepaint ()
	{
		// Painting is queued to run later through the display rather than done here, and run does
		// the drawing.
		display.callSerially(this);
	}

	public final void run ()
	{

		currentScreen.paint(graphics);

		if (currentScreen.hasCommandBar)
		{
			// draw the command bar below the screen area
			if (controller != null)
			{
				// Moves the origin so the bar is drawn starting at y = 128 minus commandBarHeight,
				// then moves it back by the same amount.
				graphics.translate(0, GameView.viewHeight - commandBarHeight);
				controller.paintCommandBar(graphics);
				graphics.translate(0, -(GameView.viewHeight - commandBarHeight));
			}
		}

		flushGraphics();

		// Clears any translation left over and restores the full clip, so the next paint starts
		// from the top-left origin.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
		graphics.setClip(0, 0, GameView.viewWidth, GameView.viewHeight);
	}

	public final void keyReleased (int keyCode)
	{
		getGameAction(keyCode);
	}

	public final void keyPressed (int keyCode)
	{
		int i = getGameAction(keyCode);

		// check if processing is consumed
		if (controller.consumesKey(keyCode, i))
		{
			return;
		}

		Command mc = controller.mapKey(keyCode, i);
		currentScreen.handleCommand(keyCode, i, mc);
	}

	public final void commandAction (Command command, Displayable displayable)
	{

		// Commands from the command listener carry -1 for both key code and game action, since no
		// key press is involved.
		currentScreen.handleCommand(-1, -1, command);
	}

}
