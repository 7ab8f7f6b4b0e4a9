/*
 * Action subclass that passes the name "webResources" to its StudioGradleAction parent and adds
 * nothing else.
 */
package com.elnovio.studio.actions;

public class GradleWebResources extends StudioGradleAction

{
  protected GradleWebResources() {
    super("webResources");
  }

}
