/*
 * STAND-IN for the device and its native driver: not the instrument. It keeps EEPROMs in memory
 * (65536 bytes per identifier, 0xFF until written), a copy of the last settings sent, a session
 * and the acquisition flags. Every other call returns false or 0.
 */
package fr.m2m.hal.platform.portable.lowlevel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StandInDataProvider implements IDataProvider {
    private static final int EEPROM_SIZE = 65536;

    private final int version;
    private final int timestamp;
    private final Map<Integer, byte[]> eeproms = new HashMap<>();
    private boolean sessionOpened;
    private boolean acquisitionStarted;
    private boolean acquisitionPaused;
    private ByteBuffer settingsACQ;
    private ByteBuffer settingsFTP;

    /**
     * @param version the firmware version that the device reports
     * @param timestamp the firmware timestamp that the device reports
     */
    public StandInDataProvider(final int version, final int timestamp) {
        this.version = version;
        this.timestamp = timestamp;
    }

    /** @return a copy of the ACQ bytes of the last updateSettings, little-endian; null before */
    public ByteBuffer getSettingsACQ() {
        return this.settingsACQ;
    }

    /** @return a copy of the FTP bytes of the last updateSettings, little-endian; null before */
    public ByteBuffer getSettingsFTP() {
        return this.settingsFTP;
    }

    private byte[] eeprom(final int identifier) {
        byte[] eeprom = this.eeproms.get(identifier);
        if (eeprom == null) {
            eeprom = new byte[EEPROM_SIZE];
            Arrays.fill(eeprom, (byte) 0xFF);
            this.eeproms.put(identifier, eeprom);
        }
        return eeprom;
    }

    private static boolean inRange(final ByteBuffer buffer, final int offset, final int length) {
        return offset >= 0 && length >= 0 && offset + length <= EEPROM_SIZE && length <= buffer.capacity();
    }

    // Absolute get and put: the buffer's position does not move, as with the native driver.
    @Override
    public boolean writeEprom(final int identifier, final ByteBuffer buffer, final int offset, final int length) {
        if (!inRange(buffer, offset, length)) {
            return false;
        }
        final byte[] eeprom = this.eeprom(identifier);
        for (int idx = 0; idx < length; ++idx) {
            eeprom[offset + idx] = buffer.get(idx);
        }
        return true;
    }

    @Override
    public boolean readEprom(final int identifier, final ByteBuffer buffer, final int offset, final int length) {
        if (!inRange(buffer, offset, length)) {
            return false;
        }
        final byte[] eeprom = this.eeprom(identifier);
        for (int idx = 0; idx < length; ++idx) {
            buffer.put(idx, eeprom[offset + idx]);
        }
        return true;
    }

    @Override
    public boolean updateSettings(final ByteBuffer bufferACQ, final int offsetACQ, final int lengthACQ, final ByteBuffer bufferFTP, final int offsetFTP, final int lengthFTP) {
        this.settingsACQ = copy(bufferACQ, offsetACQ, lengthACQ);
        this.settingsFTP = copy(bufferFTP, offsetFTP, lengthFTP);
        return true;
    }

    private static ByteBuffer copy(final ByteBuffer buffer, final int offset, final int length) {
        final byte[] bytes = new byte[length];
        for (int idx = 0; idx < length; ++idx) {
            bytes[idx] = buffer.get(offset + idx);
        }
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public EDPCSessionError openSession(final int jvmPid, final int slot, final boolean force) {
        if (this.sessionOpened && !force) {
            return EDPCSessionError.ALREADY_OPENED;
        }
        this.sessionOpened = true;
        return EDPCSessionError.NO_ERROR;
    }

    @Override
    public boolean isSessionOpened() {
        return this.sessionOpened;
    }

    @Override
    public boolean closeSession() {
        this.sessionOpened = false;
        return true;
    }

    @Override
    public boolean startAcquisition() {
        this.acquisitionStarted = true;
        return true;
    }

    @Override
    public boolean stopAcquisition() {
        this.acquisitionStarted = false;
        return true;
    }

    @Override
    public boolean isAcquisitionStarted() {
        return this.acquisitionStarted;
    }

    @Override
    public boolean setAcquisitionPause(final boolean pause) {
        this.acquisitionPaused = pause;
        return true;
    }

    @Override
    public boolean isAcquisitionPaused() {
        return this.acquisitionPaused;
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public int getTimestamp() {
        return this.timestamp;
    }

    @Override
    public boolean triggerAcquisition() { return false; }
    @Override
    public int timerAcquisition() { return 0; }
    @Override
    public boolean resetStorageManager() { return false; }
    @Override
    public boolean getCoderValues(final ByteBuffer buffer) { return false; }
    @Override
    public boolean setCoderValues(final ByteBuffer buffer, final int flagCoder) { return false; }
    @Override
    public boolean beginStream(final ByteBuffer buffer) { return false; }
    @Override
    public boolean endStream() { return false; }
    @Override
    public int updateStream(final int consumed) { return 0; }
    @Override
    public int checkStream() { return 0; }
    @Override
    public int getFlashTimestamp(final int slot) { return 0; }
    @Override
    public int getFlashVersion(final int slot) { return 0; }
    @Override
    public int getTemperature() { return 0; }
    @Override
    public int getVccint() { return 0; }
    @Override
    public int getVccaux() { return 0; }
    @Override
    public boolean resetCoder(final int resetMask) { return false; }
    @Override
    public boolean setAcquisitionPauseResumeFromCoderEnable(final boolean enable) { return false; }
    @Override
    public boolean startStopCoder(final boolean startStop) { return false; }
    @Override
    public boolean startStopTimer(final boolean startStop) { return false; }
    @Override
    public boolean monitorStream(final FloatBuffer buffer) { return false; }
    @Override
    public boolean incrementCoder(final int id, final int value) { return false; }
    @Override
    public boolean decrementCoder(final int id, final int value) { return false; }
    @Override
    public boolean K7Reset() { return false; }
    @Override
    public boolean K7Configure() { return false; }
    @Override
    public boolean K7Initialize() { return false; }
    @Override
    public boolean isK7Ready() { return false; }
    @Override
    public int getK7Version() { return 0; }
    @Override
    public int getK7Timestamp() { return 0; }
    @Override
    public int getK7Temperature() { return 0; }
    @Override
    public int getK7Vccint() { return 0; }
    @Override
    public int getK7Vccaux() { return 0; }
    @Override
    public int getK7Vccbram() { return 0; }
}
