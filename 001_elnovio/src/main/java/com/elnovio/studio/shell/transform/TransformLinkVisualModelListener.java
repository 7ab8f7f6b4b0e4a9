/*
 * Callback through which TransformLinkVisualModel reports that refresh has rebuilt its links.
 */
package com.elnovio.studio.shell.transform;

interface TransformLinkVisualModelListener
{
  void visualModelChanged();  
}
