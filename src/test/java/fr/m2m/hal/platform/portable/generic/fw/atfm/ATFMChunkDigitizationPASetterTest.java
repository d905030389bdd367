/*
 * Tests ATFMChunkDigitizationPASetter and the mapper beneath it, using the fixture's CSV files. It
 * checks that a sampling rate is snapped to a supported value along with its IIR fields, that
 * delays are only accepted at 100 MHz, how a tie between rates is resolved, and that an unknown
 * field or an out-of-range index throws.
 */
package fr.m2m.hal.platform.portable.generic.fw.atfm;

import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.platform.portable.generic.fw.atfm.settings.ATFMChunkDigitizationPASetter;
import fr.m2m.hal.platform.portable.generic.fw.atfm.settings.ATFMChunkDigitizationPASetter.EnumSamplingFrequency;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.BufferMapperSupport;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.Tools;
import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;

import static fr.m2m.hal.platform.portable.PlatformFixture.FW_ROOT;
import static fr.m2m.hal.platform.portable.PlatformFixture.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ATFMChunkDigitizationPASetterTest {
    private final BufferMapperSupport support = new BufferMapperSupport(new File(FW_ROOT, "settings_groups.csv"), new File(FW_ROOT, "settings.csv"));
    /**
     * Building the setter with MUX already writes gl_pa_type into the ACQ buffer.
     */
    private final ATFMChunkDigitizationPASetter setter = new ATFMChunkDigitizationPASetter(this.support, Tools.EPAType.MUX);

    @Test
    public void samplingRateIsSnappedWithItsIirCoefficients() throws Exception {
        // Asking for 30 MHz stores 3 in gl_sampling_pa, writes both IIR coefficients and turns
        // iir_e on.
        this.setter.set_staticParam_gl_sampling_pa(30);
        final ByteBuffer acq = this.support.getBuffer("ACQ");
        assertEquals(3, field(acq, "gl_sampling_pa", 0));
        assertEquals(29765, field(acq, "pa_iir_coeff_num", 0));
        assertEquals(26763, field(acq, "pa_iir_coeff_den", 0));
        assertEquals(1, field(acq, "iir_e", 0));
    }

    @Test
    public void delaysAreAcceptedAt100MHzOnly() throws Exception {
        try {
            // 99.99 MHz is rejected even though it is close to 100.
            this.setter.set_dynamicParam_sq_digit_delay(0, 2.5, 99.99);
            fail();
        } catch (final HALInvalidValueException expected) {
        }
        this.setter.set_dynamicParam_sq_digit_delay(1, 2.5, 100);
        // At 100 MHz, 2.5 µs becomes 2.5 * 100 = 250 samples, stored in entry 1 of the FTP field.
        assertEquals(250, field(this.support.getBuffer("FTP"), "sq_digit_delay", 1));
    }

    @Test
    public void aTieKeepsTheHigherRate() {
        // 75 MHz is a tie here, and the higher rate, F100MHZ, is picked.
        assertEquals(EnumSamplingFrequency.F100MHZ, EnumSamplingFrequency.findBestValueFor(75));
    }

    @Test
    public void anUnknownFieldOrAnIndexPastItsCountThrows() {
        for (final Runnable write : new Runnable[] {
                () -> this.support.setUnsignedValue("no_such_field", 0, 1),
                () -> this.support.setUnsignedValue("pa_gain_value", 128, 1)}) {
            try {
                write.run();
                fail();
            } catch (final HALInvalidValueException expected) {
            }
        }
    }
}
