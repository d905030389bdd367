/*
 * Tests HardwareEpromManager against a test device whose EPROM holds two text gain tables and, in
 * some tests, a raw PA block. The tables are written before each test, and each test builds a new
 * manager, reads it and checks the corrected gains or the PA gain table. The table values are
 * gains in tenths of a dB, so 25 stands for 2.5 dB.
 */
package fr.m2m.hal.platform.portable.generic.controller;

import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.platform.portable.PlatformFixture;
import fr.m2m.hal.platform.portable.generic.eeprom.AEepromBlock;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.BufferMapperSupport;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.implementations.ChunkCalibrationPASetter;
import fr.m2m.hal.platform.portable.lowlevel.StandInDataProvider;
import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static fr.m2m.hal.platform.portable.PlatformFixture.FW_ROOT;
import static fr.m2m.hal.platform.portable.PlatformFixture.field;
import static fr.m2m.hal.platform.portable.PlatformFixture.writePaBlock;
import static fr.m2m.hal.platform.portable.PlatformFixture.writeText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HardwareEpromManagerTest {
    private final StandInDataProvider device = new StandInDataProvider(0, 0);

    @Before
    public void writeTables() {
        // Gains 0 to 4 dB are corrected; 800 ends the table, so its last index is 4.
        writeText(this.device, 0x000, "0\n12\n25\n37\n50\n800\n");
        // The second table is placed at 0x100. It ends with the same terminator, so it also has
        // indexes 0 to 4.
        writeText(this.device, 0x100, "0\n9\n19\n30\n41\n800\n");
    }

    @Test
    public void readsTheTablesAndCorrectsAConventionalGain() {
        writePaBlock(this.device, (short) 1200, (short) 1300);
        final HardwareEpromManager manager = new PlatformFixture.EpromManager(this.device, AEepromBlock.DEFAULT_BLOCK_SIZE);
        assertTrue(manager.read());
        // Channel 1 at 2 dB expects a corrected analogic gain of 2.5 and a numeric gain of 0.
        // Passing null makes the method return a new array.
        assertArrayEquals(new double[] {2.5, 0.0}, manager.linearizeConvAnalogicGain(1, 2, null), 1e-9);
        final String shown = manager.toString();
        assertTrue(shown, shown.contains("gainUtCompensation #0 = { 0 12 25 37 50 800 }"));
        // The PA block holds 1200 and 1300, and the rest of the table repeats the last value,
        // 1300.
        assertTrue(shown, shown.contains("gainPaCompensation # = { 1200 1300 1300"));
    }

    @Test
    public void linearizerInterpolatesCapsAndPassesThroughBeforeRead() {
        final HardwareEpromManager manager = new PlatformFixture.EpromManager(this.device, AEepromBlock.DEFAULT_BLOCK_SIZE);
        // Before read(), the gain comes back unchanged with no numeric part.
        assertArrayEquals(new double[] {6.5, 0.0}, manager.linearizeConvAnalogicGain(0, 6.5, null), 1e-9);
        manager.read();
        // 1.2 + 0.4 * (2.5 - 1.2) = 1.72, rounded to tenths.
        assertArrayEquals(new double[] {1.7, 0.0}, manager.linearizeConvAnalogicGain(0, 1.4, null), 1e-9);
        // Capped at the last index 4 (5.0 dB), the 2.5 dB over it become numeric gain.
        assertArrayEquals(new double[] {5.0, 2.5}, manager.linearizeConvAnalogicGain(0, 6.5, null), 1e-9);
    }

    @Test(expected = HALInternalException.class)
    public void channel4IsNotAConventionalChannel() {
        // Channel 4 is rejected with HALInternalException even though the tables were never read.
        new PlatformFixture.EpromManager(this.device, AEepromBlock.DEFAULT_BLOCK_SIZE).linearizeConvAnalogicGain(4, 10, null);
    }

    @Test
    public void paGainTablePadsTheSetterWithItsLastValue() throws Exception {
        // An 8-byte block holds two values and the CRC: its data is {7, 9, 9, 9}.
        writePaBlock(this.device, (short) 7, (short) 9);
        final HardwareEpromManager manager = new PlatformFixture.EpromManager(this.device, 8);
        manager.read();
        final BufferMapperSupport support = new BufferMapperSupport(new File(FW_ROOT, "settings_groups.csv"), new File(FW_ROOT, "settings.csv"));
        manager.linearizePaAnalogicGain(new ChunkCalibrationPASetter(support));
        // Entry 0 gets the first PA value, 7.
        assertEquals(7, field(support.getBuffer("ACQ"), "pa_gain_value", 0));
        // Index 127, the last pa_gain_value entry, gets the padded value 9. The 8-byte block held
        // only two values.
        assertEquals(9, field(support.getBuffer("ACQ"), "pa_gain_value", 127));
    }
}
