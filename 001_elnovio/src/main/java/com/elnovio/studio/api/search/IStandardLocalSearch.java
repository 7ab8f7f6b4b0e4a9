/*
 * Declares a service that runs find or replace in an editor and repeats the last find.
 */
package com.elnovio.studio.api.search;

import com.elnovio.studio.api.shell.IEditorProvider;
import com.elnovio.studio.api.shell.IService;

public interface IStandardLocalSearch extends IService {
  void performLocalSearch(IEditorProvider editorProvider, boolean replace);

  boolean canRepeatFind(IEditorProvider editorProvider);

  void repeatFind(IEditorProvider editorProvider);
}
