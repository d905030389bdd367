/*
 * Turns two CSV description files into named byte buffers and lets callers write firmware fields
 * into them by name. The constructor reads the groups file first and allocates one direct
 * little-endian buffer per group, then reads the settings file and binds each field to its group's
 * buffer. After that, setUnsignedValue writes into those buffers in place, and getBuffer hands a
 * whole buffer to whoever sends it to the device. Fields in the same group share one buffer, so
 * their writes land side by side in the same bytes.
 */
package fr.m2m.hal.platform.portable.generic.fw.generic.settings.mapping;

import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.exceptions.HALInvalidValueException;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings buffers described by two ';'-separated files, each with one header line.
 * The groups file ("name;size") gives one little-endian buffer per group. The settings file
 * ("name;group;offset;size;count") places each field in a group: count entries of size bytes
 * (1, 2 or 4) from byte offset.
 */
public class BufferMapperSupport implements IBufferMapper {
    /**
     * Group name to buffer. It is filled once in the constructor and later read by getBuffer and
     * by every Field.
     */
    private final Map<String, ByteBuffer> buffers = new HashMap<>();
    /**
     * Field name to its placement. A name that appears twice in the settings file keeps only its
     * last row, because put replaces the earlier one.
     */
    private final Map<String, Field> fields = new HashMap<>();

    public BufferMapperSupport(final File settingsGroupCsv, final File settingsCsv) {
        for (final String[] group : readCsv(settingsGroupCsv)) {
            // Direct allocation starts zeroed, so any byte that no field writes is sent as 0.
            this.buffers.put(group[0], ByteBuffer.allocateDirect(Integer.parseInt(group[1])).order(ByteOrder.LITTLE_ENDIAN));
        }
        for (final String[] setting : readCsv(settingsCsv)) {
            // The group column is resolved right away, so the groups file must be loaded before
            // the settings file. Columns are name, group, offset, size and count, in that order.
            this.fields.put(setting[0], new Field(this.buffers.get(setting[1]), Integer.parseInt(setting[2]),
                                                  Integer.parseInt(setting[3]), Integer.parseInt(setting[4])));
        }
    }

    private static List<String[]> readCsv(final File file) {
        final List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException ex) {
            // The IOException is turned into the library's unchecked HALInternalException, so the
            // constructor declares no checked exception.
            throw new HALInternalException("Fail to load settings file \"" + file.getAbsolutePath() + "\" !");
        }
        final List<String[]> rows = new ArrayList<>();
        // The first line is the header.
        for (final String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                // Trimming the line and splitting on semicolons with optional whitespace around
                // them turns "a ; ACQ;4" into {"a", "ACQ", "4"}. Blank lines were already dropped
                // by the check above.
                rows.add(line.trim().split("\\s*;\\s*"));
            }
        }
        return rows;
    }

    @Override
    public void setUnsignedValue(final String name, final int index, final int value) {
        final Field field = this.getField(name);
        // The index must lie in [0, count). For a count of 128, index 127 is the last valid entry
        // and 128 throws.
        if (index < 0 || index >= field.count) {
            throw new HALInvalidValueException(name + "[" + index + "]", value);
        }
        // This is the byte position of entry index. For example, offset 16, size 2 and index 3
        // give 16 + 3 * 2 = 22.
        final int position = field.offset + index * field.size;
        // The absolute put methods leave the buffer's position alone, so writes never disturb the
        // capacity-based send done later.
        switch (field.size) {
            case 1:
                // Only the low 8 bits are kept, so 300 is stored as 44.
                field.buffer.put(position, (byte) value);
                break;
            case 2:
                // The low 16 bits are stored in little-endian order, following the order set on
                // the buffer.
                field.buffer.putShort(position, (short) value);
                break;
            // Every size other than 1 or 2 writes a full 4-byte int.
            default:
                field.buffer.putInt(position, value);
                break;
        }
    }

    @Override
    public int getCount(final String name) {
        return this.getField(name).count;
    }

    public ByteBuffer getBuffer(final String group) {
        // The live buffer is returned, not a copy. It is null for a group name that the groups
        // file does not define.
        return this.buffers.get(group);
    }

    private Field getField(final String name) {
        final Field field = this.fields.get(name);
        // An unknown field name is reported as a HALInvalidValueException instead of a
        // NullPointerException.
        if (field == null) {
            throw new HALInvalidValueException("settings field", name);
        }
        return field;
    }

    /**
     * Holds the placement of one field: the buffer it belongs to, its byte offset, its entry size
     * and its entry count.
     */
    private static class Field {
        private final ByteBuffer buffer;
        private final int offset;
        private final int size;
        private final int count;

        Field(final ByteBuffer buffer, final int offset, final int size, final int count) {
            this.buffer = buffer;
            this.offset = offset;
            this.size = size;
            this.count = count;
        }
    }
}
