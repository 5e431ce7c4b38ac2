/*
 * Defines an XMPP extension that holds the ID of the message being replied to as the escaped text
 * of one namespaced element, plus a provider that reads the ID back through nextText. Appending
 * '>' after the builder's half-open start tag makes the ID element content rather than part of the
 * tag.
 */
package org.jivesoftware.smackx.c2m_extensions

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

/**
 * Reply Message Extension packet, carrying the ID of the message being replied to.
 * */
class ReplyMessageExtension(val replyMessageId: String) : ExtensionElement {
    companion object {
        const val ELEMENT_NAME: String = "reply_message_id"
        const val NAMESPACE: String = "c2m:reply_message_id"
    }

    override fun toXML(): XmlStringBuilder {
        val xml = XmlStringBuilder(this)
        xml.append(">")
        xml.escape(replyMessageId)
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    override fun getElementName(): String {
        return ELEMENT_NAME
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    class Provider : ExtensionElementProvider<ReplyMessageExtension>() {

        override fun parse(parser: XmlPullParser, initialDepth: Int): ReplyMessageExtension {
            var replyMessageId: String? = null
            try {
                // nextText returns the element's text and leaves the parser positioned on the
                // matching end tag.
                replyMessageId = parser.nextText()
            } catch (e: Exception) {

            }
            return ReplyMessageExtension(replyMessageId!!)
        }
    }

}
