/*
 * Writes the PA gain table entry by entry and reports how many entries the table has.
 */
package fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces;

/**
 * Writes the PA calibration settings.
 */
public interface IChunkCalibrationPASetter {
    void set_staticParam_pa_gain_value(int idx, int value);

    int count_staticParam_pa_gain_values();
}
