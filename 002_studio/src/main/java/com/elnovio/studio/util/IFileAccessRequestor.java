/*
 * Contract for asking that a file be made writable, with a key to attach an implementation.
 */
package com.elnovio.studio.util;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

public interface IFileAccessRequestor {

  Key<IFileAccessRequestor> FILE_ACCESS_REQUESTOR = new Key<IFileAccessRequestor>("FILE_ACCESS_REQUESTOR");

  VirtualFile[] ensureFilesWritable(VirtualFile virtualFile);
}
