package fr.m2m.hal.platform.portable.generic.eeprom;

import fr.cea.impact.core.LogSettings;
import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * This class is used to manage a SINGLE eeprom block.
 * The saved data must be a binary format (native byte order) and fit in the block.
 * The binary data are casted to short values.
 *
 * The last valid value of the array ends with a CRC32 value
 */
public class EepromBlockShortRaw extends AEepromBlock
{
    private short[] data;
    private final File gainPAFile;

    /**
     * Create a new instance of an eeprom block
     * @param dataProvider the low level provider used to read the eeprom
     * @param eepromId the id of the eeprom containing this block
     * @param blockAddress the address of this block
     * @param blockSize the size of this block in bytes
     * @param gainPAFile the file holding the default values used when the block is empty or corrupted
     */
    public EepromBlockShortRaw(final IDataProvider dataProvider,
                               final int eepromId,
                               final int blockAddress,
                               final int blockSize,
                               final File gainPAFile) {
        super(dataProvider, eepromId, blockAddress, blockSize);
        this.gainPAFile = gainPAFile;
    }

    /**
     * Used to know if the data on this block has been parsed
     * @return true if the data has been parsed; false otherwise
     */
    public boolean hasBeenRead() {
        return this.data != null && this.data.length > 0;
    }

    @Override
    public boolean read() {

        //1. Read eeprom
        final short EMPTY_VALUE = (short)0xFFFF;
        final ByteBuffer block = ByteBuffer.allocateDirect(getBlockSize());
        // Shorts and the stored CRC are both read in native order. They must have been written in
        // the same order.
        block.order(ByteOrder.nativeOrder());
        if(!getDataProvider().readEprom(getEepromId(), block, getBlockAddress(), block.capacity())) {
            return false;
        }

        //2. Parse data
        final ShortBuffer shortBuffer = block.asShortBuffer();
        // One slot per 2 bytes. An odd block size drops its last byte.
        this.data = new short[block.capacity() / 2];
        shortBuffer.get(this.data);

        int idx;
        int dataSize = 0;
        //Get index of first empty value
        for (idx = 0; idx < this.data.length && this.data[idx] != EMPTY_VALUE; ++idx);

        //Compute data size in bytes
        if (idx >= this.data.length) {
            // Example: with no empty cell in a 256-byte block, the data is 252 bytes and the CRC
            // sits at bytes 252..255.
            dataSize = this.data.length * 2 - 4; //remove 4 bytes reserved for CRC
        } else {
            // Example: first 0xFFFF at index 10 gives 20 written bytes. That is 16 data bytes
            // followed by a 4-byte CRC.
            dataSize = idx * 2 - 4; //remove 4 bytes reserved for CRC
        }

        // Zero or negative means at most 2 written shorts, which leaves no room for data plus CRC.
        if (dataSize > 0) {
            //Check CRC
            block.rewind();
            // Absolute read, so the position stays at 0 for the CRC update below.
            final int crc32 = block.getInt(dataSize);
            // Limits the CRC to the data bytes so the stored CRC itself is excluded.
            block.limit(dataSize);
            final CRC32 crcTool = new CRC32();
            crcTool.update(block);
            // getValue() holds the CRC in the low 32 bits of a long. The cast keeps those bits so
            // they compare directly with getInt().
            final int crc32Computed = (int)crcTool.getValue();
            block.clear();

            //set data values
            if (crc32 != crc32Computed) {
                LogSettings.printLn(String.format("[EEPROM] Id=%d at adr=0x%08X is corrupted !",
                                                  this.getEepromId(),
                                                  this.getBlockAddress()));
                LogSettings.printLn(String.format("[EEPROM] dataSize=%d (+crc); Crc read==0x%08X; Crc expected==0x%08X",
                                                  dataSize,
                                                  crc32,
                                                  crc32Computed));
                loadDefaultCalibrationValuesFromFile();
            } else {
                LogSettings.printLn(String.format("[EEPROM] Id=%d at adr=0x%08X is loaded (CRC=0x%08X)",
                                                  this.getEepromId(),
                                                  this.getBlockAddress(),
                                                  crc32));
                //Init unused values
                final short lastValue = this.data[dataSize / 2 - 1];
                for (idx = dataSize/2; idx < this.data.length; ++idx) {
                    this.data[idx] = lastValue;
                }
            }
        } else { //first time, set data to previous gain pa
            // Still returns true: defaults count as a successful read.
            loadDefaultCalibrationValuesFromFile();
        }
        return true;
    }

    /**
     * Returns eprom data.
     * Call hasBeenRead() before calling getData() to ensure that the data has been read.
     * @return the short data array if the eprom has already been read; null otherwise
     * @see EepromBlockShortRaw#hasBeenRead()
     */
    public short[] getData() {
        return this.data;
    }

    /**
     * Expects at most getBlockSize()/2 lines, each starting with decimal digits. A line without
     * leading digits or a value above 32767 throws NumberFormatException. Too many lines throw
     * ArrayIndexOutOfBoundsException. None of these are caught.
     */
    private void loadDefaultCalibrationValuesFromFile() {
        this.data = new short[getBlockSize() / 2];
        final Pattern pattern = Pattern.compile("[0-9]*");
        Arrays.fill(this.data, (short)0xffff);
        int idx = 0;
        try (final Scanner s = new Scanner(new BufferedReader(new FileReader(this.gainPAFile)))) {
            while (s.hasNextLine()) {
                final String line = s.findInLine(pattern);
                this.data[idx] = Short.parseShort(line);
                s.nextLine();
                idx++;
            }
        } catch (final FileNotFoundException e) {
            // A missing file escapes read() as an unchecked exception.
            throw new RuntimeException(e);
        }
        //Init unused values
        if (idx < this.data.length && idx > 0) {
            final short lastValue = this.data[idx-1];
            for (; idx < this.data.length; ++idx) {
                this.data[idx] = lastValue;
            }
        }
    }
}
