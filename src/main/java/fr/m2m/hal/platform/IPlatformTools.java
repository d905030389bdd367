package fr.m2m.hal.platform;

/**
 * Tools of the platform, handed in by the caller.
 */
public interface IPlatformTools {
}
