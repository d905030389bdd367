package fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping;

/**
 * Settings mapping tools.
 */
public class Tools {
    /**
     * PA front end without (STANDARD) or with (MUX) a reception multiplexer.
     */
    public enum EPAType {
        STANDARD,
        MUX
    }
}
