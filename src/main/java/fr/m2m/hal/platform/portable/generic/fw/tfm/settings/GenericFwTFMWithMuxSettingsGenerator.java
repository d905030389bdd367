/*
 * Builds the settings of a TFM firmware with a muxed PA front end and sends them to the device.
 * Subclasses choose how the pulse voltage and width come from the settings data. updateSettings
 * writes them, makes sure the EPROM calibration has been read, writes the PA gain table and the
 * acquisition information into the writer's shared buffers, and then pushes those buffers through
 * the data provider. The EPROM manager keeps its read state between calls, so its tables are read
 * at most once while reads succeed.
 */
package fr.m2m.hal.platform.portable.generic.fw.tfm.settings;

import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.portable.generic.ISettingsAjuster;
import fr.m2m.hal.platform.portable.generic.controller.IHardwareEpromManager;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.BufferMapperSupport;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkDigitizationPASetter;
import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

import java.io.File;

/**
 * Generates the settings of a TFM firmware with a muxed PA front end and sends them to the device.
 */
public abstract class GenericFwTFMWithMuxSettingsGenerator<W extends GenericFwTFMWithMuxSettingsBufferWriter> {
    private final IDataProvider dataProvider;
    private final GekkoGenericFwTFMAcquisitionInformationGenerator<?> acquisitionInformationGenerator;
    /**
     * The writer owns the buffers that every step of updateSettings writes into.
     */
    private final W writer;
    private final IHardwareEpromManager hardwareEpromManager;

    protected GenericFwTFMWithMuxSettingsGenerator(final IPlatformProperties platformProperties, final IGekkoFwTFMProperties fwProperties,
                                                   final ISettingsAjuster settingsAjuster, final IPlatformTools tools, final IFwTFMTools fwTools,
                                                   final IDataProvider dataProvider,
                                                   final GekkoGenericFwTFMAcquisitionInformationGenerator<?> acquisitionInformationGenerator,
                                                   final W writer, final IHardwareEpromManager hardwareEpromManager) {
        this.dataProvider = dataProvider;
        this.acquisitionInformationGenerator = acquisitionInformationGenerator;
        this.writer = writer;
        this.hardwareEpromManager = hardwareEpromManager;
    }

    /**
     * This static helper lets subclasses build the mapper before calling this constructor, since
     * the writer they pass in needs that mapper.
     */
    protected static BufferMapperSupport createBufferMapperSupport(final File settingsGroupCsv, final File settingsCsv) {
        return new BufferMapperSupport(settingsGroupCsv, settingsCsv);
    }

    /**
     * The subclass decides how the data's pulse voltage reaches the setter. The Salamander tools,
     * for example, pass it on unchanged.
     */
    protected abstract <T extends IChunkDigitizationPASetter> void initializePulseVoltage(T setter, IFullSettingsDataGeneric data);

    protected abstract <T extends IChunkDigitizationPASetter> void initializePulseWidth(T setter, IFullSettingsDataGeneric data);

    /**
     * Writes the pulse, the PA gain table of the EPROM (read first if needed) and the acquisition
     * information, then sends the settings to the device.
     * @return false if the EPROM or the device fails
     */
    public boolean updateSettings(final IFullSettingsDataGeneric data) {
        // Pulse values are written before the EPROM check. If that check fails, they stay in the
        // buffers and go out with the next successful call.
        this.initializePulseVoltage(this.writer.getChunkDigitizationPASetter(), data);
        this.initializePulseWidth(this.writer.getChunkDigitizationPASetter(), data);
        // Because of short-circuit evaluation, read() is only tried when the tables have not been
        // read yet. A failed read returns false before anything is sent.
        if (!this.hardwareEpromManager.hasBeenRead() && !this.hardwareEpromManager.read()) {
            return false;
        }
        // This needs the tables read above, and it fills the PA gain entries through the
        // calibration setter.
        this.hardwareEpromManager.linearizePaAnalogicGain(this.writer.getChunkCalibrationPASetter());
        this.acquisitionInformationGenerator.generate(this.writer.getBufferMapperSupport());
        // The result is the device's answer for the combined send of the ACQ and FTP buffers.
        return this.writer.write(this.dataProvider);
    }
}
