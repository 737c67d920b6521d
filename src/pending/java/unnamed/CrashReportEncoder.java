/*
 * Serializes crash data in protocol-buffer wire format. Each sizeOf method computes the exact byte
 * length of a nested message, and each writer emits a tag, that length as a varint, and then the
 * fields. Because lengths precede content, every size method must follow the same fields, order
 * and conditions as its writer. A nested message costs its tag, the varint of its length and the
 * length itself.
 */
package unnamed;

import android.app.ActivityManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public abstract class CrashReportEncoder {
    public static final ByteData ZERO_TEXT = ByteData.fromString("0");
    public static final ByteData UNITY_TEXT = ByteData.fromString("Unity");

    /**
     * Field 1 holds the line number for native frames, clamped to zero or more, and 0 for other
     * frames. Field 4 carries the line only for non-native frames with a positive line, so a line
     * never appears in both fields.
     */
    public static int sizeOfFrame(StackTraceElement stackTraceElement, boolean crashed) {
        int lineSize;
        if (stackTraceElement.isNativeMethod()) {
            lineSize = ProtoWriter.longFieldSize(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            lineSize = ProtoWriter.longFieldSize(1, 0L);
        }
        int size = lineSize + ProtoWriter.bytesSize(2, ByteData.fromString(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        if (stackTraceElement.getFileName() != null) {
            size += ProtoWriter.bytesSize(3, ByteData.fromString(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            size += ProtoWriter.longFieldSize(4, stackTraceElement.getLineNumber());
        }
        return size + ProtoWriter.intFieldSize(5, crashed ? 2 : 0);
    }

    public static int sizeOfThread(Thread thread, StackTraceElement[] frames, int importance, boolean crashed) {
        int size = ProtoWriter.bytesSize(1, ByteData.fromString(thread.getName())) + ProtoWriter.intFieldSize(2, importance);
        for (StackTraceElement stackTraceElement : frames) {
            int frameSize = sizeOfFrame(stackTraceElement, crashed);
            // Each frame is embedded as length-delimited field 3, so it costs its body size, plus
            // the varint of that size, plus the tag.
            size += frameSize + ProtoWriter.varintSize(frameSize) + ProtoWriter.tagSize(3);
        }
        return size;
    }

    /**
     * depth is this report's nesting level, starting at 1 from sizeOfCrashReport. writeReport must
     * be given the same depth for the sizes to match.
     */
    public static int sizeOfReport(ThrowableInfo throwableInfo, int depth) {
        int size = ProtoWriter.bytesSize(1, ByteData.fromString((String) throwableInfo.name));
        String description = (String) throwableInfo.description;
        if (description != null) {
            size += ProtoWriter.bytesSize(3, ByteData.fromString(description));
        }
        for (StackTraceElement stackTraceElement : (StackTraceElement[]) throwableInfo.frames) {
            int frameSize = sizeOfFrame(stackTraceElement, true);
            size += frameSize + ProtoWriter.varintSize(frameSize) + ProtoWriter.tagSize(4);
        }
        ThrowableInfo cause = (ThrowableInfo) throwableInfo.cause;
        if (cause != null) {
            // Causes nest in field 6 until depth 8, so a top report at depth 1 embeds at most
            // seven causes. With a chain of nine causes, the cause reached at depth 8 stores the
            // count 2 in field 7 for the causes below it.
            if (depth < 8) {
                int causeSize = sizeOfReport(cause, depth + 1);
                size += causeSize + ProtoWriter.varintSize(causeSize) + ProtoWriter.tagSize(6);
            } else {
                // Causes beyond the depth limit are only counted.
                int overflowCount = 0;
                ThrowableInfo next = cause;
                while (next != null) {
                    next = (ThrowableInfo) next.cause;
                    overflowCount++;
                }
                size += ProtoWriter.intFieldSize(7, overflowCount);
            }
        }
        return size;
    }

    public static int sizeOfCrashReport(ThrowableInfo throwableInfo, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, LinkedList otherFrames, ByteData requiredText, ByteData optionalText) {
        // The crashed thread is sized with importance 4 and crashed frames. Every other thread
        // uses importance 0 and otherFrames.get(i), so otherFrames needs an entry for each index
        // of otherThreads.
        int threadSize = sizeOfThread(thread, frames, 4, true);
        int threadsSize = threadSize + ProtoWriter.varintSize(threadSize) + ProtoWriter.tagSize(1);
        int length = otherThreads.length;
        for (int i = 0; i < length; i++) {
            int otherThreadSize = sizeOfThread(otherThreads[i], (StackTraceElement[]) otherFrames.get(i), 0, false);
            threadsSize += otherThreadSize + ProtoWriter.varintSize(otherThreadSize) + ProtoWriter.tagSize(1);
        }
        int reportSize = sizeOfReport(throwableInfo, 1);
        int withReport = ProtoWriter.tagSize(2) + ProtoWriter.varintSize(reportSize) + reportSize + threadsSize;
        ByteData zero = ZERO_TEXT;
        // The block summed into signalSize holds ZERO_TEXT in fields 1 and 2 and a zero long in
        // field 3, so its size does not depend on the crash.
        int textsSize = ProtoWriter.bytesSize(2, zero) + ProtoWriter.bytesSize(1, zero);
        int signalSize = ProtoWriter.longFieldSize(3, 0L) + textsSize;
        int withSignal = ProtoWriter.tagSize(3) + ProtoWriter.varintSize(signalSize) + signalSize + withReport;
        int addressesSize = ProtoWriter.longFieldSize(2, 0L) + ProtoWriter.longFieldSize(1, 0L);
        // The block summed into imageSize holds zero longs in fields 1 and 2, requiredText in
        // field 3 and, when given, optionalText in field 4. It is added as a second field-3 entry.
        int imageSize = ProtoWriter.bytesSize(3, requiredText) + addressesSize;
        if (optionalText != null) {
            imageSize += ProtoWriter.bytesSize(4, optionalText);
        }
        return withSignal + ProtoWriter.tagSize(3) + ProtoWriter.varintSize(imageSize) + imageSize;
    }

    public static int sizeOfEvent(ThrowableInfo throwableInfo, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, LinkedList otherFrames, ByteData requiredText, ByteData optionalText, Map attributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int trailingValue) {
        int crashReportSize = sizeOfCrashReport(throwableInfo, thread, frames, otherThreads, otherFrames, requiredText, optionalText);
        // The crash report is field 1 of the event. Each attribute adds a field-2 entry with its
        // key in field 1 and its value in field 2, and a null value counts as an empty string.
        int size = crashReportSize + ProtoWriter.varintSize(crashReportSize) + ProtoWriter.tagSize(1);
        if (attributes != null) {
            for (Map.Entry entry : (Set<Map.Entry>) attributes.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                int keySize = ProtoWriter.bytesSize(1, ByteData.fromString(key));
                if (value == null) {
                    value = "";
                }
                int entrySize = ProtoWriter.bytesSize(2, ByteData.fromString(value)) + keySize;
                size += entrySize + ProtoWriter.varintSize(entrySize) + ProtoWriter.tagSize(2);
            }
        }
        // Present process info adds a one-byte value under field 3, and trailingValue is always
        // added as field 4.
        return (runningAppProcessInfo != null ? size + 1 + ProtoWriter.tagSize(3) : size) + ProtoWriter.intFieldSize(4, trailingValue);
    }

    /**
     * Sizes a flat message. An optional float takes four fixed bytes under field 1, then come a
     * zigzag varint in field 2, a one-byte value under field 3 whatever flag holds, and varint
     * fields 4, 5 and 6.
     */
    public static int sizeOfDeviceInfo(Float optionalFloat, int signedValue, boolean flag, int intValue, long firstLong, long secondLong) {
        int floatSize = 0;
        if (optionalFloat != null) {
            floatSize = 4 + ProtoWriter.tagSize(1);
        }
        // The signed value is zigzag encoded.
        int size = ProtoWriter.varintSize((signedValue >> 31) ^ (signedValue << 1)) + ProtoWriter.tagSize(2) + floatSize + 1 + ProtoWriter.tagSize(3);
        // Under zigzag, -1 becomes 1 and 1 becomes 2, so small values of either sign take one
        // byte.
        return ProtoWriter.longFieldSize(6, secondLong) + ProtoWriter.longFieldSize(5, firstLong) + ProtoWriter.intFieldSize(4, intValue) + size;
    }

    public static void writeFrame(ProtoWriter writer, int fieldNumber, StackTraceElement stackTraceElement, boolean crashed) throws IOException {
        writer.writeTag(fieldNumber, 2);
        // This length comes from sizeOfFrame, so the fields below must match its branches exactly.
        writer.writeVarint(sizeOfFrame(stackTraceElement, crashed));
        if (stackTraceElement.isNativeMethod()) {
            writer.writeLong(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            writer.writeLong(1, 0L);
        }
        writer.writeBytes(2, ByteData.fromString(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        if (stackTraceElement.getFileName() != null) {
            writer.writeBytes(3, ByteData.fromString(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            writer.writeLong(4, stackTraceElement.getLineNumber());
        }
        writer.writeInt(5, crashed ? 4 : 0);
    }

    public static void writeThread(ProtoWriter writer, Thread thread, StackTraceElement[] frames, int importance, boolean crashed) throws IOException {
        writer.writeTag(1, 2);
        writer.writeVarint(sizeOfThread(thread, frames, importance, crashed));
        writer.writeBytes(1, ByteData.fromString(thread.getName()));
        writer.writeInt(2, importance);
        for (StackTraceElement stackTraceElement : frames) {
            writeFrame(writer, 3, stackTraceElement, crashed);
        }
    }

    public static void writeReport(ProtoWriter writer, ThrowableInfo throwableInfo, int depth, int fieldNumber) throws IOException {
        writer.writeTag(fieldNumber, 2);
        writer.writeVarint(sizeOfReport(throwableInfo, depth));
        writer.writeBytes(1, ByteData.fromString((String) throwableInfo.name));
        String description = (String) throwableInfo.description;
        if (description != null) {
            writer.writeBytes(3, ByteData.fromString(description));
        }
        for (StackTraceElement stackTraceElement : (StackTraceElement[]) throwableInfo.frames) {
            writeFrame(writer, 4, stackTraceElement, true);
        }
        ThrowableInfo cause = (ThrowableInfo) throwableInfo.cause;
        // Follows the same depth rule as sizeOfReport. Below depth 8 the cause is written as
        // nested field 6; otherwise only the remaining chain length goes to field 7.
        if (cause != null) {
            if (depth < 8) {
                writeReport(writer, cause, depth + 1, 6);
                return;
            }
            int overflowCount = 0;
            ThrowableInfo next = cause;
            while (next != null) {
                next = (ThrowableInfo) next.cause;
                overflowCount++;
            }
            writer.writeInt(7, overflowCount);
        }
    }
}
