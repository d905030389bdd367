package fr.m2m.hal.platform.portable.salamander.fw.tfm.tools;

import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.platform.IPlatformTools;

/**
 * Tools of the Salamander TFM firmware.
 */
public class SalamanderFwTFMTools implements IFwTFMTools {
    public SalamanderFwTFMTools(final IGekkoFwTFMProperties fwProperties, final IPlatformTools tools) {
        // Nothing is computed yet.
    }
}
