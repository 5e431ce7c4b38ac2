package app.image;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Empty class annotated as strictly null-checked
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class NullsafeStrict {
}
