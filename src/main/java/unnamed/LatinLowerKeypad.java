/*
 * Maps one keypad key to the lowercase characters assigned to it, returning a new array on each
 * call so a caller can keep or change it; within a key the letters keep alphabetical order and the
 * digit follows them.
 */
package unnamed;

/**
 * Lowercase letters come first, then the digit, then accented variants. '0' gives '+' before '0'.
 * Unlisted keys, such as '#', return null.
 */
public final class LatinLowerKeypad implements CharMapper {
    @Override
    public final char[] map(final char c) {
        switch (c) {
            case '0': {
                return new char[]{'+', '0'};
            }
            case '1': {
                // '1' has no letters: it lists punctuation and ends with the digit, at index 12.
                return new char[]{'.', ',', '-', '?', '\'', '!', '@', ':', ';', '/', '(', ')', '1'};
            }
            case '2': {
                return new char[]{'a', 'b', 'c', '2', '\u00e4', '\u00e6', '\u00e5', '\u00e0', '\u00e1', '\u00e2', '\u00e3', '\u00e7'};
            }
            case '3': {
                return new char[]{'d', 'e', 'f', '3', '\u00e8', '\u00e9', '\u00ea', '\u00eb', '\u00f0'};
            }
            case '4': {
                return new char[]{'g', 'h', 'i', '4', '\u00ec', '\u00ed', '\u00ee', '\u00ef'};
            }
            case '5': {
                return new char[]{'j', 'k', 'l', '5', '\u00a3'};
            }
            case '6': {
                return new char[]{'m', 'n', 'o', '6', '\u00f6', '\u00f8', '\u00f2', '\u00f3', '\u00f4', '\u00f5', '\u00f1'};
            }
            case '7': {
                // '7' and '9' carry four letters, so their digit sits at index 4 rather than the
                // index 3 used by '2' to '6' and '8'.
                return new char[]{'p', 'q', 'r', 's', '7', '\u00df', '$'};
            }
            case '8': {
                return new char[]{'t', 'u', 'v', '8', '\u00f9', '\u00fa', '\u00fb', '\u00fc'};
            }
            case '9': {
                return new char[]{'w', 'x', 'y', 'z', '9', '\u00fd', '\u00fe'};
            }
            default: {
                return null;
            }
        }
    }
}
