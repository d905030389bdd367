/*
 * Holds static helpers that a settings generator can use for its pulse steps. They copy the PA
 * pulse voltage and width from the settings data into a digitization setter without changing them.
 */
package fr.m2m.hal.platform.portable.salamander.fw;

import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkDigitizationPASetter;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * Settings generation shared by the Salamander firmwares.
 */
public class SalamanderFwGenericSettingsGeneratorTools {

    public static void initializePulseVoltagePAOnly(final IChunkDigitizationPASetter setter, final IFullSettingsDataGeneric data) {
        // The voltage in volts is passed on as is. Any rounding is done by the setter.
        setter.set_staticParam_pa_pulse_voltage(data.getPAPulseVoltage());
    }

    public static void initializePulseWidthPAOnly(final IChunkDigitizationPASetter setter, final IFullSettingsDataGeneric data) {
        // The width in nanoseconds is passed on as is, and the setter decides how it is stored.
        setter.set_staticParam_pa_pulse_width(data.getPAPulseWidth());
    }
}
