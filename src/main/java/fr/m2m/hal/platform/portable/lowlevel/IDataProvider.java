package fr.m2m.hal.platform.portable.lowlevel;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Low-level access to the device: session, acquisition, coders, streams, settings, EPROMs and
 * the K7 FPGA. The platform hands in the implementation.
 */
public interface IDataProvider {

    enum EDPCSessionError {
        NO_ERROR,
        ALREADY_OPENED
    }

    EDPCSessionError openSession(int jvmPid, int slot, boolean force);

    boolean isSessionOpened();

    boolean closeSession();

    boolean startAcquisition();

    boolean triggerAcquisition();

    boolean stopAcquisition();

    int timerAcquisition();

    boolean resetStorageManager();

    boolean getCoderValues(ByteBuffer buffer);

    boolean setCoderValues(ByteBuffer buffer, int flagCoder);

    boolean updateSettings(ByteBuffer bufferACQ, int offsetACQ, int lengthACQ, ByteBuffer bufferFTP, int offsetFTP, int lengthFTP);

    boolean beginStream(ByteBuffer buffer);

    boolean endStream();

    int updateStream(int consumed);

    int checkStream();

    int getVersion();

    int getTimestamp();

    int getFlashTimestamp(int slot);

    int getFlashVersion(int slot);

    int getTemperature();

    int getVccint();

    int getVccaux();

    boolean resetCoder(int resetMask);

    boolean isAcquisitionPaused();

    boolean setAcquisitionPause(boolean pause);

    boolean setAcquisitionPauseResumeFromCoderEnable(boolean enable);

    boolean startStopCoder(boolean startStop);

    boolean startStopTimer(boolean startStop);

    /**
     * Writes length bytes of the buffer, from its index 0, at the EPROM address offset.
     */
    boolean writeEprom(int identifier, ByteBuffer buffer, int offset, int length);

    /**
     * Reads length bytes from the EPROM address offset into the buffer, from its index 0.
     */
    boolean readEprom(int identifier, ByteBuffer buffer, int offset, int length);

    boolean monitorStream(FloatBuffer buffer);

    boolean incrementCoder(int id, int value);

    boolean decrementCoder(int id, int value);

    boolean isAcquisitionStarted();

    boolean K7Reset();

    boolean K7Configure();

    boolean K7Initialize();

    boolean isK7Ready();

    int getK7Version();

    int getK7Timestamp();

    int getK7Temperature();

    int getK7Vccint();

    int getK7Vccaux();

    int getK7Vccbram();
}
