/*
 * Carries a gift profile frame id as the text of a custom Smack extension element, written by
 * toXML and read back by the nested Provider from the element's text content.
 */
package org.jivesoftware.smackx.c2m_extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class GiftFrameIdExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "gift_profile_frame_id";
    public static final String NAMESPACE = "c2m:gift_profile_frame_id";

    private final String giftFrameId;

    public GiftFrameIdExtension(String giftFrameId) {
        this.giftFrameId = giftFrameId;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The builder created from this extension writes the element name and namespace but leaves
        // the start tag open, so it is closed here before the text.
        xml.append(">");
        // Escaping keeps markup characters in the id from breaking the XML.
        xml.escape(giftFrameId);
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

    public String getGiftFrameId() {
        return giftFrameId;
    }

    public static class Provider extends ExtensionElementProvider<GiftFrameIdExtension> {
        @Override
        public GiftFrameIdExtension parse(XmlPullParser parser, int initialDepth) {
            String giftFrameId = null;
            try {
                // nextText reads the element's text and leaves the parser on its end tag.
                giftFrameId = parser.nextText();
            } catch (Exception e) {
            }
            return new GiftFrameIdExtension(giftFrameId);
        }
    }
}
