/*
 * Base for labeled components: holds a display name and an optional icon and resolves the name
 * through StudioDisplayKeys whenever it is read. dispose is left to subclasses, and the delay-load
 * flag is handed to ContainerProxy.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ILabeledComponent;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public abstract class LabeledPanel extends ContainerProxy implements ILabeledComponent
{
  private String _strDisplayName;
  private ImageIcon _icon;

  public LabeledPanel( String strDisplayName )
  {
    this( strDisplayName, (ImageIcon)null );
  }

  public LabeledPanel( String strDisplayName, boolean bDelayLoad )
  {
    this( strDisplayName, null, bDelayLoad );
  }

  public LabeledPanel( String strDisplayName, ImageIcon icon )
  {
    this( strDisplayName, icon, false );
  }

  public LabeledPanel( String strDisplayName, ImageIcon icon, boolean bDelayLoad )
  {
    super( new BorderLayout(), bDelayLoad );
    _strDisplayName = strDisplayName;
    _icon = icon;
  }

  public abstract void dispose();

  public JComponent getComponent()
  {
    return this;
  }

  /**
   * The name is resolved on every call, so a value passed to setDisplayName also goes through
   * resolve.
   */
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve(_strDisplayName);
  }

  public void setDisplayName( String strDisplayName )
  {
    _strDisplayName = strDisplayName;
  }

  /**
   * The type flags are ignored, and the same icon, possibly null, is returned for every request.
   */
  public Icon getIcon( int iTypeFlags )
  {
    return _icon;
  }

}
