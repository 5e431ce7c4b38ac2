/*
 * Defines a flag-only XMPP extension: an element in its own namespace containing the fixed text
 * true. Only serialization is defined, and the class has no nested provider for reading the
 * element back.
 */
package org.jivesoftware.smackx.c2m_extensions

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.util.XmlStringBuilder

class VerifiedLinkExtension() : ExtensionElement {
    companion object {
        const val ELEMENT_NAME: String = "verified_link"
        const val NAMESPACE: String = "c2m:verified_link"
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
}
