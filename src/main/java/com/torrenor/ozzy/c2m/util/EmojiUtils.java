package com.torrenor.ozzy.c2m.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Emoji put in front of message previews and notifications, and the code points offered by the
 * emoji pickers.
 */
public class EmojiUtils {

    public static final String AUDIO = emoji(0x1F3A4);
    public static final String PHOTO = emoji(0x1F4F7);
    public static final String VIDEO = emoji(0x1F3A5);
    public static final String VIDEO_CALL = emoji(0x1F4F9);
    public static final String CALL = emoji(0x1F4DE);
    public static final String MISSED_CALL = emoji(0x1F4F5);
    public static final String BOMB = emoji(0x1F4A3);

    /**
     * The smileys block (U+1F600 to U+1F64F), then hearts and hands, in picker order.
     */
    public static final List<Integer> ALL_EMOJI_CODES;

    static {
        List<Integer> codes = new ArrayList<>();
        for (int code = 0x1F600; code <= 0x1F64F; code++)
            codes.add(code);
        int[] more = {0x2764, 0x1F494, 0x1F495, 0x1F496, 0x1F49C, 0x1F499, 0x1F49A, 0x1F49B,
                0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F, 0x1F64C, 0x1F525, 0x1F4AF, 0x1F389};
        for (int code : more)
            codes.add(code);
        ALL_EMOJI_CODES = Collections.unmodifiableList(codes);
    }

    private static String emoji(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
