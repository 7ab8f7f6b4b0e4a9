/*
 * Reacts to property change events from the edited objects by telling every mediator of its
 * container to redisplay its value, whichever property the event names.
 */
package com.elnovio.studio.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ExternalPropertyChangeHandler implements PropertyChangeListener
{
  private IPropertyEditorContainer _container;

  public ExternalPropertyChangeHandler( IPropertyEditorContainer container )
  {
    _container = container;
  }

  public void propertyChange( PropertyChangeEvent e )
  {
    if( _container.isIgnoringValueChanges() )
    {
      return;
    }

    // The flag is set before updating so that events fired by the updates themselves return early.
    // The finally block clears it even if an update throws.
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
      _container.setIgnoringValueChanges( false );
    }
  }

}
