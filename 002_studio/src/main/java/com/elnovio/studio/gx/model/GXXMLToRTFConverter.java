/*
 * Turns XML text into RTF that colours it for display, scanning one character at a time. A small
 * state machine tracks whether the scan is in text, an element name, an attribute name, an
 * attribute value or a comment. The colour numbers index the table written in the header. Newlines
 * become paragraph breaks, and RTF control characters are escaped.
 */
package com.elnovio.studio.gx.model;

public class GXXMLToRTFConverter
{
  private enum XMLPosition {
    TEXT,
    ELEMENT_NAME,
    ATTRIBUTE_NAME,
    COMMENT,
    ATTRIBUTE_VALUE
  }

  /**
   * Resets character formatting and sets the font size. RTF sizes are in half-points, so \fs30
   * means 15 points.
   */
  private static final String DEFAULTS = "\\plain\\fs30";
  private static final String PLAIN_TEXT_STYLE = DEFAULTS + "\\cf2\\b ";

  public static String xmlToRTF( String xsdString )
  {
    StringBuilder rtf = new StringBuilder();
    // Colour table entry 0 is left empty as the default, followed by 1 black, 2 dark green, 3 dark
    // blue, 4 grey and 5 blue. The header also opens the group that the final "}" closes.
    rtf.append("{\\rtf1\\utf-8\\deff0{\\fonttbl{\\f0 Serif;}}"
               + "{\\colortbl;\\red0\\green0\\blue0;\\red0\\green127\\blue0;\\red0\\green0\\blue127;\\red127\\green127\\blue127;\\red0\\green0\\blue220;}"
               + PLAIN_TEXT_STYLE);

    XMLPosition position = XMLPosition.TEXT;
    // Holds the quote that opened the current attribute value, so the other kind of quote inside
    // it stays literal.
    Character attQuote = null;

    for (int idx=0; idx < xsdString.length(); idx++)
    {
      char ch = xsdString.charAt(idx);
      switch(ch)
      {
        case ' ':
          // Only the first space after an element name switches to attribute-name colouring. Later
          // spaces are copied as they are.
          if (position == XMLPosition.ELEMENT_NAME){
            rtf.append(DEFAULTS).append("\\b\\cf5  "); //Attribute name
            position = XMLPosition.ATTRIBUTE_NAME;
          }else
          {
            rtf.append(' ');
          }
          break;
        case '\n':
          rtf.append("\\par ");
          break;
        case '<':
          // A '<' followed by '!' starts a grey italic comment, which ends at the next '>'
          // wherever it falls.
          if (idx < xsdString.length()-1 && xsdString.charAt(idx+1) == '!'){
            rtf.append(DEFAULTS).append("\\b\\i\\cf4 <");// Comment tag
            position = XMLPosition.COMMENT;
          }else{
            rtf.append(DEFAULTS).append("\\b\\cf3 <");// Element tag
            position = XMLPosition.ELEMENT_NAME;
          }
          break;
        case '>':
          if (position == XMLPosition.COMMENT){
            rtf.append(">").append(PLAIN_TEXT_STYLE);
          }
          else
          {
            rtf.append(DEFAULTS).append("\\b\\cf3 >").append(PLAIN_TEXT_STYLE);
          }
          position = XMLPosition.TEXT;
          break;
        case '\\':
        case '{':
        case '}':
          // Backslash and braces are RTF control characters, so each one is escaped to appear
          // literally.
          rtf.append("\\").append(ch);
          break;
        case '?':
          // Colours the '?' of a closing "?>" like the tag. In <?xml version="1.0"?>, the scan is
          // back in attribute-name state after the closing quote.
          if (position == XMLPosition.ATTRIBUTE_NAME)
          {
            rtf.append("\\cf3 ");
          }
          rtf.append(ch);
          break;
        case '"':
        case '\'':
          // Example: for a="it's", the first '"' opens the value, the apostrophe is copied
          // literally, and the closing '"' returns to attribute-name colour.
          if (position == XMLPosition.ATTRIBUTE_VALUE) {
            if (attQuote == null) {
              attQuote = ch;
              rtf.append(DEFAULTS).append("\\b\\cf2 ").append(ch);// Attribute Value
            } else if (attQuote.charValue() == ch) {
              attQuote = null;
              rtf.append(ch).append("\\cf5 "); // Attribute name
              position = XMLPosition.ATTRIBUTE_NAME;
            } else {
              rtf.append(ch);
            }
          } else {
            rtf.append(ch);
          }
          break;
        case '=':
          if (position == XMLPosition.ATTRIBUTE_NAME)
          {
            // The '=' starts the attribute value, and its colour switches to green here.
            rtf.append("=\\cf2 ");
            position = XMLPosition.ATTRIBUTE_VALUE;
          }
          else
          {
            rtf.append(ch);
          }
          break;
        default:
          rtf.append(ch);
      }
    }
    rtf.append("}");
    return rtf.toString();
  }
}
