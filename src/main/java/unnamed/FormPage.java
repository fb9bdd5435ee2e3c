/*
 * Collapsible block with a header row. The constructor builds a CheckItem header and passes it,
 * with the parent, to setChildren, and the inherited checked flag records whether the block is open.
 * handleCommand maps keys and the back command onto onSelect, the single place that flips the
 * state. onSelect then notifies the listener, swaps the back command, relays out, updates the
 * header icon and scrolls or refocuses. The parent must be a ScrollPane whenever the block opens,
 * because onSelect casts it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Раскрывающийся блок с заголовком.
 */
public class FormPage extends ToggleItem {

  /**
   * Ссылка на элемент заголовка
   */
  public CheckItem checkItem;

  /**
   * Уведомляется перед раскрытием блока.
   */
  public PageGroup listener;

  /**
   * Если true, раскрытый блок сворачивается командой «Назад».
   */
  private boolean collapsible;

  /**
   * Builds a block that the back command does not collapse.
   */
  public FormPage(String text, Widget parent) {
    this(text, parent, false);
  }

  public FormPage(String text, Widget parent, boolean collapsable) {
    this.checkItem = new CheckItem(text);
    this.collapsible = collapsable;
    setChildren(checkItem, parent);
  }

  public final Widget getContent() {
    return super.second;
  }

  /**
   * Обрабатывает нажатие клавиши или команду.
   * Возвращает true, если событие обработано.
   */
  public boolean handleCommand(int eventSource, int action, Command command) {
    if (command == null) {
      // FIRE toggles in either direction, but only while the header is active. RIGHT only opens
      // and LEFT only closes, so repeating the same key never flips the state back.
      if ((action == Canvas.FIRE) && first.isActive()) {
        onSelect();
        return true;
      } else {
        // Свёрнутый блок раскрывается клавишей вправо, раскрытый сворачивается клавишей влево.
        if ((action == Canvas.RIGHT) && (checked == false)) {
          onSelect();
          return true;
        } else {
          if (action == Canvas.LEFT && checked) {
            onSelect();
            return true;
          }
        }
      }
    } else if (collapsible && command == MainController.backCommand) {
      if (checked) {
        onSelect();
        return true;
      }
    }
    return false;
  }

  /**
   * Раскрывает или сворачивает блок.
   */
  public void onSelect() {

    // Уведомить слушателя перед раскрытием.
    if (listener != null && checked == false) {
      listener.setCurrent(this);
    }

    // The listener is notified before this flip, while checked still says closed, so it sees this
    // block just before it opens.
    checked = !checked;

    if (collapsible) {
      // Back is offered only while the block is open, so the command set always matches what
      // handleCommand accepts. commands[0] stays as the first command.
      setCommands(commands[0], checked ? MainController.backCommand : null);
    }

    relayout();

    // Обновить значок в заголовке.
    checkItem.setChecked(checked);


    // A block taller than the pane is scrolled to its own top.
    if (checked) {
      // Прокрутить так, чтобы раскрытый блок был виден.
      ScrollPane pane = (ScrollPane) parent;
      if (height > parent.height) {
        pane.scrollTo(posY, Graphics.TOP);
      } else if (posY + height > pane.posY + pane.height) {
        pane.scrollTo(posY - (pane.height - height), Graphics.TOP);
      }
    } else {
      // On close, focus goes to the first item of content and then to child.
      second.focusFirst();
      setFocused(first);
    }
    repaintParent();
  }
}
