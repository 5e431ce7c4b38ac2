/*
 * Wraps a story string as the escaped text of a custom Smack extension element, serialised by
 * toXML and rebuilt from incoming XML by the nested Provider.
 */
package org.jivesoftware.smackx.c2m_extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class StoryMessageExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "story_message";
    public static final String NAMESPACE = "c2m:story_message";
    private final String story;

    public StoryMessageExtension(String story) {
        this.story = story;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The builder seeded with this extension leaves the start tag open, so it is closed here
        // before the text.
        xml.append(">");
        // Escaping stops markup characters in the story from breaking the XML.
        xml.escape(story);
        xml.closeElement(ELEMENT_NAME);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public String getStory() {
        return story;
    }

    public static class Provider extends ExtensionElementProvider<StoryMessageExtension> {
        @Override
        public StoryMessageExtension parse(XmlPullParser parser, int initialDepth) {
            String story = null;
            try {
                story = parser.nextText();
            } catch (Exception e) {
            }
            return new StoryMessageExtension(story);
        }
    }
}
