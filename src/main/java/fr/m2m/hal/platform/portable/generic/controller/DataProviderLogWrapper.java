/*
 * Forwards every IDataProvider call to a wrapped provider with the same arguments and returns its
 * result unchanged. Most control, coder, EPROM, monitoring and K7 calls first write a line through
 * LogSettings.printLn, so the log records the order in which the provider is driven. openSession
 * is the only call that also logs its arguments. The stream calls, the flash-slot queries,
 * timerAcquisition, isSessionOpened and isAcquisitionPaused are forwarded without logging. The
 * wrapper keeps no state of its own, so session lifetime and any required call order are those of
 * the wrapped provider.
 */
package fr.m2m.hal.platform.portable.generic.controller;

import fr.cea.impact.core.LogSettings;
import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Logs all the data provider use.
 *
 */
public class DataProviderLogWrapper implements IDataProvider {
    /**
     * The provider that receives every call; all session and acquisition state lives behind it.
     */
    private final IDataProvider dp;

    /**
     * Ctor.
     * @param dataProvider
     */
    public DataProviderLogWrapper(final IDataProvider dataProvider) {
        // The argument is stored without a null check, so a null provider only fails, with a
        // NullPointerException, at the first forwarded call.
        this.dp = dataProvider;
    }

    @Override
    public EDPCSessionError openSession(final int jvmPid, final int slot, final boolean force) {
        // Logging the pid, slot and force flag ties later log lines to the session they belong to;
        // the delegate's error value is returned as-is.
        LogSettings.printLn("jvmPid=" + jvmPid + ", slot=" + slot + ", force=" + force);
        return this.dp.openSession(jvmPid, slot, force);
    }

    /**
     * Not logged, although closeSession is.
     */
    @Override
    public boolean isSessionOpened() {
        return this.dp.isSessionOpened();
    }

    @Override
    public boolean closeSession() {
        // printLn is called with no text, so what the line contains is up to LogSettings; it runs
        // before the delegate, so the line is written even if the delegate then throws.
        LogSettings.printLn();
        return this.dp.closeSession();
    }

    @Override
    public boolean startAcquisition() {
        LogSettings.printLn();
        return this.dp.startAcquisition();
    }

    @Override
    public boolean triggerAcquisition() {
        LogSettings.printLn();
        return this.dp.triggerAcquisition();
    }

    @Override
    public boolean stopAcquisition() {
        LogSettings.printLn();
        return this.dp.stopAcquisition();
    }

    /**
     * Not logged, unlike the start, trigger and stop calls above it.
     */
    @Override
    public int timerAcquisition() {
        return this.dp.timerAcquisition();
    }

    @Override
    public boolean resetStorageManager() {
        LogSettings.printLn();
        return this.dp.resetStorageManager();
    }

    /**
     * The buffer is handed on as given; the wrapper neither reads it nor moves its position.
     */
    @Override
    public boolean getCoderValues(final ByteBuffer buffer) {
        LogSettings.printLn();
        return this.dp.getCoderValues(buffer);
    }

    @Override
    public boolean setCoderValues(final ByteBuffer buffer, final int flagCoder) {
        LogSettings.printLn();
        return this.dp.setCoderValues(buffer, flagCoder);
    }

    @Override
    public boolean updateSettings(final ByteBuffer bufferACQ, final int offsetACQ, final int lengthACQ, final ByteBuffer bufferFTP, final int offsetFTP, final int lengthFTP) {
        LogSettings.printLn();
        // Both buffer, offset and length triples reach the delegate in the same order, the ACQ
        // triple before the FTP triple.
        return this.dp.updateSettings(bufferACQ, offsetACQ, lengthACQ, bufferFTP, offsetFTP, lengthFTP);
    }

    /**
     * None of the five stream calls (begin, end, update, check, monitor) is logged; their return
     * values come straight from the delegate.
     */
    @Override
    public boolean beginStream(final ByteBuffer buffer) {
        return this.dp.beginStream(buffer);
    }

    @Override
    public boolean endStream() {
        return this.dp.endStream();
    }

    @Override
    public int updateStream(final int consumed) {
        // The consumed count is passed through; the delegate's int result is returned without
        // interpretation.
        return this.dp.updateStream(consumed);
    }

    @Override
    public int checkStream() {
        return this.dp.checkStream();
    }

