/*
 * Writes a PA gain table entry by entry into the settings field "pa_gain_value" through the buffer
 * mapper. It also reports that field's entry count, which a caller can use to size a loop over the
 * table.
 */
package fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.implementations;

import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.IBufferMapper;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkCalibrationPASetter;

/**
 * Writes the PA gain table into the field "pa_gain_value".
 */
public class ChunkCalibrationPASetter implements IChunkCalibrationPASetter {
    private final IBufferMapper bufferMapper;

    public ChunkCalibrationPASetter(final IBufferMapper bufferMapper) {
        this.bufferMapper = bufferMapper;
    }

    @Override
    public void set_staticParam_pa_gain_value(final int idx, final int value) {
        // The value is cut to the field's entry size, and an index outside [0, count) throws
        // HALInvalidValueException.
        this.bufferMapper.setUnsignedValue("pa_gain_value", idx, value);
    }

    @Override
    public int count_staticParam_pa_gain_values() {
        // The count comes straight from the settings file's count column for "pa_gain_value".
        return this.bufferMapper.getCount("pa_gain_value");
    }
}
