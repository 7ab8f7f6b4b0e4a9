/*
 * Tree node for one file, labelled by the file name, whose single child is an XML element node for
 * the file's root element.
 */
package com.elnovio.studio.wsc;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.StringReader;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class FileTreeNode extends AbstractTreeNode {

  private final VirtualFile _file;

  public FileTreeNode(TreeNode parent, VirtualFile file) {
    super(parent);
    _file = file;
  }

  @Override
  protected void initChildren(List<TreeNode> children) {
    // With no document for the file, the node gets no children.
    Document document = FileDocumentManager.getInstance().getDocument(_file);
    if (document != null) {
      try {
        // Parses the editor document text, so unsaved edits are included. The text is read as
        // characters, so no charset conversion applies.
        Element documentElement;
        // The builder is a single shared static, and DocumentBuilder is not thread-safe, so
        // parsing is serialized on it.
        synchronized (XML.DOCUMENT_BUILDER) {
          documentElement = XML.DOCUMENT_BUILDER.parse(new InputSource(new StringReader(document.getText()))).getDocumentElement();
        }
        children.add(new XmlElementTreeNode(this, documentElement));
      } catch (Exception e) {
        // rethrowUnignorableExceptions runs first; if it returns, the failure is logged and the
        // node stays without children.
        ExceptionHandling.rethrowUnignorableExceptions(e);
        FetchedResourceNode.LOG.error(e);
      }
    }
  }

  @Override
  public String toString() {
    return _file.getName();
  }
}