    @Override
    public int getVersion() {
        LogSettings.printLn();
        return this.dp.getVersion();
    }

    @Override
    public int getTimestamp() {
        LogSettings.printLn();
        return this.dp.getTimestamp();
    }

    /**
     * Both flash queries take a slot and are forwarded without a log line, unlike getVersion and
     * getTimestamp.
     */
    @Override
    public int getFlashTimestamp(final int slot) {
        return this.dp.getFlashTimestamp(slot);
    }

    @Override
    public int getFlashVersion(final int slot) {
        return this.dp.getFlashVersion(slot);
    }

    @Override
    public int getTemperature() {
        LogSettings.printLn();
        return this.dp.getTemperature();
    }

    @Override
    public int getVccint() {
        LogSettings.printLn();
        return this.dp.getVccint();
    }

    @Override
    public int getVccaux() {
        LogSettings.printLn();
        return this.dp.getVccaux();
    }

    @Override
    public boolean resetCoder(final int resetMask) {
        LogSettings.printLn();
        return this.dp.resetCoder(resetMask);
    }

    /**
     * The pause query is not logged, while setAcquisitionPause and isAcquisitionStarted are.
     */
    @Override
    public boolean isAcquisitionPaused() {
        return this.dp.isAcquisitionPaused();
    }

    @Override
    public boolean setAcquisitionPause(final boolean pause) {
        LogSettings.printLn();
        return this.dp.setAcquisitionPause(pause);
    }

    @Override
    public boolean setAcquisitionPauseResumeFromCoderEnable(final boolean enable) {
        LogSettings.printLn();
        return this.dp.setAcquisitionPauseResumeFromCoderEnable(enable);
    }

    @Override
    public boolean startStopCoder(final boolean startStop) {
        LogSettings.printLn();
        return this.dp.startStopCoder(startStop);
    }

    @Override
    public boolean startStopTimer(final boolean startStop) {
        LogSettings.printLn();
        return this.dp.startStopTimer(startStop);
    }

    /**
     * writeEprom and readEprom pass identifier, buffer, offset and length unchanged to the
     * delegate.
     */
    @Override
    public boolean writeEprom(final int identifier, final ByteBuffer buffer, final int offset, final int length) {
        LogSettings.printLn();
        return this.dp.writeEprom(identifier, buffer, offset, length);
    }

    @Override
    public boolean readEprom(final int identifier, final ByteBuffer buffer, final int offset, final int length) {
        LogSettings.printLn();
        return this.dp.readEprom(identifier, buffer, offset, length);
    }

    @Override
    public boolean monitorStream(final FloatBuffer buffer) {
        return this.dp.monitorStream(buffer);
    }

    @Override
    public boolean incrementCoder(final int id, final int value) {
        LogSettings.printLn();
        return this.dp.incrementCoder(id, value);
    }

    @Override
    public boolean decrementCoder(final int id, final int value) {
        LogSettings.printLn();
        return this.dp.decrementCoder(id, value);
    }

    @Override
    public boolean isAcquisitionStarted() {
        LogSettings.printLn();
        return this.dp.isAcquisitionStarted();
    }

    /**
     * Every call from here to the end of the class logs before forwarding.
     */
    @Override
    public boolean K7Reset() {
        LogSettings.printLn();
        return this.dp.K7Reset();
    }

    @Override
    public boolean K7Configure() {
        LogSettings.printLn();
        return this.dp.K7Configure();
    }


    @Override
    public boolean K7Initialize() {
        LogSettings.printLn();
        return this.dp.K7Initialize();
    }

    @Override
    public boolean isK7Ready() {
        LogSettings.printLn();
        return this.dp.isK7Ready();
    }

    @Override
    public int getK7Version() {
        LogSettings.printLn();
        return this.dp.getK7Version();
    }

    @Override
    public int getK7Timestamp() {
        LogSettings.printLn();
        return this.dp.getK7Timestamp();
    }

    @Override
    public int getK7Temperature() {
        LogSettings.printLn();
        return this.dp.getK7Temperature();
    }

    @Override
    public int getK7Vccint() {
        LogSettings.printLn();
        return this.dp.getK7Vccint();
    }

    @Override
    public int getK7Vccaux() {
        LogSettings.printLn();
        return this.dp.getK7Vccaux();
    }

    @Override
    public int getK7Vccbram() {
        LogSettings.printLn();
        return this.dp.getK7Vccbram();
    }

}
