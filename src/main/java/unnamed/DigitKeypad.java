/*
 * Character filter that lets digits through unchanged and maps every other character to null.
 */
package unnamed;

/**
 * Пропускает только цифры.
 */
public final class DigitKeypad implements CharMapper {
    public final char[] map(char decodeLetter) {
        if (Character.isDigit(decodeLetter)) {
            return new char[]{decodeLetter};
        }
        return null;
    }
}
