/*
 * Keeps one CharMapper of each kind and groups them into arrays for input fields; all and
 * lettersAndDigits hold the same five in the same order, and the private digit mapper is reached
 * from outside only through them and digitsOnly.
 */
package unnamed;

public final class Alphabets {
    private static CharMapper digits = new DigitKeypad();
    public static CharMapper latinLower = new LatinLowerKeypad();
    public static CharMapper latinUpper = new LatinUpperKeypad();
    public static CharMapper cyrillicLower = new CyrillicLowerKeypad();
    public static CharMapper cyrillicUpper = new CyrillicUpperKeypad();
    public static CharMapper[] all = {cyrillicLower, cyrillicUpper, latinLower, latinUpper, digits};
    public static CharMapper[] letters = {cyrillicLower, cyrillicUpper, latinLower, latinUpper};
    public static CharMapper[] lettersAndDigits = {cyrillicLower, cyrillicUpper, latinLower, latinUpper, digits};
    public static CharMapper[] digitsOnly = {digits};
}
