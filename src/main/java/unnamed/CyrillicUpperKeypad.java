/*
 * Maps phone keys 0 to 9 to upper-case characters for multi-tap entry, each call building a new
 * array. Key 0 gives a space and the digit, key 1 thirteen punctuation marks and the digit among
 * them.
 */
package unnamed;

/**
 * Repeated presses cycle through the array in order: Cyrillic letters, then the digit, then Latin
 * capitals. Keys without a case here, such as '#' and '*', return null.
 */
public final class CyrillicUpperKeypad implements CharMapper {
    @Override
    public final char[] map(final char c) {
        final char[] chars;
        switch (c) {
            case '0': {
                (chars = new char[]{' ', '0'})[0] = '\u0020';
                chars[1] = '\u0030';
                return chars;
            }
            case '1': {
                return new char[]{'.', ',', '\'', '?', '!', '\"', '1', '(', ')', '@', '/', ':', '_'};
            }
            case '2': {
                // Each letter key holds four Cyrillic capitals, five on key 3, then its digit,
                // then three Latin capitals, four on keys 7 and 9.
                return new char[]{'\u0410', '\u0411', '\u0412', '\u0413', '\u0032', 'A', 'B', 'C'};
            }
            case '3': {
                return new char[]{'\u0414', '\u0415', '\u0401', '\u0416', '\u0417', '\u0033', 'D', 'E', 'F'};
            }
            case '4': {
                return new char[]{'\u0418', '\u0419', '\u041a', '\u041b', '\u0034', 'G', 'H', 'I'};
            }
            case '5': {
                return new char[]{'\u041c', '\u041d', '\u041e', '\u041f', '\u0035', 'J', 'K', 'L'};
            }
            case '6': {
                return new char[]{'\u0420', '\u0421', '\u0422', '\u0423', '\u0036', 'M', 'N', 'O'};
            }
            case '7': {
                return new char[]{'\u0424', '\u0425', '\u0426', '\u0427', '\u0037', 'P', 'Q', 'R', 'S'};
            }
            case '8': {
                return new char[]{'\u0428', '\u0429', '\u042a', '\u042b', '\u0038', 'T', 'U', 'V'};
            }
            case '9': {
                return new char[]{'\u042c', '\u042d', '\u042e', '\u042f', '\u0039', 'W', 'X', 'Y', 'Z'};
            }
            // Any character other than the ten digits returns null.
            default: {
                return null;
            }
        }
    }
}
