package fr.m2m.capture.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Properties read by enum keys: the key is the constant's name, the value is trimmed.
 */
public class PropertiesHelper extends Properties {

    public enum NumericFormat {
        DECIMAL,
        HEXADECIMAL
    }

    public int getInt(final Enum<?> key) {
        return this.getInt(key, NumericFormat.DECIMAL);
    }

    /**
     * HEXADECIMAL values are plain digits without prefix, read as unsigned 32 bits.
     */
    public int getInt(final Enum<?> key, final NumericFormat format) {
        final String value = this.getValue(key);
        return (format == NumericFormat.HEXADECIMAL) ? (int) Long.parseLong(value, 16) : Integer.parseInt(value);
    }

    public double getDouble(final Enum<?> key) {
        return Double.parseDouble(this.getValue(key));
    }

    /**
     * Comma-separated decimal values.
     */
    public List<Integer> getIntList(final Enum<?> key) {
        final List<Integer> values = new ArrayList<>();
        for (final String value : this.getValue(key).split(",")) {
            values.add(Integer.parseInt(value.trim()));
        }
        return values;
    }

    private String getValue(final Enum<?> key) {
        return this.getProperty(key.name()).trim();
    }
}
