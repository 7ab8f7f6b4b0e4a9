/*
 * Builds the add actions offered on line-of-business tree nodes, generates codes that do not clash
 * with those already in a typelist, and creates undo references for several documents at once.
 * getAddActions picks the actions from the kind of tree node selected. The category and
 * category-list actions use an add-node action whose undo record is re-aimed at the document
 * owning the chosen parent node. getAffectedDocuments depends on getFileKey, which finds a private
 * key by reflection once and caches it in a static field.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.PLXMLTreeNode;
import com.elnovio.configcenter.metadata.actions.AddNodeAction;
import com.elnovio.configcenter.metadata.actions.TreeUndoableAction;
import com.elnovio.studio.cc.lob.LOBModel;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.elnovio.studio.cc.lob.tree.LOBCategoriesTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBCategoryListsTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBChildrenTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBRootTreeNode;
import com.elnovio.studio.cc.lob.tree.LOBTypecodeTreeNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.DocumentReferenceManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Transform;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;

public class LOBActionUtil {
  /**
   * Add-node action whose undo step can cover a document other than the editor's own.
   */
  private static class MyAddNodeAction extends AddNodeAction {
    private MyAddNodeAction(XMLFieldDeclaration fieldDecl, JTree tree, TreeTable treeTable, Document document) {
      super(fieldDecl, tree, treeTable, null, document);
    }

    /**
     * The cast in checkParentNode relies on this method having produced a
     * MultidocumentTreeUndoableAction.
     */
    protected TreeUndoableAction createUndoableAction() {
      return new MultidocumentTreeUndoableAction(myTree, myDocument);
    }

    /**
     * Refuses the parent when its edit predicate does not accept. Otherwise it points the undo
     * record at the parent's own document before the base check runs, so the undo record covers
     * the file being changed.
     */
    @Override
    protected boolean checkParentNode(final PLXMLNode parentNode) {
      ActionPredicate editPredicate = LOBUtil.getEditPredicateFor(parentNode);
      if (!editPredicate.accept()) {
        return false;
      }

      ((MultidocumentTreeUndoableAction) getUndoableAction()).setDocuments(Collections.singletonList(LOBUtil.getDocumentFor(parentNode)));

      return super.checkParentNode(parentNode);
    }
  }

  /**
   * A LOBTypecodeTreeNode gets all three actions: child, categories and category lists. A root
   * node gets only the child action, named after its typelist. An unmatched node type yields an
   * empty list.
   */
  public static List<AnAction> getAddActions(PLXMLTreeNode treeNode, JTree tree, TreeTable treeTable, Document document) {
    List<AnAction> actions = new ArrayList<AnAction>();

    //Add lob child node
    String childName = null;
    if (treeNode instanceof LOBTypecodeTreeNode || treeNode instanceof LOBChildrenTreeNode) {
      // Children and typecode nodes both hold a TypecodeNode, and the child name comes from the
      // name of its parent.
      TypecodeNode typecodeNode = (TypecodeNode) treeNode.getUserObject();
      String parentName = typecodeNode.getParent().getName();
      childName = LOBModel.getLOBChildName(parentName);
    } else if (treeNode instanceof LOBRootTreeNode) {
      TypelistNodeBase typelistNode = (TypelistNodeBase) ((LOBRootTreeNode) treeNode).getUserObject();
      childName = typelistNode.getName();
    }
    if (childName != null) {
      actions.add(new LOBAddNodeAction(childName, tree, treeTable, document));
    }

    //Add categories node
    if (treeNode instanceof LOBTypecodeTreeNode || treeNode instanceof LOBCategoriesTreeNode) {
      actions.add(capitalize(new MyAddNodeAction(TypecodeNode.CATEGORYS, tree, treeTable, document)));
    }

    //Add category lists node
    if (treeNode instanceof LOBTypecodeTreeNode || treeNode instanceof LOBCategoryListsTreeNode) {
      actions.add(capitalize(new MyAddNodeAction(TypecodeNode.CATEGORYLISTS, tree, treeTable, document)));
    }

    return actions;
  }

  /**
   * Upper-cases only the first character of the template text. Empty text is returned unchanged.
   */
  private static AnAction capitalize(AnAction action) {
    String text = action.getTemplatePresentation().getText();
    if (!text.isEmpty()) {
      text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
      action.getTemplatePresentation().setText(text);
    }
    return action;
  }

  //============== Unique code generation ===================

  public static String generateUniqueTypecode(final String code, final TypelistNodeBase typelistNode) {
    return generateUniqueString(code,
        new Transform<String, Boolean>() {
          @Override
          public Boolean transform(String s) {
            return typelistNode.getTypecode(s) == null;
          }
        });
  }

  /**
   * This check is case-insensitive, so "Auto" clashes with an existing name "auto".
   */
  public static String generateUniqueTypecodeName(final String code, final TypelistNodeBase typelistNode) {
    return generateUniqueString(code, new Transform<String, Boolean>() {
      @Override
      public Boolean transform(String s) {
        for (TypecodeNode child : typelistNode.getTypecodes()) {
          if (s.equalsIgnoreCase(child.getName())) {
            return false;
          }
        }
        return true;
      }
    });
  }

  /**
   * Returns the code itself if it is free. Otherwise it splits off the trailing digits and counts
   * upward from them. For "abc12" the prefix is "abc" and the start is 12, so it tries abc13
   * through abc1011. If all 999 candidates are taken, the original code comes back. A code without
   * digits, such as "abc", starts at abc1. A digit run too long for an int makes parseInt throw
   * NumberFormatException.
   */
  private static String generateUniqueString(String code, Transform<String, Boolean> checkString) {
    if (checkString.transform(code)) return code;
    int index = 0;
    while(index < code.length() && Character.isDigit(code.charAt(code.length() - index - 1))) {
      index++;
    }
    // When the whole code is digits, as in "42", the prefix is empty and candidates are plain
    // numbers.
    String prefix = index < code.length() ? code.substring(0, code.length() - index) : "";
    int startNumber = index > 0 ? Integer.parseInt(code.substring(code.length() - index)) : 0;

    int number = startNumber + 1;
    while((number - startNumber) < 1000) {
      String newCode = prefix + number;
      if (checkString.transform(newCode)) return newCode;
      number++;
    }

    return code;
  }

  /**
   * Cached after the first successful lookup. It stays null and is searched for again on each call
   * if no match was found.
   */
  private static Key<VirtualFile> FILE_KEY = null;

  // Finds the private FILE_KEY of FileDocumentManagerImpl by reflection
  private static Key<VirtualFile> getFileKey() {
    if (FILE_KEY == null) {
      try {
        // Only Key-typed fields are read, and the one wanted is picked by its toString text.
        // field.get(null) reads the static value.
        for (Field field : FileDocumentManagerImpl.class.getDeclaredFields()) {
          if (Key.class.isAssignableFrom(field.getType())) {
            field.setAccessible(true);
            Key<?> key = (Key<?>) field.get(null);
            if (key != null && "FILE_KEY".equals(key.toString())) {
              //noinspection unchecked
              FILE_KEY = (Key<VirtualFile>) key;
              break;
            }
          }
        }
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }

    return FILE_KEY;
  }

  // Documents other than the main one are detached from their file while their reference is created
  public static DocumentReference[] getAffectedDocuments(final List<Document> documents, final Document mainDocument) {
    final Key<VirtualFile> fileKey = LOBActionUtil.getFileKey();
    DocumentReference[] myAffectedDocuments = new DocumentReference[documents.size()];

    for (int i = 0; i < documents.size(); i++) {
      Document document = documents.get(i);
      VirtualFile file = document.getUserData(fileKey);
      try {
        // The main document keeps its file link. Each other document has it cleared, so its
        // reference is created while it carries no file under that key.
        if (document != mainDocument) {
          document.putUserData(fileKey, null);
        }
        myAffectedDocuments[i] = DocumentReferenceManager.getInstance().create(document);
      } finally {
        document.putUserData(fileKey, file);
      }
    }

    return myAffectedDocuments;
  }
}
