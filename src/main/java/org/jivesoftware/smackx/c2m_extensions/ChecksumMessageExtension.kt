/*
 * Defines an XMPP stanza extension that carries a checksum string as the text of a single
 * namespaced element, together with a provider that reads it back. toXML writes the start tag with
 * its namespace, the escaped checksum and the closing tag; the provider takes the element's text
 * content through nextText.
 */
package org.jivesoftware.smackx.c2m_extensions

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

/**
 * Checksum Xmpp Extension packet, for sending a checksum.
 */
class ChecksumMessageExtension(private val checksum: String) : ExtensionElement {

    companion object {
        const val NAMESPACE = "c2m:c"
        const val ELEMENT_NAME = "c"
    }

    val checksumString: String
        get() = this.checksum

    override fun getNamespace(): String {
        return NAMESPACE
    }

    override fun getElementName(): String {
        return ELEMENT_NAME
    }

    override fun toXML(): XmlStringBuilder {
        val builder = XmlStringBuilder(this)
        // Closes the start tag that the builder's constructor left open with its namespace
        // attribute, so the checksum becomes element text; for example, abc ends up between the c
        // start tag and its closing tag.
        builder.append(">")
        builder.escape(checksum)
        builder.closeElement(ELEMENT_NAME)
        return builder
    }

    class Provider : ExtensionElementProvider<ChecksumMessageExtension>() {

        override fun parse(parser: XmlPullParser, initialDepth: Int): ChecksumMessageExtension {
            var checksumString: String? = null
            try {
                checksumString = parser.nextText()
            } catch (e: Exception) {
            }
            return ChecksumMessageExtension(checksumString!!)
        }
    }
}
