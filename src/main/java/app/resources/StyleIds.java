/*
 * Holds int constants named after styles in a class that cannot be instantiated. As literal static
 * final ints, their values are inlined into reading classes, so edits need those classes
 * recompiled.
 */
package app.resources;

public final class StyleIds
{

    public final static int TextAppearance_Compat_Notification = 2131952026;
    public final static int TextAppearance_Compat_Notification_Info = 2131952027;
    public final static int TextAppearance_Compat_Notification_Line2 = 2131952029;
    public final static int TextAppearance_Compat_Notification_Time = 2131952032;
    public final static int TextAppearance_Compat_Notification_Title = 2131952034;
    public final static int Widget_Compat_NotificationActionContainer = 2131952270;
    public final static int Widget_Compat_NotificationActionText = 2131952271;
    public final static int Widget_Support_CoordinatorLayout = 2131952392;

    private StyleIds() {
    }
}
