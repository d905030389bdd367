package fr.m2m.hal.fw.properties;

/**
 * Properties of a TFM firmware.
 */
public interface IGekkoFwTFMProperties {
    int getFrameVersion();
}
