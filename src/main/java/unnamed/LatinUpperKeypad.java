package unnamed;

/**
 * An implementation of the key mappings of
 * the text input method similar to those found
 * in the most phones.
 */
public final class LatinUpperKeypad implements CharMapper {
	/* Name                Unicode code     Character
	 * ----                ------------     ---------
	 * Latin Capital A     U+00C0 (0192)    A with accent grave
	 * Latin Capital A     U+00C1 (0193)    A with accent acute
	 * Latin Capital A     U+00C2 (0194)    A with circumflex
	 * Latin Capital A     U+00C3 (0195)    A with tilde
	 * Latin Capital A     U+00C4 (0196)    A with diaeresis
	 * Latin Capital AE    U+00C6 (0198)    AE ligature
	 * Latin Capital C     U+00C7 (0199)    C with cedilla
	 * Latin Capital E     U+00C8 (0200)    E with accent grave
	 * Latin Capital E     U+00C9 (0201)    E with accent acute
	 * Latin Capital E     U+00CA (0202)    E with circumflex
	 * Latin Capital E     U+00CB (0203)    E with diaeresis
	 * Latin Capital I     U+00CC (0204)    I with accent grave
	 * Latin Capital I     U+00CD (0205)    I with accent acute
	 * Latin Capital I     U+00CE (0206)    I with circumflex
	 * Latin Capital I     U+00CF (0207)    I with diaeresis
	 * Latin Capital Eth   U+00D0 (0208)    Eth
	 * Latin Capital N     U+00D1 (0209)    N with tilde
	 * Latin Capital O     U+00D2 (0210)    O with accent grave
	 * Latin Capital O     U+00D3 (0211)    O with accent acute
	 * Latin Capital O     U+00D4 (0212)    O with circumflex
	 * Latin Capital O     U+00D5 (0213)    O with tilde
	 * Latin Capital O     U+00D6 (0214)    O with diaeresis
	 * Latin Capital O     U+00D8 (0216)    O with stroke
	 * Latin Capital U     U+00D9 (0217)    U with accent grave
	 * Latin Capital U     U+00DA (0218)    U with accent acute
	 * Latin Capital U     U+00DB (0219)    U with circumflex
	 * Latin Capital U     U+00DC (0220)    U with diaeresis
	 * Latin Capital Y     U+00DD (0221)    Y with accent acute
	 * Latin Capital Thorn U+00DE (0222)    Thorn
	 * Latin Small S       U+00DF (0223)    Sharp S
	 */
	public final char[] map(char key) {
		switch (key) {
			case '1': return new char[] {'.', ',', '\'', '?', '!', '\"', '1', '(', ')', '@', '/', ':', '_'};
			case '2': return new char[] {'A', 'B', 'C', '2', 0xc4, 0xc6, 0xc5, 0xc0, 0xc1, 0xc2, 0xc3, 0xc7};
			case '3': return new char[] {'D', 'E', 'F', '3', 0xc8, 0xc9, 0xca, 0xcb, 0xd0};
			case '4': return new char[] {'G', 'H', 'I', '4', 0xcc, 0xcd, 0xce, 0xcf};
			case '5': return new char[] {'J', 'K', 'L', '5', 0xa3};
			case '6': return new char[] {'M', 'N', 'O', '6', 0xd6, 0xd8, 0xd2, 0xd3, 0xd4, 0xd5, 0xd1};
			case '7': return new char[] {'P', 'Q', 'R', 'S', '7', 0xdf, '$'};
			case '8': return new char[] {'T', 'U', 'V', '8', 0xd9, 0xda, 0xdb, 0xdc};
			case '9': return new char[] {'W', 'X', 'Y', 'Z', '9', 0xdd, 0xde};
			case '0': return new char[] {' ', '0'};
		}
		return null;
	}
}
