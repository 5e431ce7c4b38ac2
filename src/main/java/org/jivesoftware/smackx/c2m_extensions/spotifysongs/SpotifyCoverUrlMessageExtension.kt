/*
 * Wraps a cover URL as a text-only XML element: toXML writes the escaped URL inside a "cover"
 * element in the "c2m:cover" namespace, and the nested Provider reads that text back, turning any
 * parse exception into an empty URL.
 */
package org.jivesoftware.smackx.c2m_extensions.spotifysongs

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

class SpotifyCoverUrlMessageExtension(val coverUrl: String) : ExtensionElement {

    companion object {
        const val ELEMENT_NAME = "cover"
        const val NAMESPACE = "c2m:cover"
    }

    override fun getElementName(): String = ELEMENT_NAME

    override fun getNamespace(): String = NAMESPACE

    override fun toXML(): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.rightAngleBracket()
        xml.escape(coverUrl)
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    class Provider : ExtensionElementProvider<SpotifyCoverUrlMessageExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int): SpotifyCoverUrlMessageExtension {
            // nextText reads the element's text and leaves the parser on its end tag; any
            // exception, such as nested markup inside the element, becomes an empty URL.
            val cover = try {
                parser.nextText()
            } catch (ignore: Exception) {
                ""
            }

            return SpotifyCoverUrlMessageExtension(cover)
        }

    }

}
