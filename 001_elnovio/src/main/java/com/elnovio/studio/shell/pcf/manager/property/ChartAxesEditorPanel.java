/*
 * A child-list editor for chart axes. Range-axis children get their own RangeAxisEditorPanel, and
 * every other child goes to the inherited panel creation.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.RangeAxisNode;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;
import java.util.List;

public class ChartAxesEditorPanel extends ChildListEditorPanel
{
  public ChartAxesEditorPanel( XMLNodePanel owner, List<XMLFieldDeclaration> childTypes )
  {
    super( owner, childTypes );
  }

  protected PropertiesEditorPanel createPropertyPanel( AbstractPCFXMLNode child )
  {
    if( child instanceof RangeAxisNode )
    {
      // The one-element field list limits the range-axis editor to the INTERVAL property.
      return new RangeAxisEditorPanel( (XMLNodePanel) getOwner(), (RangeAxisNode) child, Arrays.asList( new XMLFieldDeclaration[]{RangeAxisNode.INTERVAL} ) );
    }
    else
    {
      return super.createPropertyPanel( child );
    }
  }
}
