package fr.m2m.hal.platform;

/**
 * Properties of the platform, handed in by the caller.
 */
public interface IPlatformProperties {
    int getCountOfMUXPAChannelReceptionMax();

    int getCountOfPAChannelMax();

    IPlatformTools getPlatformTools();
}
