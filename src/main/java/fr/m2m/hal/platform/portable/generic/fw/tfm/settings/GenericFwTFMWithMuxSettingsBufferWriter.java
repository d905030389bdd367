/*
 * Groups one buffer mapper with the digitization setter and the calibration setter built on it, so
 * all three write into the same buffers. The constructor already writes the PA type (MUX) and the
 * two channel counts. Other code then fills the rest through the getters, and write sends both
 * settings groups to the device in one call.
 */
package fr.m2m.hal.platform.portable.generic.fw.tfm.settings;

import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.BufferMapperSupport;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.Tools;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.implementations.ChunkCalibrationPASetter;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.implementations.ChunkDigitizationPASetter;
import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;

import java.nio.ByteBuffer;

/**
 * Holds the settings buffers of a TFM firmware with a muxed PA front end, and sends them to the
 * device.
 */
public class GenericFwTFMWithMuxSettingsBufferWriter {
    /**
     * This mapper is shared: both setters write through it, and write reads from it.
     */
    private final BufferMapperSupport bufferMapperSupport;
    private final ChunkDigitizationPASetter chunkDigitizationPASetter;
    private final ChunkCalibrationPASetter chunkCalibrationPASetter;

    public GenericFwTFMWithMuxSettingsBufferWriter(final BufferMapperSupport support, final IGekkoFwTFMProperties fwProperties,
                                                   final int countOfMUXPAChannelReceptionMax, final int countOfPAChannelMax,
                                                   final IPlatformProperties platformProperties) {
        this.bufferMapperSupport = support;
        // Building this setter stores gl_pa_type = 1 (MUX) right away.
        this.chunkDigitizationPASetter = new ChunkDigitizationPASetter(support, Tools.EPAType.MUX);
        this.chunkCalibrationPASetter = new ChunkCalibrationPASetter(support);
        // Both counts must fit their fields' entry size, or their high bits are lost.
        support.setUnsignedValue("gl_count_of_mux_pa_channel_reception", 0, countOfMUXPAChannelReceptionMax);
        support.setUnsignedValue("gl_count_of_pa_channel", 0, countOfPAChannelMax);
    }

    public BufferMapperSupport getBufferMapperSupport() {
        return this.bufferMapperSupport;
    }

    public ChunkDigitizationPASetter getChunkDigitizationPASetter() {
        return this.chunkDigitizationPASetter;
    }

    public ChunkCalibrationPASetter getChunkCalibrationPASetter() {
        return this.chunkCalibrationPASetter;
    }

    /**
     * Sends the whole ACQ and FTP buffers.
     */
    public boolean write(final IDataProvider dataProvider) {
        final ByteBuffer acq = this.bufferMapperSupport.getBuffer("ACQ");
        final ByteBuffer ftp = this.bufferMapperSupport.getBuffer("FTP");
        // Each buffer is sent from index 0 for its full capacity, so the bytes that no field wrote
        // go out as zeros. The groups file must define groups named "ACQ" and "FTP".
        return dataProvider.updateSettings(acq, 0, acq.capacity(), ftp, 0, ftp.capacity());
    }
}
