/*
 * Static byte and array helpers: a UTF-8 charset, a range check, a byte-range comparison,
 * byte-order reversal for int, long and short, and an undeclared rethrow, with no shared state.
 */
package okio;

import java.nio.charset.Charset;

final class s_2 {
    public static final Charset a = Charset.forName("UTF-8");

    public static void b(long size, long offset, long byteCount) {
        // The OR is negative if either value is negative, and comparing size - offset avoids the
        // overflow offset + byteCount could hit; for example size=10, offset=4, byteCount=7 throws
        // because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    private s_2() {
    }


    public static boolean a(byte[] segment, int segmentPos, byte[] bytes,
                            int bytesOffset, int bytesLimit) {
        // bytesLimit is a byte count, not an end index, and callers must keep both ranges in
        // bounds.
        for (int i = 0; i < bytesLimit; i++) {
            if (segment[i + segmentPos] != bytes[i + bytesOffset]) return false;
        }
        return true;
    }

    /** Reverses the byte order of an int. */
    public static int c(int i) {
        // Unsigned shifts keep sign bits from spreading, so 0x11223344 becomes 0x44332211.
        return (((i) & 0x000000ff) << 24 |
                ((i) & 0x0000ff00) << 8 |
                ((i) & 0x00ff0000) >>> 8 |
                ((i) & 0xff000000) >>> 24);
    }

    /** Reverses the byte order of a long. */
    public static long d(long l) {
        return (((l) & 0x00000000000000ffL) << 56 |
                ((l) & 0x000000000000ff00L) << 40 |
                ((l) & 0x0000000000ff0000L) << 24 |
                ((l) & 0x00000000ff000000L) << 8 |
                ((l) & 0x000000ff00000000L) >>> 8 |
                ((l) & 0x0000ff0000000000L) >>> 24 |
                ((l) & 0x00ff000000000000L) >>> 40 |
                ((l) & 0xff00000000000000L) >>> 56);
    }

    /** Reverses the byte order of a short. */
    public static short e(short s) {
        return (short) (((s & 0x00ff) << 8) |
                ((s & 0xff00) >>> 8));
    }

    /** Throws the given throwable without requiring it to be declared. */
    public static void f(Throwable t) {
        // Binding T to RuntimeException lets the compiler accept the throw, and the erased cast in
        // g leaves t unchanged at runtime.
        s_2.<RuntimeException>g(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void g(Throwable t) throws T {
        throw (T) t;
    }
}
