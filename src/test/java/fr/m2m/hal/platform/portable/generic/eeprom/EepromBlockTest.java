/*
 * Tests the two EPROM block readers on a test device. One reads newline-separated numbers at
 * address 0; the other reads raw shorts at PA_ADDRESS and falls back to a defaults file. The test
 * also covers a blank block, text that stops at a piece that is not a number, padding with the
 * last value, and a corrupted raw block.
 */
package fr.m2m.hal.platform.portable.generic.eeprom;

import fr.m2m.hal.platform.portable.lowlevel.StandInDataProvider;
import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import static fr.m2m.hal.platform.portable.PlatformFixture.FW_ROOT;
import static fr.m2m.hal.platform.portable.PlatformFixture.PA_ADDRESS;
import static fr.m2m.hal.platform.portable.PlatformFixture.writePaBlock;
import static fr.m2m.hal.platform.portable.PlatformFixture.writeText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EepromBlockTest {
    private final StandInDataProvider device = new StandInDataProvider(0, 0);

    private EepromBlockShortNL textBlock() {
        return new EepromBlockShortNL(this.device, 0, 0, AEepromBlock.DEFAULT_BLOCK_SIZE);
    }

    private EepromBlockShortRaw paBlock() {
        // The defaults file gain_pa.txt is what the raw block loads when the EPROM content cannot
        // be used.
        return new EepromBlockShortRaw(this.device, 0, PA_ADDRESS, AEepromBlock.DEFAULT_BLOCK_SIZE, new File(FW_ROOT, "gain_pa.txt"));
    }

    @Test
    public void textBlockReadsTheNumbers() {
        writeText(this.device, 0, "12\n34\n");
        final EepromBlockShortNL block = this.textBlock();
        assertTrue(block.read());
        // Each line of text becomes one short, in order.
        assertArrayEquals(new short[] {12, 34}, block.getData());
    }

    @Test
    public void textBlockStopsAtTheFirstPieceNotANumberAndABlankBlockIsNotRead() {
        final EepromBlockShortNL blank = this.textBlock();
        blank.read();
        // Reading an unwritten text block leaves hasBeenRead false.
        assertFalse(blank.hasBeenRead());

        writeText(this.device, 0, "5\nx\n7\n");
        final EepromBlockShortNL block = this.textBlock();
        block.read();
        // Parsing stops at "x", so the 7 after it is dropped.
        assertArrayEquals(new short[] {5}, block.getData());
    }

    @Test
    public void rawBlockReadsTheDataPaddedWithItsLastValue() {
        writePaBlock(this.device, (short) 100, (short) 200, (short) 300);
        final EepromBlockShortRaw block = this.paBlock();
        assertTrue(block.read());
        // With the default block size, the raw block always yields 128 shorts.
        assertEquals(128, block.getData().length);
        assertArrayEquals(new short[] {100, 200, 300, 300}, Arrays.copyOf(block.getData(), 4));
        // The fourth entry onward repeats 300, up to the last index, 127.
        assertEquals(300, block.getData()[127]);
    }

    @Test
    public void rawBlockBlankOrCorruptedLoadsTheDefaultsFile() {
        final EepromBlockShortRaw blank = this.paBlock();
        // A blank raw block still reports success, because its data comes from the defaults file.
        // The first and last defaults are 1000 and 4175.
        assertTrue(blank.read());
        assertEquals(1000, blank.getData()[0]);
        assertEquals(4175, blank.getData()[127]);

        writePaBlock(this.device, (short) 100, (short) 200, (short) 300);
        // Overwriting the first byte of a valid block makes it unusable, so this read falls back
        // to the same defaults.
        this.device.writeEprom(0, ByteBuffer.wrap(new byte[] {0x55}), PA_ADDRESS, 1);
        final EepromBlockShortRaw corrupted = this.paBlock();
        assertTrue(corrupted.read());
        assertEquals(1000, corrupted.getData()[0]);
        assertEquals(4175, corrupted.getData()[127]);
    }
}
