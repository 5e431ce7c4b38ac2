/*
 * Integer drawable resource ID constants, one per name, held as static fields of a class that
 * cannot be instantiated.
 */
package res.drawable;

public final class DrawableResources {
    /**
     * Private and empty so the class serves only as a namespace for these constants and no
     * instance can exist.
     */
    private DrawableResources() {
    }

    public static final int abc_vector_test = 2131230807;
    public static final int notification_action_background = 2131231235;
    public static final int notification_bg = 2131231236;
    public static final int notification_bg_low = 2131231237;
    public static final int notification_bg_low_normal = 2131231238;
    public static final int notification_bg_low_pressed = 2131231239;
    public static final int notification_bg_normal = 2131231240;
    public static final int notification_bg_normal_pressed = 2131231241;
    public static final int notification_icon_background = 2131231243;
    public static final int notification_template_icon_bg = 2131231244;
    public static final int notification_template_icon_low_bg = 2131231245;
    public static final int notification_tile_bg = 2131231246;
    public static final int notify_panel_notification_icon_bg = 2131231247;
}
