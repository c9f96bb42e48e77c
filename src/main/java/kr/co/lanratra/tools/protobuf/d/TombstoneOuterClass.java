package kr.co.lanratra.tools.protobuf.d;

import d.a.c.j0;
import d.a.c.q;
import d.a.c.v;
import d.a.c.x;

public final class TombstoneOuterClass {

    public static q.h_2 defaultInstance;

    static {
        defaultInstance = q.h_2
                .B(new String[]{""}, new q.h_2[]{});
    }

    public static q.h_2 getDescriptor() {
        return defaultInstance;
    }

    public static final q.b_2 signalDescriptor = (q.b_2) getDescriptor().w().get(0);

    public static final j0.f_2 signalAccessorTable = new j0.f_2(
            signalDescriptor,
            new String[]{"SignalNumber", "SignalName", "ErrorCode", "ErrorDescription"});

    public static final q.b_2 memoryMapDescriptor = (q.b_2) getDescriptor().w().get(1);

    public static final j0.f_2 memoryMapAccessorTable = new j0.f_2(
            memoryMapDescriptor,
            new String[]{"Start", "End", "Size", "Permissions", "Offset", "Inode", "DevMajor", "FileName", "FileHash", "Offset", "Inode", "DevMajor", "FileHash"});

    public static final q.b_2 memoryMappingDescriptor = (q.b_2) getDescriptor().w().get(2);

    public static final j0.f_2 memoryMappingAccessorTable = new j0.f_2(
            memoryMappingDescriptor,
            new String[]{"StartAddress", "EndAddress", "Size", "Permissions", "Shared", "Offset", "FilePath", "Size", "Shared", "Offset"});

    public static final q.b_2 nameValueDescriptor = (q.b_2) getDescriptor().w().get(3);

    public static final j0.f_2 nameValueAccessorTable = new j0.f_2(
            nameValueDescriptor,
            new String[]{"Name", "Value"});

    public static final q.b_2 stackFrameDescriptor = (q.b_2) getDescriptor().w().get(4);

    public static final j0.f_2 stackFrameAccessorTable = new j0.f_2(
            stackFrameDescriptor,
            new String[]{"Address", "", "", "FunctionName", "Offset", "LibraryName", "FileHash", "FileHash"});

    public static final q.b_2 threadDescriptor = (q.b_2) getDescriptor().w().get(5);

    public static final j0.f_2 threadAccessorTable = new j0.f_2(
            threadDescriptor,
            new String[]{"", "ThreadName", "Registers", "StackTrace"});

    public static final q.b_2 threadDetailDescriptor = (q.b_2) getDescriptor().w().get(6);

    public static final j0.f_2 threadDetailAccessorTable = new j0.f_2(
            threadDetailDescriptor,
            new String[]{"", "ThreadDetail"});

    public static final q.b_2 tombstoneDescriptor = (q.b_2) getDescriptor().w().get(7);

    public static final j0.f_2 tombstoneAccessorTable = new j0.f_2(
            tombstoneDescriptor,
            new String[]{"Separate", "BuildIdentifier", "Revision", "Time", "Pid", "", "Ppid", "ProcessName", "SignalInfo", "AbortMessage", "Threads", "MemoryMapping"});

    public static void registerAllExtensions(v extensionRegistry) {
        registerAllExtensions((x) extensionRegistry);
    }

    public static void registerAllExtensions(x extensionRegistry) {
    }
}
