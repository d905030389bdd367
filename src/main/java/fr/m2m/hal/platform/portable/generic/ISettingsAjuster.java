package fr.m2m.hal.platform.portable.generic;

/**
 * Settings ajuster of the platform, handed in by the caller.
 */
public interface ISettingsAjuster {
}
