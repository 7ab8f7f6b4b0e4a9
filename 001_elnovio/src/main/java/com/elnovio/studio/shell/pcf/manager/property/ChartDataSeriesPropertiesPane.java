/*
 * A shared properties pane for chart panels that covers the DATA_SERIESS and DUAL_AXIS_DATA_SERIES
 * child fields. It does not override editor creation, so its editor comes from
 * DefaultPCFChildrenPropertiesPane.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.pl.web.schema.current.ChartPanelNode;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLFieldDeclaration;

import java.util.Arrays;

import javax.swing.Icon;

public class ChartDataSeriesPropertiesPane extends DefaultPCFChildrenPropertiesPane
{
  /**
   * Created lazily through the same double-checked locking as the axes pane. volatile keeps a
   * partly built instance from being seen.
   */
  private static volatile ChartDataSeriesPropertiesPane _instance;

  public static ChartDataSeriesPropertiesPane getInstance()
  {
    if( _instance == null )
    {
      synchronized( ChartDataSeriesPropertiesPane.class )
      {
        if( _instance == null )
        {
          _instance = new ChartDataSeriesPropertiesPane( null );
        }
      }
    }
    return _instance;
  }

  @Override
  public Icon getIcon( int typeFlags )
  {
    // Uses the same chart icon as the axes pane, and typeFlags has no effect on it.
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/chart.gif" );
  }

  public ChartDataSeriesPropertiesPane( PropertiesPaneDisposalListener disposalListener )
  {
    super( "ChartDataSeriesPropertiesPane.Data_Series",
           Arrays.asList( new XMLFieldDeclaration[]{ChartPanelNode.DATA_SERIESS, ChartPanelNode.DUAL_AXIS_DATA_SERIES} ), disposalListener );
  }
}
