/*
 * DOM element that exposes a string identifier for itself as a resource.
 */
package com.elnovio.studio.workflow.model;

import com.intellij.util.xml.DomElement;

public interface WorkflowResource extends DomElement {
  String getResourceId();
}
