/*
 * Holds an underlying exception in its public cause field.
 */
package unnamed;

public final class WrappedException extends Exception {
    public Exception cause;

    public WrappedException(Exception cause) {
        this.cause = cause;
    }
}
