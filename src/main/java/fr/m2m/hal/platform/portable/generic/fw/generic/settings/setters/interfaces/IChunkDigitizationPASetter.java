package fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces;

/**
 * Writes the PA pulse settings.
 */
public interface IChunkDigitizationPASetter {
    /**
     * @param voltage in volts
     */
    void set_staticParam_pa_pulse_voltage(double voltage);

    /**
     * @param width in nanoseconds
     */
    void set_staticParam_pa_pulse_width(double width);
}
