package fr.m2m.hal.exceptions;

/**
 * Raised when the library cannot go on: a file that fails to load, a device that does not run
 * the expected firmware, an invalid channel.
 */
public class HALInternalException extends RuntimeException {
    public HALInternalException(final String message) {
        super(message);
    }
}
