/*
 * Checks that the story, reply and icebreaker message extensions come back intact after XML
 * parsing. Each test first registers the extensions' providers in the process-wide
 * ProviderManager, which parseStanza consults. The first test serializes a built Message and
 * parses it again. The second parses hand-written XML.
 */
package org.jivesoftware.smackx.c2m_extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;

public class MessageExtensionsTest {

    @Test
    public void storyExtensionSurvivesAStanzaRoundTrip() throws Exception {
        // Registration must precede parseStanza, since the parser looks up providers by element
        // name and namespace.
        ProviderManager.addExtensionProvider(StoryMessageExtension.ELEMENT_NAME,
                StoryMessageExtension.NAMESPACE, new StoryMessageExtension.Provider());
        Message out = new Message("bob@localhost", Message.Type.chat);
        out.setBody("nice story");
        // The "<" and "&" in this JSON force toXML to escape and the provider to unescape, so an
        // exact match checks both directions.
        out.addExtension(new StoryMessageExtension("{\"time\":\"1\",\"s\":\"a<b&c\"}"));

        Message in = (Message) PacketParserUtils.parseStanza(out.toXML().toString());

        StoryMessageExtension story = in.getExtension(StoryMessageExtension.ELEMENT_NAME,
                StoryMessageExtension.NAMESPACE);
        assertEquals("{\"time\":\"1\",\"s\":\"a<b&c\"}", story.getStory());
        assertEquals("nice story", in.getBody());
    }

    @Test
    public void replyAndIcebreakerExtensionsParseTheirText() throws Exception {
        ProviderManager.addExtensionProvider(ReplyMessageExtension.ELEMENT_NAME,
                ReplyMessageExtension.NAMESPACE, new ReplyMessageExtension.Provider());
        ProviderManager.addExtensionProvider(IcebreakerExtension.ELEMENT_NAME,
                IcebreakerExtension.NAMESPACE, new IcebreakerExtension.Provider());
        String xml = "<message to='a@localhost' type='chat' id='m2'><body>hi</body>"
                + "<reply_message_id xmlns='c2m:reply_message_id'>m1</reply_message_id>"
                + "<icebreaker_data xmlns='c2m:icebreaker_data'/></message>";

        Message in = (Message) PacketParserUtils.parseStanza(xml);

        ReplyMessageExtension reply = in.getExtension(ReplyMessageExtension.ELEMENT_NAME,
                ReplyMessageExtension.NAMESPACE);
        assertEquals("m1", reply.getReplyMessageId());
        IcebreakerExtension icebreaker = in.getExtension(IcebreakerExtension.ELEMENT_NAME,
                IcebreakerExtension.NAMESPACE);
        // A self-closing element yields an empty string, not null.
        assertEquals("", icebreaker.getIcebreakerData());
        // The XML has no story element, so this is null even if the first test already registered
        // that provider.
        assertNull(in.getExtension("story_message", "c2m:story_message"));
    }
}
