/*
 * Builds a NanoXML element tree in memory from calls to start elements, add attributes and text,
 * and end elements. It writes the tree with an XML declaration only when finish() is called. A
 * stack holds the open elements: the first element started becomes the root, and each later one is
 * added as a child of the element on top.
 */
package com.elnovio.studio.gx.model;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Deque;
import java.util.LinkedList;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLWriter;

public class GXXMLWriter
{
  private final OutputStream out;
  private Deque<IXMLElement> stack = new LinkedList<IXMLElement>();

  public GXXMLWriter( OutputStream out )
  {
    this.out = out;
  }

  public void startElement( String name )
  {
    IXMLElement el;
    if(stack.isEmpty()) {
      el = new XMLElement(name);
    } else {
      IXMLElement parent = stack.peek();
      el = parent.createElement(name);
      parent.addChild(el);
    }
    stack.push(el);
  }

  /**
   * Does nothing, because the layout is left to XMLWriter when finish() runs.
   */
  public void newLine()
  {

  }

  public void addAttribute( String name, String value )
  {
    // Applies to the innermost open element. At least one startElement call must come first, since
    // peek() on an empty deque returns null.
    stack.peek().setAttribute(name, value);
  }

  public void endElement() throws IOException
  {
    // the root element stays on the stack so finish() can write it
    if(stack.size() > 1)
    {
      stack.pop();
    }
  }

  public void finish() throws IOException
  {
    // getBytes() with no argument uses the platform default charset.
    out.write( "<?xml version=\"1.0\"?>\n".getBytes() );
    XMLWriter xmlWriter = new XMLWriter(out);
    // Every element except the root must already be ended, or this pops an inner element instead
    // of the root. The stream is closed afterward, so finish() is meant to run once.
    xmlWriter.write(stack.pop(), true, 0, true);
    out.close();
  }

  public void writeComment( String text )
  {
    // comments are not written
  }

  public void addText( String text )
  {
    stack.peek().setContent(text);
  }
}
