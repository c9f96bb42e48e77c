package kr.co.lanratra.tools.protobuf.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import org.junit.Test;

/** J42: the crash report's messages load and round-trip through their wire form. */
public class TombstoneTest {

    @Test
    public void tombstoneRoundTrips() throws Exception {
        Tombstone sent = Tombstone.newBuilder().setPid(12).setTid(13).setProcessName("com.zalmera.onehrdev")
                .setSignalInfo(SignalInfo.newBuilder().setSignalNumber(11).setSignalName("SIGSEGV").setErrorCode(1L))
                .addThreads(ThreadInfo.newBuilder().setTid(13).setThreadDetail(Thread_Detail.newBuilder().setTid(13)
                        .addRegisters(RegisterInfo.newBuilder().setName("x0").setValue(5L))
                        .addStackTrace(StackFrame.newBuilder().setPc(0x1234L).setLibraryName("libc.so").setFileHash("ab"))))
                .addMemoryMapping(MemoryMapping.newBuilder().setStartAddress(1L).setSize(0L).setFilePath("/system/lib/libc.so"))
                .build();

        Tombstone read = Tombstone.parseFrom(new ByteArrayInputStream(sent.toByteArray()));

        assertEquals(sent, read);
        assertEquals("SIGSEGV", read.getSignalInfo().getSignalName());
        StackFrame frame = read.getThreads(0).getThreadDetail().getStackTrace(0);
        assertTrue(frame.hasFileHash());
        assertFalse(StackFrame.newBuilder().build().hasFileHash());
        assertTrue(read.getMemoryMapping(0).hasSize());
        assertEquals(8, TombstoneOuterClass.getDescriptor().getMessageTypes().size());
    }
}
