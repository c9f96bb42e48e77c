/*
 * Builds a protobuf file descriptor at class load time by parsing the text table SCHEMA, then
 * exposes one message descriptor and one field accessor table per message. The static block turns
 * each schema line into a field, adds a synthetic oneof for each proto3 optional field, and
 * validates the file with FileDescriptor.buildFrom. The static fields below pick messages by their
 * position in SCHEMA, so their indexes and accessor name lists must follow any change to the
 * table. Textual order matters: those fields call getDescriptor() during the same class
 * initialization, after the static block has set it.
 */
package kr.co.lanratra.tools.protobuf.d;

import com.google.protobuf.*;

import com.google.protobuf.GeneratedMessageV3;

public final class TombstoneOuterClass {

    /**
     * Null until the static block finishes, then holds the validated file that every descriptor
     * field below is read from.
     */
    public static Descriptors.FileDescriptor defaultInstance;

    /**
     * The schema of the messages below, one message a line, in the order of their descriptors:
     * each field is "[optional|repeated] type name = number", proto3.
     */
    public static final String[][] SCHEMA = {
        {"SignalInfo", "int32 signal_number = 1", "string signal_name = 2", "uint64 error_code = 3", "string error_description = 4"},
        {"MemoryRange", "uint64 start = 1", "uint64 end = 2", "uint32 size = 3", "uint32 permissions = 4", "optional uint32 offset = 5",
            "optional uint32 inode = 6", "optional uint32 dev_major = 7", "string file_name = 8", "optional string file_hash = 9"},
        {"MemoryMapping", "uint64 start_address = 1", "uint64 end_address = 2", "optional uint64 size = 3", "int32 permissions = 4",
            "optional int32 shared = 5", "optional int32 offset = 6", "string file_path = 7"},
        {"RegisterInfo", "string name = 1", "uint64 value = 2"},
        {"StackFrame", "uint64 address = 1", "uint64 pc = 2", "uint64 sp = 3", "string function_name = 4", "uint32 offset = 5",
            "string library_name = 6", "optional string file_hash = 8"},
        {"Thread_Detail", "uint32 tid = 1", "string thread_name = 2", "repeated RegisterInfo registers = 3", "repeated StackFrame stack_trace = 4"},
        {"ThreadInfo", "uint32 tid = 1", "Thread_Detail thread_detail = 2"},
        {"Tombstone", "int32 separate = 1", "string build_identifier = 2", "string revision = 3", "string time = 4", "int32 pid = 5",
            "int32 tid = 6", "int32 ppid = 7", "string process_name = 9", "SignalInfo signal_info = 10", "string abort_message = 14",
            "repeated ThreadInfo threads = 16", "repeated MemoryMapping memory_mapping = 17"},
    };

    static {
        // Field types that name a message are resolved against this package, so a bare SignalInfo
        // finds the message of that name in this same file.
        DescriptorProtos.FileDescriptorProto.Builder file = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("tombstone.proto").setPackage("kr.co.lanratra.tools.protobuf.d").setSyntax("proto3");
        // Messages are appended in SCHEMA order, which fixes the indexes 0 to 7 that
        // getMessageTypes() is read with below.
        for (String[] message : SCHEMA) {
            DescriptorProtos.DescriptorProto.Builder type = file.addMessageTypeBuilder().setName(message[0]);
            for (int i = 1; i < message.length; i++) {
                // For example, "optional uint32 offset = 5" becomes the tokens optional, uint32,
                // offset, 5.
                String[] w = message[i].replace("= ", "").split(" ");
                boolean optional = w[0].equals("optional"), repeated = w[0].equals("repeated");
                // t skips the label token when there is one, so w[t] is the type, w[t + 1] the
                // name and w[t + 2] the number; for the example, t is 1, giving uint32, offset and
                // 5.
                int t = optional || repeated ? 1 : 0;
                // Numbers are taken as written, so gaps such as 8, 11 to 13 and 15 in Tombstone
                // stay, and plain proto3 singular fields still carry LABEL_OPTIONAL.
                DescriptorProtos.FieldDescriptorProto.Builder field = type.addFieldBuilder()
                        .setName(w[t + 1]).setNumber(Integer.parseInt(w[t + 2]))
                        .setLabel(repeated ? DescriptorProtos.FieldDescriptorProto.Label.LABEL_REPEATED
                                : DescriptorProtos.FieldDescriptorProto.Label.LABEL_OPTIONAL);
                // A capitalised type, such as RegisterInfo, is taken as a message reference rather
                // than a scalar.
                if (Character.isUpperCase(w[t].charAt(0))) {
                    field.setType(DescriptorProtos.FieldDescriptorProto.Type.TYPE_MESSAGE).setTypeName(w[t]);
                } else {
                    // "uint64" becomes TYPE_UINT64; a word with no matching enum constant makes
                    // valueOf throw IllegalArgumentException, which fails class initialization.
                    field.setType(DescriptorProtos.FieldDescriptorProto.Type.valueOf("TYPE_" + w[t].toUpperCase()));
                }
                if (optional) {
                    // The index is read before the oneof is added, so it points at the new one: in
                    // MemoryRange, offset gets 0, inode 1, dev_major 2 and file_hash 3, named
                    // _offset and so on.
                    field.setProto3Optional(true).setOneofIndex(type.getOneofDeclCount());
                    type.addOneofDeclBuilder().setName("_" + w[t + 1]);
                }
            }
        }
        try {
            defaultInstance = Descriptors.FileDescriptor.buildFrom(file.build(), new Descriptors.FileDescriptor[]{});
        } catch (Descriptors.DescriptorValidationException e) {
            // Wrapping makes an invalid schema stop the class from loading, so no caller ever sees
            // a null descriptor.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return defaultInstance;
    }

    /**
     * Index 0 is SignalInfo; the names that follow are its field names in camel case.
     */
    public static final Descriptors.Descriptor signalDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);

