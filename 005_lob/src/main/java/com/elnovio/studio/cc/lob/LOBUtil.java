/*
 * Resolves an XML metadata node to the typelist file that holds it, then to the platform's virtual
 * file and editor document, and builds an edit predicate on top of those lookups. Each lookup
 * builds on the one before it, so a node with no typelist ancestor yields null at every step.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBUtil {
  /**
   * Walks up from the node itself through its parents and uses the location of the first
   * TypelistNodeBase found; returns null once the root is passed without a match.
   */
  public static File getFileFor(final PLXMLNode node) {
    PLXMLNode workNode = node;
    while (workNode != null) {
      if (workNode instanceof TypelistNodeBase) {
        return getLocationFileFor(workNode);
      }
      workNode = workNode.getParent();
    }
    return null;
  }

  public static File getLocationFileFor(final PLXMLNode node) {
    final FileNameAndLineNumber location = node.getLocation();
    if (location != null) {
      final FileNameAndLineNumber realLocation = location.getRealLocation();
      // The real location, when present, takes precedence over the node's recorded location.
      File file = realLocation != null ? realLocation.getFile() : location.getFile();
      return file;
    }
    return null;
  }

  public static VirtualFile getVirtualFileFor(final PLXMLNode node) {
    final File file = getFileFor(node);
    if (file != null) {
      return StudioUtilities.getVirtualFile(file);
    }
    return null;
  }

  public static Document getDocumentFor(final PLXMLNode node) {
    final VirtualFile file = getVirtualFileFor(node);
    return file != null ? FileDocumentManager.getInstance().getDocument(file) : null;
  }

  public static ActionPredicate getEditPredicateFor(final PLXMLNode node) {
    return new ActionPredicate() {
      public boolean accept() {
        // The file is resolved again on each accept call, not when the predicate is built.
        final VirtualFile file = getVirtualFileFor(node);
        if (!MDUtil.isTypelistFile(file)) {
          return false;
        }

        // Returns what the read-only handler reports for making this one file writable in the
        // default project.
        return ReadonlyStatusHandler.ensureFilesWritable(
                StudioUtilities.getDefaultProject(),
                new VirtualFile[]{file});
      }

      public boolean isEditable() {
        return true;
      }
    };
  }
}
