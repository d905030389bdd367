/*
 * Holds gain calibration tables read from an EPROM and uses them to correct requested analog
 * gains. read() loads each conventional table, then the PA table, and builds a linearizer for each
 * conventional table that reports its data read. Until that happens, linearizeConvAnalogicGain
 * returns the requested gain unchanged with a zero numeric gain. Channels 0 and 1 share table 0
 * and channels 2 and 3 share table 1; any other channel throws. The constructor only allocates the
 * arrays, so a subclass has to fill every gainConvTables slot and gainPaTables before read,
 * hasBeenRead, toString or linearizePaAnalogicGain run.
 */
package fr.m2m.hal.platform.portable.generic.controller;

import fr.cea.impact.core.LogSettings;
import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.platform.portable.generic.eeprom.EepromBlockShortNL;
import fr.m2m.hal.platform.portable.generic.eeprom.EepromBlockShortRaw;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkCalibrationPASetter;

/**
 * EPROM manager.
 *
 */
public abstract class HardwareEpromManager implements IHardwareEpromManager {
    /**
     * Gain table ("channel-block").
     * gainTable[0]: Conventional 0, Conventional 1.
     * gainTable[1]: Conventional 2, Conventional 3.
     */
    protected final EepromBlockShortNL[] gainConvTables;
    /**
     * Gain linearizer. One per table.
     */
    private final ConvAnalogicGainLinearizer[] linearizers;
    /**
     * PA gain table.
     */
    protected EepromBlockShortRaw gainPaTables;

    /**
     * Ctor.
     * @param tableCount
     */
    public HardwareEpromManager(final int tableCount) {
        // Both arrays get tableCount slots holding null; linearizer slots stay null until read()
        // succeeds for that table.
        this.gainConvTables = new EepromBlockShortNL[tableCount];
        this.linearizers = new ConvAnalogicGainLinearizer[tableCount];
    }

    @Override
    public double[] linearizeConvAnalogicGain(final int channelIdx, final double analogicGain, final double[] cacheResult) {
        // Any channel other than 0 to 3 throws HALInternalException here, before the cache array
        // is touched.
        final int tableIdx = this.getTableIdx(channelIdx);

        double[] result;
        // No linearizer for this table yet: pass-through, giving result[0] equal to the requested
        // gain and result[1] equal to 0.
        if (this.linearizers[tableIdx] == null) {
            // A cache array, when given, is overwritten and returned, so it needs at least two
            // elements; this matches the linearizer's convention.
            result = (cacheResult == null) ? new double[2] : cacheResult;
            result[0] = analogicGain;
            result[1] =  0.0d;
        } else {
            // Linearize...
            result = this.linearizers[tableIdx].getGainAnaLinerized(analogicGain, cacheResult);
            LogSettings.printLn("ga =" + analogicGain + " lin=" + result[0] + " gn=" + result[1]);
        }
        return result;
    }

    @Override
    public void linearizePaAnalogicGain(final IChunkCalibrationPASetter setter) {
        // idx is declared outside the loops so that the padding loop carries on at the first index
        // the EPROM data did not cover.
        int idx = 0;
        final int max = this.gainPaTables.getData().length;
        // Fill the EPROM content ...
        for (; idx < max; ++idx) {
            setter.set_staticParam_pa_gain_value(idx, this.gainPaTables.getData()[idx]);
        }
        // Fill the remaining part of the table with the last value...
        final int maxPaGainValues = setter.count_staticParam_pa_gain_values();
        // Example: 5 EPROM entries and a setter holding 8 values: indices 5, 6 and 7 all receive
        // data[4].
        for (; idx < maxPaGainValues; ++idx) {
            setter.set_staticParam_pa_gain_value(idx, this.gainPaTables.getData()[max - 1]);
        }
    }

    private int getTableIdx(final int channelIdx) {
        int tableIdx;
        // Channels are paired onto tables: 0 and 1 map to table 0, 2 and 3 to table 1.
        switch (channelIdx) {
        case 0:
        case 1:
            tableIdx = 0;
            break;

        case 2:
        case 3:
            tableIdx = 1;
            break;

        default:
            throw new HALInternalException("Invalid conventional channel \"" + channelIdx + "\"");
        }
        return tableIdx;
    }

    @Override
    public boolean read() {
        // Conventional channel(s)
        for (int idx = 0; idx < this.gainConvTables.length; ++idx) {
            // The first failed read returns false at once; later tables and the PA table are not
            // attempted, and linearizers already built stay in place.
            if (!this.gainConvTables[idx].read()) {
                return false;
            }
            // A linearizer is built only when the block reports its data read; otherwise the slot
            // keeps whatever it held before.
            if (this.gainConvTables[idx].hasBeenRead()) {
                // Linearializer
                this.linearizers[idx] = new ConvAnalogicGainLinearizer(this.gainConvTables[idx].getData());
            }
        }
        // RF channel(s)
        if (!this.gainPaTables.read()) {
            // The PA table is read last, so its failure returns false even though the conventional
            // linearizers are already set.
            return false;
        }
        return true;
    }

