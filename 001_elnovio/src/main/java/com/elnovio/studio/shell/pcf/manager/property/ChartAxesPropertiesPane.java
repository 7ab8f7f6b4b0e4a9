/*
 * A shared properties pane for chart panels that covers the DOMAIN_AXIS and RANGE_AXIS child
 * fields. For the node being edited, it builds a ChartAxesEditorPanel over them.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.ChartPanelNode;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class ChartAxesPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
  /**
   * volatile is needed for the double-checked locking in getInstance, so no thread sees a
   * reference to a pane that is only partly built.
   */
  private static volatile ChartAxesPropertiesPane _instance;

  public static ChartAxesPropertiesPane getInstance()
  {
    if( _instance == null )
    {
      synchronized( ChartAxesPropertiesPane.class )
      {
        if( _instance == null )
        {
          // The shared instance has a null disposal listener. The public constructor still lets
          // callers make separate panes with their own listener.
          _instance = new ChartAxesPropertiesPane( null );
        }
      }
    }
    return _instance;
  }

  public Icon getIcon( int typeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/chart.gif" );
  }

  public ChartAxesPropertiesPane( PropertiesPaneDisposalListener disposalListener )
  {
    super( "ChartAxesPropertiesPane.Axes", Arrays.asList( new XMLFieldDeclaration[]{ChartPanelNode.DOMAIN_AXIS, ChartPanelNode.RANGE_AXIS} ), disposalListener );
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel node )
  {
    // Each call builds a new editor for the given node, so one shared pane gives each node its own
    // editor.
    return new ChartAxesEditorPanel( node, _childTypes );
  }
}
