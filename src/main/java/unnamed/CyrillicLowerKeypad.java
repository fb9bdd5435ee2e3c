/*
 * Gives the characters that repeated presses of a phone key cycle through, in lower case; keys 0
 * and 1 return the same space and punctuation arrays as the upper-case mapper. Each call builds a
 * new array, so a caller may change the result.
 */
package unnamed;

/**
 * Cyrillic lower case: as CyrillicUpperKeypad, with the letters in lower case, then the digit, then
 * Latin lower case.
 */
public final class CyrillicLowerKeypad implements CharMapper {
    /**
     * Key 3 holds five Cyrillic letters and key 1 thirteen symbols, so results run from 2 to 13
     * entries; any other character, letters included, returns null.
     */
    public final char[] map(final char c) {
        switch (c) {
            case '0':
                return new char[]{' ', '0'};
            case '1':
                return new char[]{'.', ',', '\'', '?', '!', '\"', '1', '(', ')', '@', '/', ':', '_'};
            case '2':
                return new char[]{'\u0430', '\u0431', '\u0432', '\u0433', '2', 'a', 'b', 'c'};
            case '3':
                return new char[]{'\u0434', '\u0435', '\u0451', '\u0436', '\u0437', '3', 'd', 'e', 'f'};
            case '4':
                return new char[]{'\u0438', '\u0439', '\u043a', '\u043b', '4', 'g', 'h', 'i'};
            case '5':
                return new char[]{'\u043c', '\u043d', '\u043e', '\u043f', '5', 'j', 'k', 'l'};
            case '6':
                return new char[]{'\u0440', '\u0441', '\u0442', '\u0443', '6', 'm', 'n', 'o'};
            case '7':
                return new char[]{'\u0444', '\u0445', '\u0446', '\u0447', '7', 'p', 'q', 'r', 's'};
            case '8':
                return new char[]{'\u0448', '\u0449', '\u044a', '\u044b', '8', 't', 'u', 'v'};
            case '9':
                return new char[]{'\u044c', '\u044d', '\u044e', '\u044f', '9', 'w', 'x', 'y', 'z'};
            default:
                return null;
        }
    }
}
