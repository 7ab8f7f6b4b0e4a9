/*
 * Pushes fresh values into the UI of every mediator in a container whenever a change event
 * arrives. The container's ignore flag serves as a guard against re-entry.
 */
package com.elnovio.studio.pcf.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ExternalPropertyChangeHandler implements PropertyChangeListener
{
  private IPropertyEditorContainer _container;

  /**
   * Constructor
   *
   * @param container the container whose editors are updated on external changes
   */
  public ExternalPropertyChangeHandler( IPropertyEditorContainer container )
  {
    _container = container;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e )
  {
    // Events that arrive while this update runs, or while the container is otherwise ignoring
    // changes, are dropped.
    if( _container.isIgnoringValueChanges() )
    {
      return;
    }
    _container.setIgnoringValueChanges( true );
    try
    {
      for( PropertyEditorMediator pem : _container.getEditorMediators() )
      {
        pem.updateUIValue();
      }
    }
    finally
    {
      // Cleared in finally so a failing update never leaves the container ignoring changes for
      // good.
      _container.setIgnoringValueChanges( false );
    }
  }
}
