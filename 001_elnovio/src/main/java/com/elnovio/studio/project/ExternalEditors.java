package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the external editor settings. It also doubles as the panel model for
 * the corresponding properties panel.
 */
public class ExternalEditors extends BasePropertyNode
{

  public static final XMLChildListDeclaration<ExternalEditor> EXTERNAL_EDITORS = XMLNodeMetadataBuilder.childList( "externalEditor", ExternalEditor.class ).build();

  /**
   * Optional, unlike the editor entries' attributes; when it is absent, the getter returns null.
   */
  public static final XMLAttributeDeclaration<String> DIFF_TOOL = XMLNodeMetadataBuilder.attribute( "diffTool", String.class ).build();

  @Override
  public PropertyPanel getConfigPanel()
  {
    return new ExternalEditorsConfigPanel( this );
  }

  @Override
  public Icon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/propertiesExternalEditors.png" );
  }

  @Override
  public String getName()
  {
    return StudioDisplayKeys.instance().resolve("ExternalEditors.External_Editors");
  }

  @Override
  public boolean hasConfigPanel()
  {
    return true;
  }

  /**
   * @return The full path to the external diff program.  Can return null.
   */
  public String getDiffToolPath()
  {
    return getAttributeValue( DIFF_TOOL );
  }

  /**
   * @param path The full path to the external diff program.  Can be null.
   */
  public void setDiffToolPath( String path )
  {
    setAttributeValue(DIFF_TOOL, path );
  }

  @Override
  public String getDefaultElementName()
  {
    return "external-editors";
  }

  /**
   * @param extension The extension without '.' (if a '.' is included, it will
   * still work)
   *
   * @return The full path of the associated editor, or <code>null</code> if none.
   */
  public String getExternalEditor( String extension )
  {
    // Only one leading dot is removed: ".java" looks up "java", but "..java" looks up ".java".
    if( extension.startsWith( "." ) )
      extension = extension.substring( 1 );
    // The first matching entry wins, so a later entry with the same extension is never returned.
    for( ExternalEditor externalEditor : getChildList( EXTERNAL_EDITORS ) )
    {
      // StringUtils.equals is null-safe, so an entry whose extension was never filled in simply
      // never matches.
      if( StringUtils.equals( externalEditor.getAttributeValue( ExternalEditor.EXTENSION ), extension ) )
        return externalEditor.getAttributeValue( ExternalEditor.EDITOR_PATH );
    }
    return null;
  }
}
