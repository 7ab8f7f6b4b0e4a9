/*
 * Defines one callback for committing new text content to a file.
 */
package com.elnovio.studio.editor;

import java.io.File;

public interface IFileBasedResourceController {
  void commitChanges(File file, String content);
}
