/*
 * Hosts one properties editor panel inside a top-bordered container of a labeled pane, and swaps
 * that panel whenever edit is given an owner it is not already showing. Construction calls
 * edit(null), so with the default factory a panel exists before makePropertyEditorActive,
 * makePropertyEditorVisible, getAutomator or refresh forward to it. dispose reports to the
 * disposal listener once and then drops it.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.LabeledPanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IPropertyInfo;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PropertiesPane<O extends IPropertiesOwner> extends LabeledPanel implements IAutomatable
{
  private JPanel _container;
  protected PropertiesEditorPanel _propertiesEditorPanel;
  private PropertiesPaneDisposalListener _disposalListener;

  public PropertiesPane( String strDisplayName, PropertiesPaneDisposalListener disposalListener )
  {
    super( strDisplayName, StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Properties.png" ) );
    _disposalListener = disposalListener;
    configUi();
  }

  public void setDisposalListener( PropertiesPaneDisposalListener disposalListener )
  {
    _disposalListener = disposalListener;
  }

  @Override
  public void dispose()
  {
    if( _disposalListener != null )
    {
      _disposalListener.onDisposePropertiesPane( this );
      // Clearing the listener means a second dispose call notifies no one.
      _disposalListener = null;
    }
  }

  /**
   * An owner whose objects the current panel already shows is kept as is. A null owner, or any
   * other owner, disposes the old panel and builds a new one. revalidate and repaint are needed
   * because the container's child changes after it may already be on screen.
   */
  public void edit( O owner )
  {
    if( _propertiesEditorPanel != null )
    {
      if( owner != null && _propertiesEditorPanel.isShowing( owner.getObjects() ) )
      {
        return;
      }

      _container.remove( _propertiesEditorPanel );
      _propertiesEditorPanel.dispose();
    }

    _propertiesEditorPanel = createPropertiesEditorPanel( owner );
    _container.add( _propertiesEditorPanel, BorderLayout.CENTER );
    _container.revalidate();
    _container.repaint();
  }

  /**
   * Subclasses may override this to supply their own panel. The override also runs during
   * construction through configUi, before the subclass's own field initializers have run.
   */
  protected PropertiesEditorPanel createPropertiesEditorPanel( O owner )
  {
    return new DefaultPropertiesEditorPanel( owner );
  }

  public PropertiesEditorPanel getPropertiesEditorPanel()
  {
    return _propertiesEditorPanel;
  }

  private void configUi()
  {
    _container = new JPanel( new BorderLayout() );
    _container.setBorder( BorderFactory.
      createCompoundBorder(
        BorderFactory.createEmptyBorder( 3, 0, 0, 0 ),
        BorderFactory.createMatteBorder( 1, 0, 0, 0, DesktopProperties.CONTROL_SHADOW.get() ) ) );
    edit( null );
    add( _container, BorderLayout.CENTER );
  }

  public void makePropertyEditorActive( IPropertyInfo propertyInfo, int startSelection, int selectionEnd )
  {
    _propertiesEditorPanel.makePropertyEditorActive( propertyInfo, startSelection, selectionEnd );
  }

  public void makePropertyEditorVisible( IPropertyInfo propertyInfo )
  {
    _propertiesEditorPanel.makePropertyEditorVisible( propertyInfo );
  }

  @Override
  public IPropertiesEditorAutomator getAutomator()
  {
    return _propertiesEditorPanel.getAutomator();
  }

  public void refresh()
  {
    _propertiesEditorPanel.refresh();
  }
}
