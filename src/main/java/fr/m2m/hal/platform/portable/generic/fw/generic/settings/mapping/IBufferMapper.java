package fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping;

/**
 * Writes the firmware settings fields, by name, into the settings buffers.
 */
public interface IBufferMapper {
    /**
     * Writes the low bytes of value into entry index of the field name.
     */
    void setUnsignedValue(String name, int index, int value);

    /**
     * @return the count of entries of the field name
     */
    int getCount(String name);
}
