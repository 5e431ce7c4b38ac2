/*
 * Wraps an id string as a text-only XML element: toXML writes the escaped id inside a "spotify_id"
 * element in the "c2m:spotify_id" namespace, and the nested Provider reads that text back, turning
 * any parse exception into an empty id.
 */
package org.jivesoftware.smackx.c2m_extensions.spotifysongs

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

class SpotifyIdMessageExtension(val spotifyId: String) : ExtensionElement {

    companion object {
        const val ELEMENT_NAME = "spotify_id"
        const val NAMESPACE = "c2m:spotify_id"
    }

    override fun getElementName(): String = ELEMENT_NAME

    override fun getNamespace(): String = NAMESPACE

    override fun toXML(): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.rightAngleBracket()
        // Escaping turns XML special characters such as & and < into entities, so any id text
        // keeps the element well formed.
        xml.escape(spotifyId)
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    class Provider : ExtensionElementProvider<SpotifyIdMessageExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int): SpotifyIdMessageExtension {
            val cover = try {
                parser.nextText()
            } catch (ignore: Exception) {
                ""
            }

            return SpotifyIdMessageExtension(cover)
        }

    }

}
