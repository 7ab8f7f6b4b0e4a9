/*
 * Declares a label that identifies a tab's content for history by content id and module, and that
 * can test whether it matches a view.
 */
package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IView;

public interface ITabHistoryContext extends ILabel {
  boolean represents(IView view);
  Object getContentId();
  String getModule();
  boolean equals(ITabHistoryContext other);
  int hashCode();
}
