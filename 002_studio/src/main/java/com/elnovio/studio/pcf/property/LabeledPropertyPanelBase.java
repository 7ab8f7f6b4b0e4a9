/*
 * Holds the display name and icon of a labeled property panel built on a BorderLayout container
 * proxy. Equality and hashing use only the display name, so two panels with the same name are
 * equal whatever their icons or subclasses. A null name makes both methods throw.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.studio.util.ContainerProxy;
import com.elnovio.studio.view.ILabel;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class LabeledPropertyPanelBase extends ContainerProxy implements ILabel
{
  private String _strDisplayName;
  private Icon _icon;

  /**
   * Constructor.
   *
   * @param strDisplayName  The display name of this panel.
   * @param icon A small icon associated with the panel.
   */
  public LabeledPropertyPanelBase( String strDisplayName, Icon icon )
  {
    super( new BorderLayout(), false );
    _strDisplayName = strDisplayName;
    _icon = icon;
  }

  public JComponent getComponent()
  {
    // The panel itself serves as its own component.
    return this;
  }

  @Override
  public String getDisplayName()
  {
    return _strDisplayName;
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    // The type flags are ignored, and the same icon is returned for every request.
    return _icon;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o ) return true;
    if( !(o instanceof LabeledPropertyPanelBase) ) return false;

    final LabeledPropertyPanelBase that = (LabeledPropertyPanelBase)o;

    // Kept consistent with hashCode, which also uses only the name.
    return _strDisplayName.equals( that._strDisplayName );
  }

  @Override
  public int hashCode()
  {
    return _strDisplayName.hashCode();
  }
}
