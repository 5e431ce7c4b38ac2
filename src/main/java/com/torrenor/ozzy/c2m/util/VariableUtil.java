package com.torrenor.ozzy.c2m.util;

public class VariableUtil {
    /**
     * This mutable global is true by default, and any code can change it at runtime.
     */
    public static boolean daily_feedback_limit_enabled = true;

    /**
     * Which how-it-works message is shown (a HowItWorksUtil.HIW_TYPE_ value); "NONE" turns it off.
     */
    public static String how_it_works_message = "CHAT";

    /**
     * Whether video calls are offered (the chat's video call menu item); true by default.
     */
    public static boolean video_call_enabled = true;

    /**
     * Whether blurred video calls are offered (the chat's blur video call menu item and tooltip).
     */
    public static boolean video_blur_call_enabled = true;
}
