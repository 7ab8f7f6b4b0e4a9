package com.elnovio.studio.shell.transform;

/**
 * A change listener for the transform link data model.
 */
interface TransformLinkDataModelListener
{
  /**
   * This method is invoked when the data model has changed.
   */
  void dataModelChanged( TransformLinkData data );
}
