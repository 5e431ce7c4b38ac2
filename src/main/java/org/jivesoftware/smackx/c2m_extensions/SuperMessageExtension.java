/*
 * Wraps a super message string as the escaped text of a custom Smack extension element, serialised
 * by toXML and rebuilt from incoming XML by the nested Provider.
 */
package org.jivesoftware.smackx.c2m_extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class SuperMessageExtension implements ExtensionElement {
    public static final String ELEMENT_NAME = "super_message";
    public static final String NAMESPACE = "c2m:super_message";
    private final String superMessage;

    public SuperMessageExtension(String superMessage) {
        this.superMessage = superMessage;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The builder seeded with this extension leaves the start tag open, so it is closed here
        // before the text.
        xml.append(">");
        // Escaping stops markup characters in the message from breaking the XML.
        xml.escape(superMessage);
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

    public static class Provider extends ExtensionElementProvider<SuperMessageExtension> {
        @Override
        public SuperMessageExtension parse(XmlPullParser parser, int initialDepth) {
            String superMessage = null;
            try {
                superMessage = parser.nextText();
            } catch (Exception e) {
            }
            return new SuperMessageExtension(superMessage);
        }
    }
}
