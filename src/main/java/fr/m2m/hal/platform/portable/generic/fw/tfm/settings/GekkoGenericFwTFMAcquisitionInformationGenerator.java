/*
 * Writes the acquisition information of a TFM frame into the settings buffers. It stores the frame
 * version taken from the firmware properties and a 0/1 HR flag, each as entry 0 of its field. Only
 * the firmware properties and the HR flag are kept from the constructor.
 */
package fr.m2m.hal.platform.portable.generic.fw.tfm.settings;

import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping.IBufferMapper;

/**
 * Writes the acquisition information of a TFM frame: its version and the HR flag.
 */
public class GekkoGenericFwTFMAcquisitionInformationGenerator<P extends IGekkoFwTFMProperties> {
    private final P fwProperties;
    private final boolean hr;

    public GekkoGenericFwTFMAcquisitionInformationGenerator(final IPlatformProperties platformProperties, final P fwProperties,
                                                            final IPlatformTools tools, final boolean hr) {
        this.fwProperties = fwProperties;
        this.hr = hr;
    }

    public void generate(final IBufferMapper bufferMapper) {
        bufferMapper.setUnsignedValue("frame_version", 0, this.fwProperties.getFrameVersion());
        // The boolean becomes 1 or 0, the same encoding used for the other flags.
        bufferMapper.setUnsignedValue("tfm_hr", 0, this.hr ? 1 : 0);
    }
}
