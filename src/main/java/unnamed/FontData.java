/*
 * Bitmap font drawn glyph by glyph from one image, in which each glyph is repeated once per
 * supported colour, side by side. A character becomes a glyph number by binary search over
 * charCodes, and that number indexes every parallel glyph table. Text width is the sum of
 * advances. drawText picks the colour copy by matching the current Graphics colour against colors,
 * so the colour must be set on the Graphics before drawing and must be one of the table's entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Растровый шрифт с поддержкой нескольких цветов.
 */
public final class FontData extends TextFont {
    /**
     * Таблица кодов глифов.
     * Отсортирована по возрастанию.
     */
    public int[] charCodes;

    /**
     * Охват символов
     */
    public int[] glyphX;

    /**
     * Охват символов
     */
    public int[] glyphY;

    /**
     * Охват символов
     */
    public byte[] glyphWidth;

    /**
     * Охват символов
     */
    public byte[] glyphHeight;

    /**
     * Смещение относительно начала строки
     */
    public byte[] glyphOffsetX;

    /**
     * Смещение относительно начала строки
     */
    public byte[] glyphOffsetY;

    /**
     * Смещение курсора к следующему глифу
     */
    public byte[] advance;

    /**
     * Таблица цветов
     */
    public int[] colors;

    /**
     * Минимальная высота строки шрифта
     */
    public int height;

    /**
     * Divisor used by getCharWidth; a zero here makes that method throw ArithmeticException.
     */
    public int columns;

    /**
     * Образ шрифта
     */
    public Image fontImage;

    /**
     * Индекс текущего цвета в таблице colors.
     */
    public int colorIndex;

    /**
     * Последний использованный цвет.
     */
    public int lastColor = -1;

    /**
     * Возвращает минимальную высоту строки.
     */
    public final int getLineHeight() {
        return height;
    }

    /**
     * Integer division rounds down: colorCount 9 and columns 4 give (9 - 1) / 4 = 2.
     */
    public final int getCharWidth(int colorCount) {
        return (colorCount - 1) / columns;
    }

    /**
     * 
     * Возвращает ширину текста на экране.
     *  Учитывает только перемещение курсора, но не охват областью (advanced).
     */
    public final int getTextWidthWithin(String text, int startIndex, int length) {
        int stringWidth = 0;
        for (int i = startIndex; i < startIndex + length; i++) {
            // A character missing from charCodes counts with the advance of glyph 0.
            stringWidth += advance[findGlyph(text.charAt(i))];
        }
        return stringWidth;
    }

    /**
     * Возвращает ширину сроки на экране.
     *  Учитывает только перемещение курсора, но не охват областью (advanced).
     */
    public final int getStringWidth(String text) {
        return getTextWidthWithin(text, 0, text.length());
    }

    /**
     * Возвращает ширину строки на экране.
     *  Учитывает только перемещение курсора, но не охват областью (advanced).
     */
    public final int getTextWidth(String text, int startIndex, int endIndex) {
        // endIndex is exclusive: (2, 5) measures three characters.
        return getTextWidthWithin(text, startIndex, endIndex - startIndex);
    }

