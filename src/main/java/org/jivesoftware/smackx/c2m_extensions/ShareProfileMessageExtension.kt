/*
 * Defines a flag-only XMPP extension whose presence on a message marks a profile share. toXML
 * always writes the fixed text true inside the namespaced element. The provider ignores the
 * content and returns a new instance without reading from the parser.
 */
package org.jivesoftware.smackx.c2m_extensions

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

class ShareProfileMessageExtension() : ExtensionElement {
    companion object {
        const val ELEMENT_NAME: String = "profile_share"
        const val NAMESPACE: String = "c2m:profile_share"
    }

    override fun toXML(): XmlStringBuilder {
        val xml = XmlStringBuilder(this)
        xml.append(">")
        xml.append("true")
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    override fun getElementName(): String {
        return ELEMENT_NAME
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    class Provider : ExtensionElementProvider<ShareProfileMessageExtension>() {

        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int
        ): ShareProfileMessageExtension {
            // The element text is never checked, so any content, not just true, yields the same
            // flag.
            return ShareProfileMessageExtension()
        }
    }
}
