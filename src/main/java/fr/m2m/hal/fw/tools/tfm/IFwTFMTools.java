package fr.m2m.hal.fw.tools.tfm;

/**
 * Tools of a TFM firmware.
 */
public interface IFwTFMTools {
}
