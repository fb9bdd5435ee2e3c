/*
 * A wrapped multi-line text field with phone-style multi-tap entry. Each key is mapped through the
 * current alphabet: a single mapping is inserted at once, while several mappings cycle on repeated
 * presses and show a pending character until a 700 ms timer or another key commits it into the
 * buffer. '#' switches alphabet. Delete keys remove the pending or previous character, and
 * directional indices move the caret across characters and wrapped lines. Every text change
 * re-wraps the text into LineSpans and can grow the preferred height.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class MultiTapField extends Widget {
  public final CharMapper[] alphabets;
  private int alphabetIndex = 0;
  private final StringBuffer buffer = new StringBuffer();
  public MainScreen listener;
  private long lastKeyTime;
  private int lastKey = -1;
  private int cycleIndex = 0;
  /**
   * Minimum height, captured from the first laid-out height; wrapped text can make the field
   * taller but never shorter than this.
   */
  private int maxHeight = -1;
  public int caretPos;
  /**
   * Index of the wrapped line holding the caret; it sets the caret's drawing row and is the base
   * line for up and down moves.
   */
  public int topLine;
  public int caretX = 2;
  /**
   * Character shown at the caret but not yet in the buffer; 0 means none.
   */
  private char pendingChar = 0;
  public String text = null;
  private int lineCount = 0;
  public int alignment = Graphics.LEFT;
  private Timer timer = new Timer();
  public Vector lines;
  private static Command clearCommand;

  public MultiTapField(CharMapper[] alphabets) {
    this.alphabets = alphabets;
    this.text = "";
    this.setPreferredSize(100, this.maxHeight);
    this.alignment = Graphics.LEFT;
  }

  public final void onResize() {
    if (this.laidOut && this.maxHeight == -1) {
      this.maxHeight = this.height;
    }

  }

  public final String getText() {
    return this.buffer.toString();
  }

  public final void setText(String text) {
    this.buffer.setLength(0);
    this.buffer.append(text);
    this.layoutText(this.buffer.toString());
    this.setCaret(this.buffer.length());
  }

  private void moveToLine(int lineIndex) {
    if (lineIndex >= 0 && lineIndex < this.lines.size()) {
      int lastDiff = 0;
      LineSpan lineSpan = (LineSpan)this.lines.elementAt(lineIndex);
      int end = lineSpan.startIndex;

      // Place the caret on the target line near its current horizontal position.
      for(int i = lineSpan.startIndex + lineSpan.length; end < i; ++end) {
        int w = this.font.getTextWidthWithin(this.text, lineSpan.startIndex, end - lineSpan.startIndex);
        if (w <= this.caretX) {
          lastDiff = w;
          // When every prefix of the line fits left of caretX, the caret goes to the end of the
          // line.
          if (end == i - 1) {
            this.setCaret(end + 1);
          }
        } else {
          // Picks the nearer boundary: with caretX 30, the previous prefix at 28 and this one at
          // 35, 2 < 5, so the caret goes to end - 1.
          if (this.caretX - lastDiff < w - this.caretX) {
            this.setCaret(end - 1);
          } else {
            this.setCaret(end);
          }
          break;
        }
      }

      this.repaintParent();
    }
  }

  private void setCaret(int position) {
    this.pendingChar = 0;
    if (position >= 0 && position <= this.buffer.length()) {
      this.caretPos = position;
      // topLine moves at most one line per call, and only when the position falls outside the
      // current line's span.
      LineSpan span = (LineSpan)this.lines.elementAt(this.topLine);
      if (position < span.startIndex) {
        --this.topLine;
      } else if (position > span.startIndex + span.length) {
        ++this.topLine;
      }

      this.updateCaretX();
    }
  }

  private void updateCaretX() {
    int offset = 2;
    if (this.lines != null) {
      LineSpan span = (LineSpan)this.lines.elementAt(this.topLine);
      offset = this.font.getTextWidth(this.text, span.startIndex, this.caretPos);
    }

    this.caretX = 2 + offset;
  }

  private void layoutText(String text) {
    int prevLength = this.text.length();
    this.text = text;
    // Wraps to the width minus the 2-pixel inset on each side.
    this.lines = TextWrapper.wrap(this.font, text, this.width - 4);
    if (this.lineCount != this.lines.size()) {
      // For example, three lines of height 14 give 46, which is used only if it exceeds maxHeight.
      int newHeight = Math.max(this.maxHeight, this.lines.size() * this.font.getLineHeight() + 4);
      this.lineCount = this.lines.size();
      // Keeps topLine a valid index when the new wrap has fewer lines.
      this.topLine = Math.min(this.topLine, this.lineCount - 1);
      this.setPreferredSize(this.prefWidth, newHeight);
    }

    if (prevLength == 0) {
      this.text.length();
    }

    if (prevLength > 0) {
      this.text.length();
    }

    this.repaintParent();
  }

  /**
   * Synchronized because both the timer thread and key handling call it; cancelling first stops a
   * scheduled commit from also firing.
   */
  private synchronized void commitPending() {
    this.timer.cancel();
    if (this.pendingChar != 0) {
      this.buffer.insert(this.caretPos, this.pendingChar);
      this.layoutText(this.buffer.toString());
      this.setCaret(this.caretPos + 1);
      this.pendingChar = 0;
      this.cycleIndex = 0;
    }
  }

  // Shows the pending character without adding it to the buffer yet.
  private void insertPending() {
    StringBuffer sb;
    (sb = new StringBuffer(this.buffer.toString())).insert(this.caretPos, this.pendingChar);
    // Only the displayed text gains the pending character, so deleting can drop it without
    // touching the buffer.
    this.layoutText(sb.toString());
  }

  public final synchronized boolean handleCommand(int keyCode, int index, Command command) {
    char[] mapped;
    if ((mapped = (this.alphabets[this.alphabetIndex]).map((char)keyCode)) != null) {
      if (mapped.length == 1) {
        // A key with a single mapping commits any pending character, then inserts its own
        // character immediately.
        this.commitPending();
        this.pendingChar = mapped[0];
        this.commitPending();
      } else {
        // Pressing the same key again within 700 ms cycles through its characters.
        long currentTime;
        if ((currentTime = System.currentTimeMillis()) - this.lastKeyTime < 700L) {
          // lastKey holds keyCode minus 48, the code of '0'; the same key within 700 ms advances
          // cycleIndex modulo the mapping length, so a third quick press on a three-character key
          // selects index 2.
          if (keyCode - 48 == this.lastKey) {
            int choiceCount = this.alphabets[this.alphabetIndex].map((char)keyCode).length;
            this.cycleIndex = (this.cycleIndex + 1) % choiceCount;
          } else {
            // A different key inside the window commits the previous character first, which also
            // resets cycleIndex to 0.
            this.commitPending();
          }
        }

        this.lastKey = keyCode - 48;
        this.lastKeyTime = System.currentTimeMillis();
        this.pendingChar = this.alphabets[this.alphabetIndex].map((char)keyCode)[this.cycleIndex];
        this.insertPending();
        this.timer.cancel();
        // A cancelled java.util.Timer cannot schedule again, so a new one is made for each press.
        this.timer = new Timer();
        TimerTask task = new TimerTask() {
          private final MultiTapField outer;

          {
            this.outer = MultiTapField.this;
          }

          public final void run() {
            this.outer.commitPending();
          }
        };
        this.timer.schedule(task, 700L);
      }

      return true;
    } else {
      boolean result = false;
      // Key code 35 ('#') moves to the next alphabet, wrapping to the first, and notifies the
      // listener.
      if (keyCode == 35) {
        this.alphabetIndex = (this.alphabetIndex + 1) % this.alphabets.length;
        if (this.listener != null) {
          this.listener.onAlphabetChanged(this.alphabets[this.alphabetIndex]);
        }
      } else if (keyCode != -8 && command != clearCommand) {
        // Pending input is committed before moving, so navigation starts from the final text.
        this.commitPending();
        switch (index) {
          case Canvas.UP:
            if (this.topLine != 0) {
              this.moveToLine(this.topLine - 1);
              result = true;
            } else {
              result = false;
            }
            break;
          case Canvas.LEFT:
            if (this.caretPos != 0) {
              this.setCaret(this.caretPos - 1);
              result = true;
              this.repaintParent();
            } else {
              result = false;
            }
            break;
          case Canvas.RIGHT:
            // setCaret ignores positions past the buffer end, so at the end the caret stays put
            // but the key still counts as handled.
            this.setCaret(this.caretPos + 1);
            result = true;
            this.repaintParent();
            break;
          case Canvas.DOWN:
            if (this.lines != null && this.topLine < this.lines.size() - 1) {
              this.moveToLine(this.topLine + 1);
              result = true;
            } else {
              result = false;
            }
            break;
          default:
            result = false;
        }
      } else {
        if (this.buffer.length() > 0 && this.caretPos > 0) {
          // A shown pending character is simply dropped; otherwise the character before the caret
          // is removed and the caret steps back.
          if (this.pendingChar != 0) {
            this.pendingChar = 0;
            this.layoutText(this.buffer.toString());
          } else {
            this.buffer.deleteCharAt(this.caretPos - 1);
            this.layoutText(this.buffer.toString());
            this.setCaret(this.caretPos - 1);
          }
        }

        result = false;
      }

      return result;
    }
  }

  public final void paintOverlay(Graphics graphics) {
    graphics.setColor(0);
    if (this.lines != null) {
      for (int line = 0; line < this.lines.size(); ++line) {
        int textY = 2 + line * this.font.getLineHeight();
        LineSpan lineSpan = (LineSpan)this.lines.elementAt(line);
        this.font.drawTextAligned(
          graphics,
          this.text,
          lineSpan.startIndex,
          lineSpan.length,
          2,
          this.width - 2,
          textY,
          16 | this.alignment
        );
      }
    }

    // The caret is hidden while a character is pending; with line height 14 and topLine 2 it spans
    // y 30 to 44.
    if (this.pendingChar == 0 && this.isActive()) {
      int caretY = 2 + this.topLine * this.font.getLineHeight();
      graphics.drawLine(this.caretX, caretY, this.caretX, caretY + this.font.getLineHeight());
    }

  }

  static {
    new CharMapper() {
      public final char[] map(char c) {
        return null;
      }
    };
    // handleCommand compares commands by identity, so only this instance triggers deletion.
    clearCommand = new Command("Очистить", 2, 1);
  }
}
