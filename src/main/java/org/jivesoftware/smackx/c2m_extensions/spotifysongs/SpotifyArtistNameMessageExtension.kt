/*
 * Wraps an artist name as a text-only XML element: toXML writes the escaped name inside an
 * "artist" element in the "c2m:artist" namespace, and the nested Provider reads that text back,
 * turning any parse exception into an empty name.
 */
package org.jivesoftware.smackx.c2m_extensions.spotifysongs

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

class SpotifyArtistNameMessageExtension(val artistName: String) : ExtensionElement {

    companion object {
        const val ELEMENT_NAME = "artist"
        const val NAMESPACE = "c2m:artist"
    }

    override fun getElementName(): String = ELEMENT_NAME

    override fun getNamespace(): String = NAMESPACE

    override fun toXML(): CharSequence {
        val xml = XmlStringBuilder(this)
        // Closes the start tag the builder opened, so the escaped name becomes element content,
        // e.g. <artist xmlns='c2m:artist'>Name</artist>.
        xml.rightAngleBracket()
        xml.escape(artistName)
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    class Provider : ExtensionElementProvider<SpotifyArtistNameMessageExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int): SpotifyArtistNameMessageExtension {
            val artist = try {
                parser.nextText()
            } catch (ignore: Exception) {
                ""
            }

            return SpotifyArtistNameMessageExtension(artist)
        }

    }

}
