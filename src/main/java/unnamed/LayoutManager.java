/*
 * Stacks a vector of Widget children from top to bottom and finds the neighbouring selectable item
 * for navigation. layoutItems sets bounds in vector order, placing each child from the bounds just
 * given to the one before it. It treats index values 100 and 200 as stretch-to-bottom and
 * full-width flags.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 *  Вертикальная компоновка элементов.
 */
public final class LayoutManager {
  /**
   * 
   * Размещает дочерние элементы друг под другом.
   * @param children Размещаемые элементы
   * @param pad2 Горизонтальный отступ
   * @param gap Вертикальный отступ между элементами
   * @param pw Ширина контейнера
   * @param fixedHeight Высота контейнера
   */
  public final void layoutItems(Vector children, int pad2, int gap,
                                int pw, int fixedHeight) {
    int iy = gap;
    for (int i = 0; i < children.size(); i++) {
      Widget current = ((Widget) children.elementAt(i));
      if (i > 0) {
        // Элемент размещается под предыдущим.
        Widget previous = ((Widget) children.elementAt(i - 1));
        // Uses the previous child's bounds as set in this loop, so order in the vector is order on
        // screen.
        iy = previous.posY + previous.height + gap;
      }

      int height = current.prefHeight;
      // 100: элемент растягивается до низа контейнера.
      if (current.index == 100) {
        height = Math.max(height, fixedHeight - (iy + gap));
      }

      // 200: элемент занимает всю ширину без отступов.
      int left = pad2;
      int width = pw - pad2 * 2;
      if (current.index == 200) {
        left = 0;
        width = pw;
      }
      current.setBounds(left, iy, width, height);
    }
  }

  /**
   * 
   * Возвращает следующий (DOWN) или предыдущий (UP) выбираемый элемент,
   *  либо null.
   * @param items Вектор элементов, по которым производится поиск.
   * @param current Текущий элемент
   * @param eventSource Направление
   */
  public final Widget findNextItem(Vector items, Widget current, int eventSource) {
    int ti = items.indexOf(current);

    // Any eventSource other than DOWN or UP leaves -1 and returns null. A current that is not in the
    // vector has index -1, so DOWN starts from the first item.
    int nextIndex = -1;

    if (eventSource == Canvas.DOWN) {
      nextIndex = ti + 1;
    } else if (eventSource == Canvas.UP) {
      nextIndex = ti - 1;
    }

    if (items.size() > 0 && nextIndex >= 0 && nextIndex < items.size()) {

      // Невыбираемые элементы пропускаются рекурсивно.
      Widget item = (Widget) items.elementAt(nextIndex);
      if (item.selectable == false) {
        // The recursion continues from the skipped item in the same direction and yields null if
        // only unselectable items remain before the end.
        return findNextItem(items, item, eventSource);
      }
      return item;
    }
    return null;
  }
}
