package fr.m2m.hal.platform.portable.salamander.fw.tfm;

import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.platform.portable.PlatformFixture;
import fr.m2m.hal.platform.portable.generic.eeprom.AEepromBlock;
import fr.m2m.hal.platform.portable.lowlevel.StandInDataProvider;
import fr.m2m.hal.platform.portable.salamander.fw.tfmhr.SalamanderFwTFMHRSupport;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import org.junit.Test;

import java.nio.ByteBuffer;

import static fr.m2m.hal.platform.portable.PlatformFixture.FW_ROOT;
import static fr.m2m.hal.platform.portable.PlatformFixture.FW_TIMESTAMP;
import static fr.m2m.hal.platform.portable.PlatformFixture.FW_VERSION;
import static fr.m2m.hal.platform.portable.PlatformFixture.PLATFORM;
import static fr.m2m.hal.platform.portable.PlatformFixture.field;
import static fr.m2m.hal.platform.portable.PlatformFixture.writePaBlock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SalamanderFwTFMSupportTest {
    private final StandInDataProvider device = new StandInDataProvider(FW_VERSION, FW_TIMESTAMP);
    /**
     * The manager wraps the same device object the supports are given, so EEPROM writes and reads
     * made by either side see one memory.
     */
    private final PlatformFixture.EpromManager epromManager = new PlatformFixture.EpromManager(this.device, AEepromBlock.DEFAULT_BLOCK_SIZE);

    private void assertSent(final SalamanderFwTFMSupport support, final int hr) throws Exception {
        // The settings object below carries no gains, so the expected 1200 and 1300 in
        // pa_gain_value can only come from this block.
        writePaBlock(this.device, (short) 1200, (short) 1300);
        // Only voltage and width are overridden; since the class compiles, every other method of
        // the interface must have a default body.
        assertTrue(support.getSettingsGenerator().updateSettings(new IFullSettingsDataGeneric() {
            @Override
            public double getPAPulseVoltage() {
                return 90;
            }

            @Override
            public double getPAPulseWidth() {
                return 125;
            }
        }));
        final ByteBuffer acq = this.device.getSettingsACQ();
        assertEquals(90, field(acq, "pa_pulse_voltage", 0));
        assertEquals(125, field(acq, "pa_pulse_width", 0));
        assertEquals(1200, field(acq, "pa_gain_value", 0));
        assertEquals(1300, field(acq, "pa_gain_value", 127));
        // Both supports must send the same frame version; only tfm_hr differs, being 0 for TFM and
        // 1 for TFM-HR, as passed in the two tests below.
        assertEquals(0xC, field(acq, "frame_version", 0));
        assertEquals(hr, field(acq, "tfm_hr", 0));
    }

    @Test
    public void tfmSettingsReachTheDevice() throws Exception {
        this.assertSent(new SalamanderFwTFMSupport(FW_ROOT, null, this.device, PLATFORM, false, this.epromManager, false), 0);
    }

    @Test
    public void tfmHrSettingsReachTheDevice() throws Exception {
        this.assertSent(new SalamanderFwTFMHRSupport(FW_ROOT, null, this.device, PLATFORM, false, this.epromManager), 1);
    }

    @Test
    public void anotherFirmwareOnTheDeviceIsRefusedUnlessEmulated() {
        final StandInDataProvider other = new StandInDataProvider(FW_VERSION + 1, FW_TIMESTAMP);
        try {
            new SalamanderFwTFMSupport(FW_ROOT, null, other, PLATFORM, false, this.epromManager, false);
            // This is thrown outside the catch, which handles only HALInternalException, so a
            // constructor that accepts the mismatched version fails the test.
            throw new AssertionError("HALInternalException expected");
        } catch (final HALInternalException expected) {
        }
        // The same mismatched device, with the flag set to true, must build without throwing.
        new SalamanderFwTFMSupport(FW_ROOT, null, other, PLATFORM, true, this.epromManager, false);
    }
}
