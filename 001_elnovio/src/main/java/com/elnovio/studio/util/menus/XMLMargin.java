package com.elnovio.studio.util.menus;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JComponent;

/**
 * Handles deserialization and serialization of a menu bar margin.
 */
public class XMLMargin implements IXMLSerializable
{
  public static final String XSI_TYPE = "Margin";

  public static final String TAG_SIZE = "size";

  public static final Integer DEF_SIZE = new Integer( 20 );

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Returns a new instance configured according to the input XML file.
   */
  public Object read( XMLCodec inXML ) throws IOException
  {
    Integer size = inXML.readIntegerAttribute( TAG_SIZE );
    // A missing size attribute gives a width of 20.
    size = size == null ? DEF_SIZE : size;

    return new Margin( size.intValue() );
  }

  /**
   * Serializes the specified instance to the output XML file.
   */
  public void write( XMLCodec outXML, Object obj ) throws IOException
  {
    int iSize = ((Margin)obj)._iSize;

    // The default is left out on write, so read restores 20 from the missing attribute and the
    // round trip keeps the value.
    if( iSize != DEF_SIZE.intValue() )
    {
      outXML.writeIntegerAttribute( TAG_SIZE, new Integer( iSize ) );
    }
  }

  static class Margin extends JComponent
  {
    int _iSize;

    Margin( int iSize )
    {
      _iSize = iSize;
    }

    public Dimension getPreferredSize()
    {
      // The width is fixed at the size and the height can stretch up to 1000. For example, size 20
      // gives a preferred size of 20x0 and a maximum of 20x1000.
      return new Dimension( _iSize, 0 );
    }

    public Dimension getMinimumSize()
    {
      return getPreferredSize();
    }

    public Dimension getMaximumSize()
    {
      return new Dimension( _iSize, 1000 );
    }
  }
}
