/*
 * Named range of positions: toString shows label, key is kept alongside, and start and end bound
 * the range, with advance growing end by one.
 */
package unnamed;

public final class Category {

  /**
   * Отображаемое название
   */
  public final String label;

  public final String key;

  public int start, end;

  public Category(String label, String key) {
    this.label = label;
    this.key = key;
  }

  public final String toString() {
    return label;
  }

  public final int getLength() {
    return end - start;
  }

  public final void advance() {
    end++;
  }
}
