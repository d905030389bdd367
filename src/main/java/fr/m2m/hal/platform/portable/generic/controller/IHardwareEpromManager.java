package fr.m2m.hal.platform.portable.generic.controller;

import fr.m2m.hal.platform.portable.generic.fw.generic.settings.setters.interfaces.IChunkCalibrationPASetter;

/**
 * Reads the calibration tables of the EPROMs and corrects the gains with them.
 */
public interface IHardwareEpromManager {
    /**
     * @return {corrected analogic gain, numeric gain}, in cacheResult when it is given
     */
    double[] linearizeConvAnalogicGain(int channelIdx, double analogicGain, double[] cacheResult);

    void linearizePaAnalogicGain(IChunkCalibrationPASetter setter);

    boolean read();

    boolean hasBeenRead();
}
