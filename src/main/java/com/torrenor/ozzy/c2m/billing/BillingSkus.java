package com.torrenor.ozzy.c2m.billing;

import com.torrenor.ozzy.c2m.data.FrameProduct;
import com.torrenor.ozzy.c2m.data.PromoteProduct;
import com.torrenor.ozzy.c2m.data.SuperMessageProduct;

import java.util.Arrays;
import java.util.List;

/**
 * The store product ids the app asks details for. The promote ids are taken as they stand when
 * this class loads.
 */
public class BillingSkus {

    public static final List<String> frameSkus = Arrays.asList(
            FrameProduct.FRAME_1_PREFIX, FrameProduct.FRAME_2_PREFIX, FrameProduct.FRAME_3_PREFIX);

    // Every one-time product but promote: frames, then super messages.
    public static final List<String> skus = Arrays.asList(
            FrameProduct.FRAME_1_PREFIX, FrameProduct.FRAME_2_PREFIX, FrameProduct.FRAME_3_PREFIX,
            SuperMessageProduct.SUPER_MESSAGE_1_PREFIX, SuperMessageProduct.SUPER_MESSAGE_2_PREFIX,
            SuperMessageProduct.SUPER_MESSAGE_3_PREFIX);

    public static final List<String> INAPP_SKUS = Arrays.asList(
            PromoteProduct.PROMOTE_ID_5, PromoteProduct.PROMOTE_ID_15, PromoteProduct.PROMOTE_ID_30);

    public static final List<String> SUBS_SKUS = Arrays.asList("plus30");

    public static final List<String> STORY_PROMOTE_SKUS = Arrays.asList(
            "story_promote_0", "story_promote_1", "story_promote_2");
}
