package fr.m2m.hal.platform.portable.generic.eeprom;

import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * This class is used to manage a SINGLE eeprom block corresponding to numeric data.
 * The saved data must be in a human readable format (each value separated by a '\n' char) and fit in the block.
 */
public class EepromBlockShortNL extends AEepromBlock
{
    private short[] data;

    /**
     * Create a new instance of an eeprom block
     * @param dataProvider the low level provider used to read the eeprom
     * @param eepromId the id of the eeprom containing this block
     * @param blockAddress the address of this block
     * @param blockSize the size of this block in bytes
     */
    public EepromBlockShortNL(final IDataProvider dataProvider,
                              final int eepromId,
                              final int blockAddress,
                              final int blockSize) {
        super(dataProvider, eepromId, blockAddress, blockSize);
    }

    /**
     * Used to know if the data on this block has been parsed
     * @return true if the data has been parsed; false otherwise
     */
    public boolean hasBeenRead() {
        // An empty parse result counts as not read, so a block whose first line is not a number
        // still reports false after read().
        return this.data != null && this.data.length > 0;
    }

    @Override
    public boolean read() {

        //1. Read eeprom
        final ByteBuffer block = ByteBuffer.allocateDirect(getBlockSize());
        final boolean status = getDataProvider().readEprom(getEepromId(),
                                                           block,
                                                           getBlockAddress(),
                                                           block.capacity());

        //2. Parse data
        this.data = parseArray(block);
        block.clear();
        return status;
    }

    /**
     * Convert Human readable to array of number
     */
    private static short[] parseArray(final ByteBuffer bb) {
        //1. Convert data to string
        bb.rewind();
        // The whole block is decoded, padding included. Bytes after the last '\n' form one more
        // piece, so a value is kept only if a '\n' follows it. For example, "12\n34\n" followed by
        // zero bytes gives {12, 34}, but "12\n34" followed by zeros gives {12}.
        final byte[] data = new byte[bb.capacity()];
        bb.get(data);
        // Uses the platform default charset. Digits, '-' and '\n' decode the same in the usual
        // ASCII-compatible charsets.
        final String str = new String(data);

        //2. Parser
        final String[] strValues = str.split("\n");
        short[] values = new short[strValues.length];
        int i = 0;

        try {
            // Parsing stops at the first piece that is not a valid short (including values outside
            // -32768..32767). Here i ends up as the count of values kept, and any later valid
            // values are dropped.
            for (; i < values.length; ++i) {
                values[i] = Short.parseShort(strValues[i]);
            }
        } catch (final NumberFormatException ignore) {
        }

        //3. Return values
        if(i != values.length) {
            // Keeps only the parsed prefix. For example, pieces {"5", "x", "7"} give {5}.
            values = Arrays.copyOf(values, i);
        }
        return values;
    }

    /**
     * Returns eprom data.
     * Call hasBeenRead() before calling getData() to ensure that the data has been read.
     * @return the short data array; null if not already read
     * @see EepromBlockShortNL#hasBeenRead()
     */
    public short[] getData() {
        return this.data;
    }
}
