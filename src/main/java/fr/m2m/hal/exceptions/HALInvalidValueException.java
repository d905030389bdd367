package fr.m2m.hal.exceptions;

/**
 * Raised when a value cannot be written or used.
 */
public class HALInvalidValueException extends RuntimeException {
    public HALInvalidValueException(final String name, final Object value) {
        super("Invalid value for \"" + name + "\": " + value);
    }
}
