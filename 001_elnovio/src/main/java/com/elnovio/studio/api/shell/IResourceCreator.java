/*
 * Labeled service that creates resources under a parent tree node, and also offers a canCreate
 * check, a visibility flag and an automator.
 */
package com.elnovio.studio.api.shell;

public interface IResourceCreator extends IService, ILabel {
  void create(IResourceTree parent, Object... params);

  boolean canCreate(IResourceTree parent);

  boolean isVisible();

  IResourceCreatorAutomator getAutomator();
}
