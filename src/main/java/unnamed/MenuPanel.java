/*
 * Soft-key bar with a pop-up menu. setCommands splits commands into a left command (type 4,
 * Command.OK) and a right command; with more than two commands, the type 4 ones form a menu opened
 * by key -6. handleKey opens the menu and moves the selection, and getCommand returns the command
 * a key triggers. paint draws the bar with the menu above it, and setOpen keeps both labels in
 * step with the open state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class MenuPanel extends MenuBase {
    private boolean open;
    private int selected = 0;
    private int menuHeight;
    private int menuWidth;
    private Command rightCommand;
    private Command leftCommand;
    private String leftLabel;
    private String rightLabel;
    private Vector menuItems = new Vector();
    private boolean hasMenu;
    public TextFont font = Fonts.bold;
    /**
     * One line of the bold font plus 4 px; this works because font is initialised on the line
     * above, and field initialisers run in order.
     */
    private final int height = font.getLineHeight() + 4;

    public final void setCommands(Vector commands, Command leftCmd, Command rightCmd) {
        this.rightCommand = null;
        this.leftCommand = null;
        this.hasMenu = false;
        
        if (commands != null) {
            // Example: three commands, two of type 4, give a two-item menu and the left label
            // "Меню". Two commands instead map straight to the left and right keys.
            this.hasMenu = commands.size() > 2;
            this.menuWidth = 0;
            this.menuHeight = 0;
            this.menuItems.removeAllElements();
            
            for (int i = 0; i < commands.size(); i++) {
                Command command = (Command) commands.elementAt(i);
                // Every type 4 command goes into menuItems even when there is no menu, and
                // leftCommand ends as the last one; menuWidth fits the widest label plus 8 px.
                if (command.getCommandType() == 4) {
                    this.leftCommand = command;
                    this.menuItems.addElement(command);
                    this.menuWidth = Math.max(this.menuWidth, this.font.getStringWidth(command.getLabel()) + 8);
                } else {
                    this.rightCommand = command;
                }
            }
            // Each menu row is one line height plus 2 px.
            this.menuHeight = this.menuItems.size() * (this.font.getLineHeight() + 2);
        }
        
        if (rightCmd != null) {
            this.rightCommand = rightCmd;
        }
        
        // An explicit left command turns the menu off; an explicit right command overrides the one
        // found in the list.
        if (leftCmd != null) {
            this.hasMenu = false;
            this.leftCommand = leftCmd;
        }
        
        // Every setCommands call closes the menu and rebuilds the labels.
        this.setOpen(false);
    }

    private void setOpen(boolean state) {
        this.open = state;
        this.leftLabel = null;
        this.rightLabel = null;
        
        // While open, the keys read as select and cancel. When closed, the right label comes from
        // rightCommand, and the left shows "Меню" if there is a menu, otherwise leftCommand's
        // label.
        if (this.open) {
            this.leftLabel = "Выбрать";
            this.rightLabel = "Отменить";
        } else {
            if (this.rightCommand != null) {
                this.rightLabel = this.rightCommand.getLabel();
            }
            if (this.hasMenu) {
                this.leftLabel = "Меню";
            } else if (this.leftCommand != null) {
                this.leftLabel = this.leftCommand.getLabel();
            }
        }
    }

    public final Command getCommand(int key, int action) {
        // While closed, keys -6 and -7 return the left and right commands directly, and FIRE
        // yields nothing.
        if (!this.open) {
            if (key == -6) {
                return this.leftCommand;
            }
            if (key == -7) {
                return this.rightCommand;
            }
            if (action == Canvas.FIRE) return null;
        } else {
            // While open, -6, FIRE or RIGHT return the highlighted item and close the menu, and -7
            // never picks. Example: with selected at 1, the second type 4 command is returned.
            if (key != -7 && (key == -6 || action == Canvas.FIRE || action == Canvas.RIGHT) && this.hasMenu) {
                this.setOpen(false);
                this.requestRepaint();
                return (Command) this.menuItems.elementAt(this.selected);
            }
        }
        return null;
    }

    public final boolean handleKey(int key, int action) {
        // Returns true when the key was consumed; while closed, only -6 with a menu is consumed,
        // and it resets the selection to the first item.
        if (!this.open) {
            if (!this.hasMenu) return false;
            if (key == -6) {
                this.selected = 0;
                this.setOpen(true);
                this.requestRepaint();
                return true;
            }
        } else {
            // The selection wraps: DOWN from the last row goes to 0, and UP from 0 goes to size-1.
            if (action == Canvas.DOWN) {
                this.selected++;
                if (this.selected >= this.menuItems.size()) {
                    this.selected = 0;
                }
            } else if (action == Canvas.UP) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = this.menuItems.size() - 1;
                }
            } else if (key == -7) {
                this.setOpen(false);
            } else {
                // Select keys are left unconsumed so that getCommand can act on them; any other
                // key while open is consumed and repaints.
                if (key == -6 || action == Canvas.FIRE || action == Canvas.RIGHT) return false;
            }
            this.requestRepaint();
            return true;
        }
        return false;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void paint(Graphics canvas) {
        // The bar fills the screen width. Anchors 36 and 40 are the values of Graphics BOTTOM|LEFT
        // and BOTTOM|RIGHT, with labels sitting 2 px above the bar's bottom.
        canvas.setColor(0x3399);
        canvas.fillRect(0, 0, ReaderCanvas.screenWidth, this.height);
        canvas.setColor(0xC3D3F2);
        canvas.drawLine(0, 0, ReaderCanvas.screenWidth, 0);
        canvas.setColor(0x3399);
        canvas.drawLine(0, 1, ReaderCanvas.screenWidth, 1);
        canvas.setColor(0xFFFFFF);
        if (this.leftLabel != null) {
            this.font.drawText(canvas, this.leftLabel, 2, this.height - 2, 36);
        }
        if (this.rightLabel != null) {
            this.font.drawText(canvas, this.rightLabel, ReaderCanvas.screenWidth - 2, this.height - 2, 40);
        }
        if (this.open) {
            this.paintMenu(canvas);
        }
    }

    private void paintMenu(Graphics canvas) {
        // A negative y places the menu above the bar's origin. Example: three items with line
        // height 12 give menuHeight 42 and menuY -43.
        int menuY = -this.menuHeight - 1;
        canvas.setColor(0);
        // Two black vertical lines beside the right edge form a shadow.
        canvas.drawLine(this.menuWidth + 1, menuY + 1, this.menuWidth + 1, menuY + this.menuHeight);
        canvas.setColor(0);
        canvas.drawLine(this.menuWidth + 2, menuY + 2, this.menuWidth + 2, menuY + this.menuHeight);
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(0, menuY, this.menuWidth, this.menuHeight);
        canvas.setColor(0x3399);
        canvas.drawRect(0, menuY, this.menuWidth, this.menuHeight);
        for (int i = 0; i < this.menuItems.size(); i++) {
            Command command = (Command) this.menuItems.elementAt(i);
            canvas.setColor(0xC0A9E);
            int itemY = menuY + (this.font.getLineHeight() + 2) * i;
            int itemHeight = this.font.getLineHeight() + 2;
            // The selected row is filled orange inside the border and its label drawn in white.
            if (this.selected == i) {
                canvas.setColor(0xFF6600);
                canvas.fillRect(1, 1 + itemY, this.menuWidth - 1, this.font.getLineHeight() + 1);
                canvas.setColor(0xFFFFFF);
            }
            this.font.drawTextAligned(canvas, command.getLabel(), 2, this.menuWidth - 2, -1 + (itemY + itemHeight), 40);
            canvas.setColor(0x3399);
            canvas.drawLine(1, itemY + itemHeight, this.menuWidth - 1, itemY + itemHeight);
        }
    }
}
