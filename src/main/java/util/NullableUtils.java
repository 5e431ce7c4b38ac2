/*
 * Returns its argument unchanged, null included; a generic identity helper.
 */
package util;

import javax.annotation.Nullable;

public class NullableUtils {

    public static <T> T identity(@Nullable T in) {
        return in;
    }

}
