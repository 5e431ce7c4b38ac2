/*
 * Defines an XMPP extension that carries a promote message as escaped text inside one namespaced
 * element, with a provider that rebuilds it from that element's text. Serializing and parsing
 * mirror each other, so a string written by toXML is read back as the same string by parse.
 */
package org.jivesoftware.smackx.c2m_extensions

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

/** PromoteMessage XMPP Extension packet. */
class PromoteMessageExtension(val promoteMessage: String) : ExtensionElement {
    companion object {
        const val ELEMENT_NAME: String = "promote_message_product"
        const val NAMESPACE: String = "c2m:promote_message_product"
    }

    override fun toXML(): XmlStringBuilder {
        val xml = XmlStringBuilder(this)
        xml.append(">")
        // Escaping stops characters such as < and & from breaking the XML; the pull parser
        // unescapes them when the text is read.
        xml.escape(promoteMessage)
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    override fun getElementName(): String {
        return ELEMENT_NAME
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    class Provider : ExtensionElementProvider<PromoteMessageExtension>() {

        override fun parse(parser: XmlPullParser, initialDepth: Int): PromoteMessageExtension {
            var promoteMessage: String? = null
            try {
                promoteMessage = parser.nextText()
            } catch (e: Exception) {

            }
            return PromoteMessageExtension(promoteMessage!!)
        }
    }
}
