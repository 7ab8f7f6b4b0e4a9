/*
 * Renders list entries that are type-name strings as a label showing the short name followed by
 * the full name, with an icon chosen from the name. PCF types get the icon of their entry point or
 * of a matching PCF node, GX types get a GX file icon, and everything else gets a class file icon.
 */
package com.elnovio.studio.editor;

import com.elnovio.commons.system.gx.GX;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.EntryPointNode;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class TypeCellRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent( final JList list, final Object value, final int modelIndex, final boolean isSelected, final boolean cellHasFocus )
  {
    final Icon icon = getIcon( value );
    final String text = getDisplayText( value );

    // The computed text, not the raw value, goes to the superclass. The superclass returns itself
    // as a JLabel, so the icon can be set on it.
    final Component renderer = super.getListCellRendererComponent( list, text, modelIndex, isSelected, cellHasFocus );
    ((JLabel)renderer).setIcon( icon );
    return renderer;
  }

  private Icon getIcon( final Object value )
  {
    if( value instanceof String )
    {
      final String strType = (String)value;
      if( strType.startsWith( PCF2TypeLoader.PCF_FQN_PREFIX + "." ) )
      {
        final String relativeName = TypePopup.getRelativeTypeName( strType );
        if( relativeName.endsWith( "EntryPoint" ) )
        {
          return StudioPCFRenderingKit.getConfigManager( new EntryPointNode() ).getIcon();
        }
        else
        {
          // Tries the full relative name first; for 'A_B_C' the loop then tries 'A_B' and then
          // 'A', stopping at the first id that has nodes. With no underscore, only the full name
          // is tried.
          List<PLXMLNode> nodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID( relativeName );
          // Strip trailing "_" segments until a PCF node with that id is found
          for( int i = relativeName.lastIndexOf( '_' ); i != -1 && nodes.isEmpty(); i = relativeName.lastIndexOf( '_', i - 1 ) )
          {
            nodes = PLDependencies.getPCFService().getPCFNodeMap().getNodesByID( relativeName.substring( 0, i ) );
          }
          if( !nodes.isEmpty() )
          {
            // When several nodes share an id, the first node's icon is used; if no id matches, the
            // class file icon at the end is returned.
            return StudioPCFRenderingKit.getConfigManager( nodes.get( 0 ) ).getIcon();
          }
        }
      }
      else if( strType.endsWith( GX.GX_FILE_SUFFIX_FOR_TYPE_POPUP ) )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/GXFile.png" );
      }
    }
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
  }

  protected String getDisplayText( final Object      value )
  {
    // Values are expected to be strings; entries ending in '(entity name)' are shown unchanged.
    String strType = (String)value;
    if( strType.endsWith( "(entity name)" ) )
    {
      return strType;
    }
    String strRelativeType = TypePopup.getRelativeTypeName( strType );
    return (strRelativeType + "  (" + strType + ")").replace('\u2024', '.');
  }
}