    @Override
    public boolean hasBeenRead() {
        // Conventional channel(s)
        for (int idx = 0; idx < this.gainConvTables.length; ++idx) {
            // The manager counts as read only if every conventional table and the PA table report
            // read.
            if (!this.gainConvTables[idx].hasBeenRead()) {
                return false;
            }
        }
        // RF channel(s)
        if (!this.gainPaTables.hasBeenRead()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("EPROM ER infos: ");
        // Display gainUtCompensation content
        for (int idx = 0; idx < this.gainConvTables.length; ++idx) {
            sb.append("gainUtCompensation #");
            sb.append(idx);
            sb.append(" = {");
            // A table with no data prints as empty braces.
            if (this.gainConvTables[idx].getData() != null) {
                for (final short s : this.gainConvTables[idx].getData()) {
                    sb.append(" ");
                    sb.append(s);
                }
            }
            sb.append(" }");
        }
        // Display gainPaCompensation content
        sb.append("gainPaCompensation #");
        sb.append(" = {");
        if (this.gainPaTables.getData() != null) {
            for (final short s : this.gainPaTables.getData()) {
                sb.append(" ");
                sb.append(s);
            }
        }
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Linearizes a analogic gain into a new analogic gain and a numeric gain.
     */
    private class ConvAnalogicGainLinearizer {
        /**
         * The maximum value in the linearizer table: 80,0 dB is represented by 800!
         */
        private static final int GAIN_TABLE_MAX = 800;
        /**
         * Last index.
         */
        private final int lastIndex;
        /**
         * Table indexed by gain in dB (step of 1 dB), values in tenths of dB.
         * eg.: 4 = 80: 4.0 dB have to be changed into 8.0 dB
         *
         * This is the table the EPROM contains.
         */
        private final short[] gainUtCompensationTable;

        /**
         * Ctor.
         * @param gainUtCompensationTable
         */
        public ConvAnalogicGainLinearizer(final short[] gainUtCompensationTable) {
            // Set the last index
            int lastIndexTmp = gainUtCompensationTable.length - 1;
            // The usable range ends just before the first entry equal to 800. Example: first 800
            // at index 10 gives lastIndex 9. With no 800 the whole table is usable, and an 800 at
            // index 0 gives -1.
            for (int idx = 0; idx < gainUtCompensationTable.length; ++idx) {
                if (gainUtCompensationTable[idx] == GAIN_TABLE_MAX) {
                    lastIndexTmp = idx - 1;
                    break;
                }
            }
            this.lastIndex = lastIndexTmp;
            // The array is kept by reference, not copied.
            this.gainUtCompensationTable = gainUtCompensationTable;
        }

        public double[] getGainAnaLinerized(final double gainAna, final double[] cacheResult) {
            // The gain is scaled to tenths and truncated. Example: 12.37 gives gE 123, so
            // isIntegerGain is false (123 % 10 is 3) and idxA is 12.
            final int gE = (int) (gainAna * 10);
            boolean isIntegerGain = (gE % 10 == 0);
            final int idxA = gE / 10;
            final int idx;
            final double numericGainCorrected;
            final double analogicGainCorrected;

            // Example: with lastIndex 9 and a gain of 12.5, the table value at 9 is used as-is and
            // the 3.5 dB left over is returned as the numeric gain.
            if (idxA >= this.lastIndex) {
                idx = this.lastIndex;
                isIntegerGain = true;
                numericGainCorrected = gainAna - this.lastIndex;
            } else {
                idx = idxA;
                numericGainCorrected = 0.0d;
            }

            // An index out of range, including -1 from a table starting with 800, or interpolation
            // needing an entry past the end, leaves the gain uncorrected.
            if (idx < 0 || this.gainUtCompensationTable == null ||
                    idx >= this.gainUtCompensationTable.length || !isIntegerGain && idx + 1 >= this.gainUtCompensationTable.length) {
                LogSettings.printLn("Invalid correction table => gain not corrected");
                analogicGainCorrected = gainAna;
            } else {
                if (isIntegerGain) {
                    // Entries are in tenths of dB. Example: an entry of 80 at index 4 gives 8.0.
                    analogicGainCorrected = this.gainUtCompensationTable[idx] / 10d;
                } else {
                    // Integer division gives the whole dB just below the gain.
                    final double gMin = (gE / 10);
                    final double gMax = gMin + 1;
                    final double gCorMin = this.gainUtCompensationTable[idx] / 10d;
                    final double gCorMax = this.gainUtCompensationTable[idx + 1] / 10d;
                    // Linear interpolation: y = (x - xMin) / (xMax - xMin) * (yMax - yMin) + yMin
                    final double gCor = ((gainAna - gMin) / (gMax - gMin) * (gCorMax - gCorMin)) + gCorMin;
                    // Round the result to one decimal
                    analogicGainCorrected = Math.round(gCor * 10) / 10d;
                }
            }
            // A cache array, when given, is reused: [0] is the corrected analog gain and [1] the
            // numeric gain still to apply.
            final double[] result = (cacheResult == null) ? new double[2] : cacheResult;
            result[0] = analogicGainCorrected;
            result[1] =  numericGainCorrected;
            return result;
        }
    }
}