    public static final GeneratedMessageV3.FieldAccessorTable signalAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            signalDescriptor,
            new String[]{"SignalNumber", "SignalName", "ErrorCode", "ErrorDescription"});

    public static final Descriptors.Descriptor memoryMapDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);

    /**
     * The names list one entry per field in declaration order, then one per oneof, which is why
     * Offset, Inode, DevMajor and FileHash appear twice: nine fields plus four synthetic oneofs.
     */
    public static final GeneratedMessageV3.FieldAccessorTable memoryMapAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            memoryMapDescriptor,
            new String[]{"Start", "End", "Size", "Permissions", "Offset", "Inode", "DevMajor", "FileName", "FileHash", "Offset", "Inode", "DevMajor", "FileHash"});

    public static final Descriptors.Descriptor memoryMappingDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);

    /**
     * Seven fields plus the oneofs for size, shared and offset give ten names.
     */
    public static final GeneratedMessageV3.FieldAccessorTable memoryMappingAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            memoryMappingDescriptor,
            new String[]{"StartAddress", "EndAddress", "Size", "Permissions", "Shared", "Offset", "FilePath", "Size", "Shared", "Offset"});

    public static final Descriptors.Descriptor nameValueDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);

    public static final GeneratedMessageV3.FieldAccessorTable nameValueAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            nameValueDescriptor,
            new String[]{"Name", "Value"});

    public static final Descriptors.Descriptor stackFrameDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);

    public static final GeneratedMessageV3.FieldAccessorTable stackFrameAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            stackFrameDescriptor,
            new String[]{"Address", "Pc", "Sp", "FunctionName", "Offset", "LibraryName", "FileHash", "FileHash"});

    /**
     * Index 5 is the Thread_Detail message, with registers and stack_trace as repeated fields.
     */
    public static final Descriptors.Descriptor threadDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);

    public static final GeneratedMessageV3.FieldAccessorTable threadAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            threadDescriptor,
            new String[]{"Tid", "ThreadName", "Registers", "StackTrace"});

    /**
     * Index 6 is the ThreadInfo message, whose thread_detail field holds a Thread_Detail.
     */
    public static final Descriptors.Descriptor threadDetailDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);

    public static final GeneratedMessageV3.FieldAccessorTable threadDetailAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            threadDetailDescriptor,
            new String[]{"Tid", "ThreadDetail"});

    public static final Descriptors.Descriptor tombstoneDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);

    /**
     * Tombstone has no optional fields, so its twelve names match its twelve fields with no oneof
     * entries.
     */
    public static final GeneratedMessageV3.FieldAccessorTable tombstoneAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
            tombstoneDescriptor,
            new String[]{"Separate", "BuildIdentifier", "Revision", "Time", "Pid", "Tid", "Ppid", "ProcessName", "SignalInfo", "AbortMessage", "Threads", "MemoryMapping"});

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        // Forwards to the lite overload so both entry points share one body.
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    /**
     * Left empty because the schema declares no extensions.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }
}
