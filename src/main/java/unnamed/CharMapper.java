/*
 * Maps one character to an array of characters; MultiTapField is built from an array of these.
 */
package unnamed;

public interface CharMapper {
 char[] map(char ch);
}
