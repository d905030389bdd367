/*
 * Provides a Salamander TFM support variant that matches its parent in every respect except the
 * final constructor argument, which it always sets to true.
 */
package fr.m2m.hal.platform.portable.salamander.fw.tfmhr;

import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.portable.generic.ISettingsAjuster;
import fr.m2m.hal.platform.portable.generic.controller.IHardwareEpromManager;
import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;
import fr.m2m.hal.platform.portable.salamander.fw.tfm.SalamanderFwTFMSupport;

import java.io.File;

public class SalamanderFwTFMHRSupport extends SalamanderFwTFMSupport {

    public SalamanderFwTFMHRSupport(File fwRoot, ISettingsAjuster settingsAjuster, IDataProvider dataProvider, IPlatformProperties platformProperties, boolean useEmulation, IHardwareEpromManager hardwareEpromManager) {
        // All arguments pass through unchanged except the last, which is fixed to true.
        super(fwRoot, settingsAjuster, dataProvider, platformProperties, useEmulation, hardwareEpromManager, true);
    }
}
