package com.torrenor.ozzy.c2m.util;

import static org.junit.Assert.assertEquals;

import com.torrenor.ozzy.c2m.data.ProfileTagItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/**
 * A profile's tags as the profile screen shows them: the tags the viewer shares come first and are
 * marked, matched without regard to case, each shown with one "#".
 */
public class TagUtilsTest {

    @Test
    public void sharedTagsComeFirstAndAreMarked() throws Exception {
        ArrayList<String> profileTags = TagUtils.getTagList(new JSONObject("{\"tags\": [\"art\", \"Music\", \"chess\"]}"));
        ArrayList<String> myTags = new ArrayList<>(Arrays.asList("music", "chess"));

        ArrayList<ProfileTagItem> shown = TagUtils.getProfileTags(profileTags, myTags);

        assertEquals(3, shown.size());
        assertEquals("#Music", shown.get(0).getTagText());
        assertEquals(true, shown.get(0).hasOwn());
        assertEquals("#chess", shown.get(1).getTagText());
        assertEquals(true, shown.get(1).hasOwn());
        assertEquals("#art", shown.get(2).getTagText());
        assertEquals(false, shown.get(2).hasOwn());
    }
}
