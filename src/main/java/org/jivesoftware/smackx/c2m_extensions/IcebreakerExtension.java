/*
 * Carries one string as a Smack packet extension, written as an icebreaker_data element in the
 * c2m:icebreaker_data namespace with the string as escaped text. The nested Provider reads that
 * text back into a new instance, so toXML and parse handle the same format in opposite directions.
 */
package org.jivesoftware.smackx.c2m_extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class IcebreakerExtension implements ExtensionElement
  {
    public static final String NAMESPACE = "c2m:icebreaker_data";

    public static final String ELEMENT_NAME = "icebreaker_data";

    private final String icebreaker_data;

    public IcebreakerExtension(String icebreaker_data)
      {
        this.icebreaker_data = icebreaker_data;
      }

    @Override public String getElementName()
      {
        return ELEMENT_NAME;
      }

    @Override public XmlStringBuilder toXML()
      {
        // The builder writes the start tag with its xmlns attribute but leaves it open, so the
        // closing angle bracket is appended by hand.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.append(">");
        xml.escape(icebreaker_data);
        xml.closeElement(ELEMENT_NAME);
        return xml;
      }

    @Override public String getNamespace()
      {
        return NAMESPACE;
      }

    public static class Provider extends ExtensionElementProvider<IcebreakerExtension>
      {
        @Override
        public IcebreakerExtension parse(XmlPullParser parser, int i)
          {
            String icebreaker_data = null;

            try
              {
                // nextText returns the text between the start and end tags; if it throws, the
                // instance is built with null data.
                icebreaker_data = parser.nextText();
              }
            catch (Exception ex)
              {
                // <icebreaker_data> tag may be empty or not exist - this is why we have to catch...
              }

            return new IcebreakerExtension(icebreaker_data);
          }
      }

    public String getIcebreakerData()
      {
        return icebreaker_data;
      }

  }
