/*
 * Keeps one RadioButton checked at a time by remembering the current one and unchecking it before
 * checking the next.
 */
package unnamed;

/**
 * Группа переключателей, в которой отмечен только один.
 */
public final class RadioGroup {
  private RadioButton current = null;

  /**
   * true, пока не добавлен первый переключатель.
   */
  private boolean first = true;

  /**
   * Если true, первый добавленный переключатель не отмечается автоматически.
   */
  private boolean sticky;

  public RadioGroup(boolean sticky) {
    this.sticky = sticky;
  }

  /**
   * Добавляет переключатель в группу; первый из них становится отмеченным,
   * если группа не sticky.
   */
  public final void add(RadioButton page) {
    // In a sticky group first never becomes false, so every added button starts unchecked and
    // current stays null until switchTo.
    page.setGroup(this, first && !sticky);
    if (first && !sticky) {
      current = page;
      first = false;
    }
  }

  /**
   * Снимает отметку с предыдущего переключателя и отмечает указанный.
   */
  public final void switchTo(RadioButton page) {
    // Switching to the button that is already current unchecks it and then checks it again.
    if (current != null) {
      current.setGroup(this, false);
    }
    current = page;
    current.setGroup(this, true);
  }
}
