/*
 * Converts PA digitization settings into integers and writes them into named fields through the
 * buffer mapper. Delays are given in microseconds and multiplied by the sampling frequency in MHz,
 * which gives a count of samples. Other values are rounded to whole units. Creating the setter
 * already writes the PA type, so the type field is set before any other call.
 */
package fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.implementations;

import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.IBufferMapper;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.Tools;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkDigitizationPASetter;

/**
 * Writes the PA digitization settings. Delays in microseconds become counts of samples at the
 * sampling frequency in MHz.
 */
public class ChunkDigitizationPASetter implements IChunkDigitizationPASetter {
    /**
     * This is protected so that subclasses can write fields of their own through the same mapper.
     */
    protected final IBufferMapper bufferMapper;

    public ChunkDigitizationPASetter(final IBufferMapper bufferMapper, final Tools.EPAType paType) {
        this.bufferMapper = bufferMapper;
        // The ordinal is what gets stored: STANDARD becomes 0 and MUX becomes 1.
        this.bufferMapper.setUnsignedValue("gl_pa_type", 0, paType.ordinal());
    }

    public void set_dynamicParam_sq_digit_delay(int timeslotIdx, double delay, double samplingFrequency) {
        // For example, 2.5 µs at 100 MHz gives Math.round(250.0) = 250 samples. Math.round rounds
        // halves upward, so 2.505 samples would become 3.
        this.bufferMapper.setUnsignedValue("sq_digit_delay", timeslotIdx, (int) Math.round(delay * samplingFrequency));
    }

    public void set_dynamicParam_pa_pipe_delay(int numtimeslot, double time_us, double samplingFrequency) {
        // This uses the same conversion as the digit delay: 1.234 µs at 100 MHz gives 123 samples.
        this.bufferMapper.setUnsignedValue("pa_pipe_delay", numtimeslot, (int) Math.round(time_us * samplingFrequency));
    }

    public void set_dynamicParam_sq_digit_depth(int numtimeslot, int nbpoints) {
        // The count of points is written as given, with no conversion.
        this.bufferMapper.setUnsignedValue("sq_digit_depth", numtimeslot, nbpoints);
    }

    /**
     * @param freq in MHz
     */
    public void set_staticParam_gl_sampling_pa(double freq) {
        // The frequency is rounded to whole MHz, so 99.6 is stored as 100.
        this.bufferMapper.setUnsignedValue("gl_sampling_pa", 0, (int) Math.round(freq));
    }

    public void set_staticParam_iir_e(boolean enable) {
        // A boolean is stored as 1 or 0.
        this.bufferMapper.setUnsignedValue("iir_e", 0, enable ? 1 : 0);
    }

    @Override
    public void set_staticParam_pa_pulse_voltage(double voltage) {
        // The voltage is rounded to whole volts before being written.
        this.bufferMapper.setUnsignedValue("pa_pulse_voltage", 0, (int) Math.round(voltage));
    }

    @Override
    public void set_staticParam_pa_pulse_width(double width) {
        // The width is rounded to whole nanoseconds before being written.
        this.bufferMapper.setUnsignedValue("pa_pulse_width", 0, (int) Math.round(width));
    }
}
