/*
 * Defines the Code pane: a display name from the bundle, the code icon for any type flags, and a
 * CodeEditorPanel as its editor. The pane is marked as top-level only.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;

import javax.swing.Icon;

/**
 * <p/>
 * Provides the Code properties pane for PCF nodes.
 */
public class CodePropertiesPane extends AdditionalPCFPropertiesPane
{
  public CodePropertiesPane()
  {
    super( PCFBundle.message("CodePropertiesPane.Code") );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return PCFIcons.CODE;
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel( XMLNodePanel owner )
  {
    return new CodeEditorPanel( owner );
  }

  public boolean isTopLevelOnly()
  {
    return true;
  }
}