    /**
     * Последовательно выбирает и отрисовывает глифы символов в заданном цвете.
     * 
     * @param graphics
     * @param text Строка
     * @param stringStart Номер позиции первого символа в строке
     * @param stringLength Длина строки
     * @param cursorX Начальная x-координата для вывода текста
     * @param cursorY Начальная y-координата для вывода текста
     * @param anchor Позиция положения текста относительно начальной точки
     * @param colorIndex Индекс цвета в таблице colors
     */
    private void drawGlyphs(Graphics graphics, String text, int stringStart, int stringLength,
            int cursorX, int cursorY, int anchor, int colorIndex) {
        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            // Последовательно выбирает и отрисовывает глифы символов строки.
            for (int i = stringStart; i < stringStart + stringLength; i++) {
                int glyphCode = findGlyph(text.charAt(i));
                // Colour copies lie side by side, so colour k starts k glyph widths to the right.
                int glyphRegionX = glyphX[glyphCode] + glyphWidth[glyphCode]
                        * colorIndex;
                graphics.drawRegion(fontImage, glyphRegionX, glyphY[glyphCode],
                        glyphWidth[glyphCode], glyphHeight[glyphCode],
                        Sprite.TRANS_NONE, cursorX + glyphOffsetX[glyphCode],
                        cursorY + glyphOffsetY[glyphCode],
                        Graphics.TOP | Graphics.LEFT);
                // Each glyph is placed by its own offset, but the pen moves by advance, so a glyph
                // can extend beyond its advance.
                cursorX += advance[glyphCode];
            }
        } else {
            // Тоже самое, но курсор от конца строки к началу.
            for (int i = stringStart + stringLength - 1; i >= stringStart; i--) {
                int glyphCode = findGlyph(text.charAt(i));
                // The pen steps back before drawing. With any anchor lacking LEFT, cursorX is
                // therefore the right edge, and the last glyph ends there.
                cursorX -= advance[glyphCode];
                int glyphRegionX = glyphX[glyphCode] + glyphWidth[glyphCode]
                        * colorIndex;
                graphics.drawRegion(fontImage, glyphRegionX, glyphY[glyphCode],
                        glyphWidth[glyphCode], glyphHeight[glyphCode],
                        Sprite.TRANS_NONE, cursorX + glyphOffsetX[glyphCode],
                        cursorY + glyphOffsetY[glyphCode],
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * 
     * Рисует текст с заданной стартовой точкой и якорем.
     * 
     * @param graphics
     * @param text Строка для отрисовки
     * @param stringStart Номер позиции первого символа в строке
     * @param stringLength Длина строки
     * @param cursorX Начальная x-координата для вывода текста
     * @param cursorY Начальная y-координата для вывода текста
     * @param anchor Позиция положения текста относительно начальной точки
     */
    public final void drawText(Graphics graphics, String text, int stringStart,
            int stringLength, int cursorX, int cursorY, int anchor) {
        // The linear lookup runs only when the Graphics colour differs from the one seen on the
        // previous call. lastColor starts at -1, which getColor never returns because it yields
        // 0x00RRGGBB, so the first call always looks the colour up.
        if (lastColor != graphics.getColor()) {
            lastColor = graphics.getColor();
            int _colorIndex = -1;
            // Конвертация кода цвета в индекс в таблице colors
            for (int i = 0; i < colors.length; i++) {
                if (lastColor == colors[i]) {
                    _colorIndex = i;
                    break;
                }
            }
            colorIndex = _colorIndex;
            // A colour that is not in the table throws IllegalArgumentException.
            if (_colorIndex == -1) {
                lastColor = -1;
                throw new IllegalArgumentException("Font color not supported "
                        + Integer.toHexString(graphics.getColor()));
            }
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            // With BOTTOM, y moves up to the top of a line that is height pixels tall. Any other
            // vertical anchor treats y as the top.
            cursorY -= height;
        }
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            // Centring uses the width of the drawn range and then draws left to right.
            cursorX -= getTextWidthWithin(text, stringStart, stringLength) / 2;
            anchor = Graphics.LEFT;
        }
        drawGlyphs(graphics, text, stringStart, stringLength, cursorX, cursorY,
                anchor, colorIndex);
    }

    /**
     * 
     * Ищет глиф в таблице charCodes.
     * Использует бинарный поиск.
     *  Если char-код не найден, возвращает 0.
     * 
     * @param char_ код символа
     */
    private int findGlyph(char char_) {
        int min = 0;
        int max = charCodes.length - 1;
        int guess;
        while (min <= max) {
            guess = (min + max) / 2;
            if (charCodes[guess] > char_) {
                max = guess - 1;
            } else if (charCodes[guess] < char_) {
                min = guess + 1;
            } else {
                return guess;
            }
        }
        // Glyph 0 is the fallback for every character that is not in the table.
        return 0;
    }

    /**
     * Рисует всю строку целиком.
     * 
     * @param graphics
     * @param text Выводимая строка
     * @param cursorX Начальная x-координата для вывода текста
     * @param cursorY Начальная y-координата для вывода текста
     * @param anchor Позиция положения текста относительно начальной точки
     */
    public final void drawText(Graphics graphics, String text, int cursorX,
            int cursorY, int anchor) {
        drawText(graphics, text, 0, text.length(), cursorX, cursorY, anchor);
    }
}
