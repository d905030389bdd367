package fr.m2m.hal.settings.data.interfaces.full;

/**
 * Acquisition settings, handed in by the caller.
 */
public interface IFullSettingsDataGeneric {
    /**
     * @return the PA pulse voltage, in volts
     */
    double getPAPulseVoltage();

    /**
     * @return the PA pulse width, in nanoseconds
     */
    double getPAPulseWidth();
}
