/*
 * Builds the Salamander TFM firmware settings generator on top of the generic multiplexed TFM
 * generator. The public constructor creates the Salamander TFM tools from the firmware properties
 * and platform tools, then chains to the private constructor. The private constructor assembles
 * the superclass collaborators: an acquisition information generator that receives the hr flag,
 * and a buffer writer built from the two CSV files and the platform channel limits. The two
 * overrides replace the inherited pulse voltage and pulse width initialization with PA-only
 * helpers.
 */
package fr.m2m.hal.platform.portable.salamander.fw.tfm.settings;

import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.platform.portable.generic.ISettingsAjuster;
import fr.m2m.hal.platform.portable.generic.controller.IHardwareEpromManager;
import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkDigitizationPASetter;
import fr.m2m.hal.platform.portable.generic.fw.tfm.settings.GekkoGenericFwTFMAcquisitionInformationGenerator;
import fr.m2m.hal.platform.portable.generic.fw.tfm.settings.GenericFwTFMWithMuxSettingsBufferWriter;
import fr.m2m.hal.platform.portable.generic.fw.tfm.settings.GenericFwTFMWithMuxSettingsGenerator;
import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;
import fr.m2m.hal.platform.portable.salamander.fw.SalamanderFwGenericSettingsGeneratorTools;
import fr.m2m.hal.platform.portable.salamander.fw.tfm.tools.SalamanderFwTFMTools;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

import java.io.File;

public class SalamanderFwTFMSettingsGenerator extends GenericFwTFMWithMuxSettingsGenerator<GenericFwTFMWithMuxSettingsBufferWriter> {

    /***
     * Instantiates a new firmware settings generator object.
     */
    public SalamanderFwTFMSettingsGenerator(IGekkoFwTFMProperties fwProperties, File settingsGroupCsv,
                                            File settingsCsv, ISettingsAjuster settingsAjuster, IPlatformTools tools, IDataProvider dataProvider,
                                            final IPlatformProperties platformProperties, final IHardwareEpromManager hardwareEpromManager, boolean hr) {
        // A constructor cannot declare locals before its super call, so the tools object is
        // created in the argument list of this chained call and reaches the superclass as a ready
        // parameter.
        this(fwProperties, settingsGroupCsv, settingsCsv, settingsAjuster, tools,
                new SalamanderFwTFMTools(fwProperties, tools), dataProvider,
                platformProperties, hardwareEpromManager, hr);
    }

    private SalamanderFwTFMSettingsGenerator(IGekkoFwTFMProperties fwProperties, File settingsGroupCsv,
                                             File settingsCsv, ISettingsAjuster settingsAjuster, IPlatformTools tools,
                                             IFwTFMTools fwTools, IDataProvider dataProvider, IPlatformProperties platformProperties, IHardwareEpromManager hardwareEpromManager, boolean hr) {
        // The hr flag goes only to the acquisition information generator. The buffer writer is
        // sized by the platform's maximum MUX PA reception channel count and maximum PA channel
        // count, and its mapper comes from the settings group CSV and the settings CSV, in that
        // order.
        super(platformProperties, fwProperties, settingsAjuster, tools, fwTools,
                dataProvider, new GekkoGenericFwTFMAcquisitionInformationGenerator<IGekkoFwTFMProperties>(platformProperties, fwProperties, tools, hr),
                new GenericFwTFMWithMuxSettingsBufferWriter(
                        createBufferMapperSupport(settingsGroupCsv,
                                settingsCsv), fwProperties,
                        platformProperties.getCountOfMUXPAChannelReceptionMax(),
                        platformProperties.getCountOfPAChannelMax(), platformProperties), hardwareEpromManager);
    }

    @Override
    protected <T extends IChunkDigitizationPASetter> void initializePulseVoltage(
            T setter, IFullSettingsDataGeneric data) {
        // Pulse voltage is taken from the data only through the PA-only helper, so this subclass
        // sets no other voltage path.
        SalamanderFwGenericSettingsGeneratorTools.initializePulseVoltagePAOnly(setter, data);
    }

    @Override
    protected <T extends IChunkDigitizationPASetter> void initializePulseWidth(T setter,
                                                                               IFullSettingsDataGeneric data) {
        // Pulse width follows the same PA-only rule as pulse voltage above.
        SalamanderFwGenericSettingsGeneratorTools.initializePulseWidthPAOnly(setter, data);
    }
}
