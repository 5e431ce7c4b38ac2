/*
 * Carries one string as a Smack packet extension, written as an icebreaker_body element in the
 * c2m:icebreaker_body namespace with the string as escaped text. The nested Provider reads that
 * text back into a new instance, so toXML and parse handle the same format in opposite directions.
 */
package org.jivesoftware.smackx.c2m_extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class IcebreakerResponseExtension implements ExtensionElement
  {
    public static final String NAMESPACE = "c2m:icebreaker_body";

    public static final String ELEMENT_NAME = "icebreaker_body";

    private final String icebreaker_response;

    /**
     * The argument is stored in icebreaker_response, the same field that getIcebreakerData
     * returns.
     */
    public IcebreakerResponseExtension(String icebreaker_data)
      {
        this.icebreaker_response = icebreaker_data;
      }

    @Override public String getElementName()
      {
        return ELEMENT_NAME;
      }

    @Override public XmlStringBuilder toXML()
      {
        // The builder opens the tag and adds the xmlns attribute without closing it, so the
        // closing angle bracket is appended by hand.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.append(">");
        xml.escape(icebreaker_response);
        xml.closeElement(ELEMENT_NAME);
        return xml;
      }

    @Override public String getNamespace()
      {
        return NAMESPACE;
      }

    public static class Provider extends ExtensionElementProvider<IcebreakerResponseExtension>
      {
        @Override
        public IcebreakerResponseExtension parse(XmlPullParser parser, int i)
          {
            String icebreaker_data = null;

            try
              {
                // nextText returns the element's text content; if it throws, the instance is built
                // with null data.
                icebreaker_data = parser.nextText();
              }
            catch (Exception ex)
              {
                // <icebreaker_body> tag may be empty or not exist - this is why we have to catch...
              }

            return new IcebreakerResponseExtension(icebreaker_data);
          }
      }

    public String getIcebreakerData()
      {
        return icebreaker_response;
      }

  }
