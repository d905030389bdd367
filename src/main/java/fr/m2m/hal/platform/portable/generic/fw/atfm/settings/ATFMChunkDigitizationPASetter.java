/*
 * Adapts the inherited chunk digitization PA setter for this firmware. The two delay setters
 * accept only a sampling frequency of exactly 100 and throw HALInvalidValueException before
 * delegating otherwise, while digit depth is written straight through the shared bufferMapper.
 * Setting the PA sampling rate snaps the requested frequency to the nearest entry of the nested
 * enum, then writes IIR enable, the numerator and denominator matching that entry, and the entry's
 * coefficient into gl_sampling_pa.
 */
package fr.m2m.hal.platform.portable.generic.fw.atfm.settings;

import fr.cea.impact.core.LogSettings;
import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.IBufferMapper;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.Tools;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.implementations.ChunkDigitizationPASetter;

public class ATFMChunkDigitizationPASetter
        extends ChunkDigitizationPASetter
{
    public ATFMChunkDigitizationPASetter(final IBufferMapper bufferMapper, final Tools.EPAType paType) {
        super(bufferMapper, paType);
    }

    @Override
    public void set_dynamicParam_sq_digit_delay(int timeslotIdx, double delay, double samplingFrequency) {
        // The double is compared exactly, so 100.0 passes but 99.99 or 100.01 throws.
        if(samplingFrequency != 100) {
            throw new HALInvalidValueException("samplingFrequency", samplingFrequency);
        }
        super.set_dynamicParam_sq_digit_delay(timeslotIdx, delay, samplingFrequency);
    }

    @Override
    public void set_dynamicParam_pa_pipe_delay(int numtimeslot, double time_us, double samplingFrequency)
    {
        if(samplingFrequency != 100) {
            throw new HALInvalidValueException("samplingFrequency", samplingFrequency);
        }
        super.set_dynamicParam_pa_pipe_delay(numtimeslot, time_us, samplingFrequency);
    }

    @Override
    public void set_dynamicParam_sq_digit_depth(int numtimeslot, int nbpoints)
    {
        // Writes nbpoints as given into the sq_digit_depth field at index numtimeslot.
        this.bufferMapper.setUnsignedValue("sq_digit_depth", numtimeslot, nbpoints);
    }

    /**
     * Each constant pairs a frequency in MHz with a coefficient equal to 100 divided by the
     * frequency, minus one: 25 gives 100/25 - 1 = 3.
     */
    public enum EnumSamplingFrequency
    {
        F100MHZ(100, 0),
        F50MHZ(50, 1),
        F25MHZ(25, 3),
        F12_5MHZ(12.5, 7),
        F6_25MHZ(6.25, 15);
        private int samplingCoeff;
        private double samplingFrequency;

        EnumSamplingFrequency(double samplingFrequency, int samplingCoeff) {
            this.samplingFrequency = samplingFrequency;
            this.samplingCoeff = samplingCoeff;
        }

        public int getSamplingCoeff() {
            return this.samplingCoeff;
        }

        public double getSamplingFrequency() {
            return this.samplingFrequency;
        }

        /**
         * Scans every constant for the smallest absolute gap; the strict comparison keeps the
         * first of equal gaps, so 75 returns F100MHZ rather than F50MHZ.
         */
        public static EnumSamplingFrequency findBestValueFor(final double samplingFrequency)
        {
            final EnumSamplingFrequency[] values = EnumSamplingFrequency.values();
            double bestGap = Double.MAX_VALUE;
            int bestIdx = -1;

            final int max = values.length;
            for(int idx = 0; idx < max; ++idx) {
                final double gap = Math.abs(values[idx].getSamplingFrequency() - samplingFrequency);
                if(gap < bestGap) {
                    bestGap = gap;
                    bestIdx = idx;
                }
            }
            // A NaN request makes every gap NaN, so bestIdx stays -1 and this index throws
            // ArrayIndexOutOfBoundsException.
            final EnumSamplingFrequency result = values[bestIdx];
            // The limit is 1% of the request: 99 gives gap 1 > 0.99 and logs, 99.5 gives 0.5 <=
            // 0.995 and does not; the nearest value is returned either way.
            if(bestGap > (0.01 * samplingFrequency)) {
                StringBuilder sb = new StringBuilder();
                sb.append("WARNING: Gap between sampling frequency expected and setted is greater than 1% ! ");
                sb.append("(Expected: ");
                sb.append(samplingFrequency);
                sb.append("MHz");
                sb.append(" ; Setted: ");
                sb.append(result.getSamplingFrequency());
                sb.append("MHz");
                sb.append(" ; Gap: ");
                sb.append(bestGap);
                sb.append("MHz)");
                LogSettings.printLn(sb.toString());
            }
            return result;
        }

    }

    @Override
    public void set_staticParam_gl_sampling_pa(double freq)
    {
        // For example 40 snaps to F50MHZ with a logged 10 MHz gap, so 31198, 29628 and coefficient
        // 1 are written.
        final EnumSamplingFrequency enumSamplingFrequency = EnumSamplingFrequency.findBestValueFor(freq);
        int pa_iir_coeff_num = 0;
        int pa_iir_coeff_den = 0;
        switch(enumSamplingFrequency) {
            case F100MHZ:
                pa_iir_coeff_num = 31964;
                pa_iir_coeff_den = 31160;
                break;
            case F50MHZ:
                pa_iir_coeff_num = 31198;
                pa_iir_coeff_den = 29628;
                break;
            case F25MHZ:
                pa_iir_coeff_num = 29765;
                pa_iir_coeff_den = 26763;
                break;
            case F12_5MHZ:
                pa_iir_coeff_num = 27220;
                pa_iir_coeff_den = 21672;
                break;
            case F6_25MHZ:
                pa_iir_coeff_num = 22990;
                pa_iir_coeff_den = 13212;
                break;
            default:
                throw new HALInvalidValueException("Sampling frequency", enumSamplingFrequency.toString());
        }
        // IIR is enabled on every call, before both coefficients and the rate code are written at
        // index 0.
        this.set_staticParam_iir_e(true);
        this.set_staticParam_pa_iir_coeff_num(pa_iir_coeff_num);
        this.set_staticParam_pa_iir_coeff_den(pa_iir_coeff_den);
        this.bufferMapper.setUnsignedValue("gl_sampling_pa", 0, enumSamplingFrequency.getSamplingCoeff());
    }

    /**
     * Single-value field, always written at index 0.
     */
    private void set_staticParam_pa_iir_coeff_num(int value) {
        this.bufferMapper.setUnsignedValue("pa_iir_coeff_num", 0, value);
    }

    private void set_staticParam_pa_iir_coeff_den(int value) {
        this.bufferMapper.setUnsignedValue("pa_iir_coeff_den", 0, value);
    }
}
