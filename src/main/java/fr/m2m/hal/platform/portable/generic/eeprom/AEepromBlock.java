/*
 * Holds the fixed location of one eeprom block: the data provider, the eeprom id, the start
 * address and the size. Subclasses read these through the protected getters when they implement
 * read(), which fetches the block and parses it; all four values are set once in the constructor.
 */
package fr.m2m.hal.platform.portable.generic.eeprom;

import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;

public abstract class AEepromBlock
{
    public final static int DEFAULT_BLOCK_SIZE = 256;

    private final IDataProvider dataProvider;
    private final int eepromId;
    private final int blockAddress;
    /**
     * Size of the block in bytes, passed unchanged to subclasses.
     */
    private final int blockSize;

    protected AEepromBlock(final IDataProvider dataProvider, final int eepromId, final int blockAddress, final int blockSize) {
        this.dataProvider = dataProvider;
        this.eepromId = eepromId;
        this.blockAddress = blockAddress;
        this.blockSize = blockSize;
    }

    protected IDataProvider getDataProvider()
    {
        return this.dataProvider;
    }

    protected int getEepromId()
    {
        return this.eepromId;
    }

    protected int getBlockAddress()
    {
        return this.blockAddress;
    }

    protected int getBlockSize()
    {
        return this.blockSize;
    }

    /**
     * Blocking method that gets data from low level and parses it
     * @return true if the operation succeed; false otherwise
     */
    public abstract boolean read();
}
