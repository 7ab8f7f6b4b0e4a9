/*
 * Swing helpers for the metadata editor: colouring cells by read-only and validity state, turning
 * tree selections into XmlTag lists, building tree paths from a tag up to the editor's root, and
 * selecting, expanding or focusing a tag in the editor's tree table. getPath is what select,
 * grabFocus and expand have in common, since each turns its result into a TreePath that must match
 * the tree's own nodes. grabFocus uses nested invokeLater calls so the tree selection is handled
 * before focus moves to the attributes table or text area. Two methods commit pending attribute
 * edits in MetadataEditor instances, either for all open projects or for one document.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataEditor;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.Gray;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class MDUIUtils {

  /**
   * Black foreground for ordinary, writable rows.
   */
  public static final Color NORMAL_COLOR = Gray._0;
  public static final int[] TYPELIST_COLUMN_WIDTHS = {-1, -1, -1, 24};

  /**
   * Acts only on unselected cells, so selected cells keep the renderer's selection colours. An
   * invalid tag gets the error popup background and an opaque opacityComponent so that background
   * is painted; otherwise the background is cleared to null and made transparent.
   */
  public static void decorate(Component component, JComponent opacityComponent, Object value, boolean cellSelected, EditorContext context) {
    XmlTag xmlTag = MDUtil.adaptToXmlTag(value);
    if (!cellSelected) {
      if (value instanceof ReadOnlyNode || xmlTag != null && MDUtil.isReadOnly(xmlTag, context)) {
        component.setForeground(StudioSettings.getInstance().getReadonlyItemColor());
      } else {
        component.setForeground(NORMAL_COLOR);
      }
      if (xmlTag == null || MDUtil.isValid(xmlTag, context)) {
        setBackground(component, null);
        opacityComponent.setOpaque(false);
      } else {
        setBackground(component, MessageType.ERROR.getPopupBackground());
        opacityComponent.setOpaque(true);
      }
    }
  }

  /**
   * Iterative depth-first walk with an explicit stack that sets the colour on the component and
   * every descendant; null lets each fall back to its parent's background.
   */
  public static void setBackground(Component component, Color color) {
    LinkedList<Component> stack = new LinkedList<Component>();
    stack.push(component);
    while (!stack.isEmpty()) {
      Component c = stack.pop();
      c.setBackground(color);
      if (c instanceof Container) {
        for (Component child : ((Container) c).getComponents()) {
          stack.push(child);
        }
      }
    }
  }

  /**
   * Swing returns null paths when nothing is selected, which yields an empty list.
   */
  public static List<XmlTag> getSelectedTreeNodes(JTree tree) {
    return treePathToTreeNodes(tree.getSelectionPaths());
  }

  /**
   * Uses the last component of each path; nodes that do not adapt to a tag are dropped, so the
   * result can be shorter than the input.
   */
  public static List<XmlTag> treePathToTreeNodes(TreePath[] selectionPaths) {
    List<XmlTag> result = new ArrayList<XmlTag>();
    if (selectionPaths != null) {
      for (TreePath path : selectionPaths) {
        final XmlTag tag = MDUtil.adaptToXmlTag(path.getLastPathComponent());
        if (tag != null) {
          result.add(tag);
        }
      }
    }
    return result;
  }

  /**
   * Walks up via getParentTag until reaching the root of the tag's own file, puts the context
   * file's root tag in its place, then reverses the list into root-first order. For example, C
   * under B under root R gives [C, B, R'] and then [R', B, C], where R' is the context's root. The
   * containing file must be an XmlFile.
   */
  public static List<XmlTag> getPath(XmlTag tag, EditorContext context) {
    XmlFile xmlFile = (XmlFile) tag.getContainingFile();
    XmlTag rootTag = xmlFile.getRootTag();
    List<XmlTag> result = new ArrayList<XmlTag>();
    do {
      if (tag == rootTag) {
        XmlTag realRootTag = context.xmlFile().getRootTag();
        result.add(realRootTag);
        break;
      } else {
        result.add(tag);
      }
      tag = tag.getParentTag();
    } while (tag != null);
    java.util.Collections.reverse(result);
    return result;
  }

  public static String render(Object object) {
    return object == null ? "" : object.toString();
  }

  public static boolean select(XmlTag tag, EditorContext context) {
    TreePath pathToSelect = new TreePath(MDUIUtils.getPath(tag, context).toArray());
    return select(pathToSelect, context);
  }

  /**
   * Returns false when the path has no visible row (getRowForPath gives -1), in which case the
   * tree selection is still set but the table selection and scroll are not; otherwise the row is
   * copied into the tree table's selection model and scrolled into view.
   */
  public static boolean select(TreePath pathToSelect, EditorContext context) {
    TagsTreeTable treeTable = context.metadataEditor.mainPanel.getTree();
    TreeTableTree tree = treeTable.getTree();
    tree.setSelectionPath(pathToSelect);
    int row = tree.getRowForPath(pathToSelect);
    if (row != -1) {
      treeTable.getSelectionModel().setSelectionInterval(row, row);
      final Rectangle bounds = tree.getRowBounds(row);
      if (bounds != null) {
        treeTable.scrollRectToVisible(bounds);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * The outer task expands the parent, selects and scrolls to the tag. The inner task is queued
   * after it and focuses the text area for simple-content types; otherwise it starts editing the
   * value cell of the first attribute row, if the table has any rows.
   */
  public static void grabFocus(XmlTag tag, EditorContext context) {
    ApplicationManager.getApplication().invokeLater(() -> {
      final TreePath pathToSelect = new TreePath(getPath(tag, context).toArray());
      final TreePath pathToOpen = pathToSelect.getParentPath();

      final TagsTreeTable treeTable = context.metadataEditor.mainPanel.getTree();
      final TreeTableTree tree = treeTable.getTree();
      tree.expandPath(pathToOpen);
      tree.setSelectionPath(pathToSelect);
      int row = tree.getRowForPath(pathToSelect);
      treeTable.getSelectionModel().setSelectionInterval(row, row);
      final Rectangle treePathBounds = tree.getPathBounds(pathToSelect);
      if (treePathBounds != null) {
        treeTable.scrollRectToVisible(treePathBounds);
      }

      final AttributesTable attrTable = context.metadataEditor.mainPanel.getAttributesTable();
      ApplicationManager.getApplication().invokeLater(() -> {
        Schema.TagType type = context.schema.getNullSafe(tag.getName());
        if (type.simpleContent) {
          context.metadataEditor.mainPanel.focusTextArea();
        } else {
          if (attrTable.getRowCount() > 0) {
            attrTable.setRowSelectionInterval(0, 0);
            attrTable.requestFocusInWindow();
            attrTable.editCellAt(0, 1);
            attrTable.transferFocus();
          }
        }
      });
    });
  }

  /**
   * Expands the tag's own path, not its parent, so its children become visible; this is deferred
   * to the event thread.
   */
  public static void expand(XmlTag tag, EditorContext context) {
    ApplicationManager.getApplication().invokeLater(() -> {
      final TreePath pathToOpen = new TreePath(getPath(tag, context).toArray());
      final TagsTreeTable treeTable = context.metadataEditor.mainPanel.getTree();
      final TreeTableTree tree = treeTable.getTree();
      tree.expandPath(pathToOpen);

    });
  }

  /**
   * Skips projects that are not initialized, are disposed or are closed, and commits attribute
   * editing in every MetadataEditor of the rest.
   */
  public static void forceCommitAllEditing() {
    final Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
    for (Project project : openProjects) {
      if (project.isInitialized() && !project.isDisposed() && project.isOpen()) {
        FileEditor[] editors = FileEditorManager.getInstance(project).getAllEditors();
        for (FileEditor editor : editors) {
          if (editor instanceof MetadataEditor) {
            ((MetadataEditor) editor).mainPanel.forceCommitAttrEditing();
          }
        }
      }
    }
  }

  /**
   * A document with no backing file does nothing; only editors open on that file are committed.
   */
  public static void forceCommitIfEditing(Project project, Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    if (file == null) {
      return;
    }
    FileEditor[] editors = FileEditorManager.getInstance(project).getAllEditors(file);
    for (FileEditor editor : editors) {
      if (editor instanceof MetadataEditor) {
        ((MetadataEditor) editor).mainPanel.forceCommitAttrEditing();
      }
    }
  }
}
