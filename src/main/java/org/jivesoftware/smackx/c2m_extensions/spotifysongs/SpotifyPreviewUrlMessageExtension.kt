/*
 * Wraps a preview URL as a text-only XML element: toXML writes the escaped URL inside a "preview"
 * element in the "c2m:preview" namespace, and the nested Provider reads that text back, turning
 * any parse exception into an empty URL.
 */
package org.jivesoftware.smackx.c2m_extensions.spotifysongs

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

class SpotifyPreviewUrlMessageExtension(val previewUrl: String) : ExtensionElement {

    companion object {
        const val ELEMENT_NAME = "preview"
        const val NAMESPACE = "c2m:preview"
    }

    override fun getElementName(): String = ELEMENT_NAME

    override fun getNamespace(): String = NAMESPACE

    override fun toXML(): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.rightAngleBracket()
        xml.escape(previewUrl)
        // Writes the matching end tag; it uses ELEMENT_NAME, the same name getElementName hands
        // the builder, so start and end tags agree.
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    class Provider : ExtensionElementProvider<SpotifyPreviewUrlMessageExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int): SpotifyPreviewUrlMessageExtension {
            val preview = try {
                parser.nextText()
            } catch (ignore: Exception) {
                ""
            }

            return SpotifyPreviewUrlMessageExtension(preview)
        }

    }

}
