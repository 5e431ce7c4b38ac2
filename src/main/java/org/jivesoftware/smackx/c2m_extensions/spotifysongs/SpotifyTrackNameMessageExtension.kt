/*
 * Wraps a track name as a text-only XML element: toXML writes the escaped name inside a "track"
 * element in the "c2m:track" namespace, and the nested Provider reads that text back, turning any
 * parse exception into an empty name.
 */
package org.jivesoftware.smackx.c2m_extensions.spotifysongs

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.xmlpull.v1.XmlPullParser

class SpotifyTrackNameMessageExtension(val trackName: String) : ExtensionElement {

    companion object {
        const val ELEMENT_NAME = "track"
        const val NAMESPACE = "c2m:track"
    }

    override fun getElementName(): String = ELEMENT_NAME

    override fun getNamespace(): String = NAMESPACE

    override fun toXML(): CharSequence {
        val xml = XmlStringBuilder(this)
        xml.rightAngleBracket()
        xml.escape(trackName)
        xml.closeElement(ELEMENT_NAME)
        return xml
    }

    class Provider : ExtensionElementProvider<SpotifyTrackNameMessageExtension>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int): SpotifyTrackNameMessageExtension {
            val track = try {
                parser.nextText()
            } catch (ignore: Exception) {
                ""
            }

            // A missing or unreadable track name still yields an extension, holding an empty
            // string, so callers test for empty rather than null.
            return SpotifyTrackNameMessageExtension(track)
        }

    }

}
