/*
 * Checks that DataProviderLogWrapper hands its calls on to the provider it wraps. Bytes written
 * through the wrapper at an EPROM address come back when read through it, and session state is
 * kept by the wrapped provider.
 */
package fr.m2m.hal.platform.portable.generic.controller;

import fr.m2m.hal.platform.portable.lowlevel.IDataProvider;
import fr.m2m.hal.platform.portable.lowlevel.StandInDataProvider;
import org.junit.Test;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class DataProviderLogWrapperTest {

    @Test
    public void forwardsEveryCallToTheWrappedProvider() {
        final IDataProvider wrapper = new DataProviderLogWrapper(new StandInDataProvider(1, 2));
        wrapper.writeEprom(3, ByteBuffer.wrap(new byte[] {7, 8, 9}), 0x40, 3);
        final ByteBuffer read = ByteBuffer.allocate(3);
        wrapper.readEprom(3, read, 0x40, 3);
        // readEprom fills the buffer from index 0, so the whole backing array equals the three
        // bytes written.
        assertArrayEquals(new byte[] {7, 8, 9}, read.array());

        assertEquals(IDataProvider.EDPCSessionError.NO_ERROR, wrapper.openSession(1, 0, false));
        // The second open on the same provider finds the session already open.
        assertEquals(IDataProvider.EDPCSessionError.ALREADY_OPENED, wrapper.openSession(1, 0, false));
    }
}
