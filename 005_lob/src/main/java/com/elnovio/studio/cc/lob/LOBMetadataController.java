/*
 * Controls the LOB tree editor: its root is the typelist named after the edited file, taken from a
 * new LOBModel, and changes to any typelist in that model are written back to the document of the
 * typelist's own file. Validation walks from the root through the chain of LOB children,
 * collecting each typelist's errors, then adds relationship errors across the model.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.internal.validator.ValidationErrorInfo;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.configcenter.metadata.MetadataValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrors;
import com.elnovio.configcenter.metadata.XMLNodeListenerUtil;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataController;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.reflect.TypeSystem;
import com.elnovio.studio.util.FileUtil;
import gw.xml.parser2.PLXMLNode;

import java.io.File;

public class LOBMetadataController extends TypelistMetadataController {

  public LOBMetadataController(Document document, VirtualFile file, ValidationErrors validationErrors) {
    super(null, file, validationErrors);
  }

  /**
   * Registers this controller on every typelist in the model so edits anywhere in the LOB tree
   * reach updateDocument; it is rerun after a typelist change because the model then holds new
   * nodes.
   */
  protected void initNodeListeners() {
    LOBModel lobModel = LOBModel.getModel(getRootNode());
    for (TypelistNode typelist : lobModel.getTypelists()) {
      XMLNodeListenerUtil.addNodeListeners(typelist, this);
    }
  }

  /**
   * Each controller creates its own LOBModel, and the root is the typelist whose name equals the
   * file name without its extension.
   */
  protected PLXMLNode createRootNode() {
    LOBModel model = new LOBModel();
    String typelistName = myFile.getNameWithoutExtension();
    return model.getTypelist(typelistName);
  }

  protected void updateDocument(PLXMLNode changedNode) {
    File file;
    // A typelist node or any node with a parent is resolved through its owning typelist; a
    // detached node is resolved by its location file, which is then swapped for the file of the
    // model typelist with the same base name, if one exists.
    boolean isChildNode = changedNode instanceof TypelistNodeBase || changedNode.getParent() != null;
    if (isChildNode) {
      file = LOBUtil.getFileFor(changedNode);
    } else {
      file = LOBUtil.getLocationFileFor(changedNode);
      LOBModel lobModel = LOBModel.getModel(getRootNode());
      if (lobModel != null) {
        TypelistNode typelistNode = lobModel.getTypelist(FileUtil.getNameWithoutExt(file));
        if (typelistNode != null) file = LOBUtil.getFileFor(typelistNode);
      }
    }

    if (file != null) {
      VirtualFile virtualFile = StudioUtilities.getVirtualFile(file);
      Document document = isChildNode ? LOBUtil.getDocumentFor(changedNode) : FileDocumentManager.getInstance().getDocument(virtualFile);
      if (document != null) {
        TypelistNodeBase typelistNode = null;
        if (isChildNode) {
          // The loop keeps overwriting typelistNode on the way up, so it ends holding the
          // outermost TypelistNodeBase on the path, not the nearest one.
          while (changedNode != null) {
            if (changedNode instanceof TypelistNodeBase)
              typelistNode = (TypelistNodeBase) changedNode;
            changedNode = (PLXMLNode) changedNode.getParent();
          }
        } else {
          LOBModel lobModel = LOBModel.getModel(getRootNode());
          if (lobModel != null) {
            String typelistName = virtualFile.getNameWithoutExtension();
            typelistNode = lobModel.getTypelist(typelistName);
          }
        }
        if (typelistNode != null) {
          updateDocument(typelistNode, document, StudioUtilities.getVirtualFile(file));
          LOBModel lobModel = LOBModel.getModel(typelistNode);
          if (lobModel != null) {
            // The document's stamp after the write is stored in the model under the typelist's
            // name.
            long modificationStamp = document.getModificationStamp();
            lobModel.setDocumentModificationStamp(typelistNode.getName(), modificationStamp);
          }
        }
      }
    }
  }

  /**
   * When disabled, returns without clearing, so errors already listed stay visible.
   */
  public void validate() {
    if (!isValidationEnabled()) {
      return;
    }

    myValidationErrors.clearErrors();

    // Holds the type system lock for the whole walk and releases it in finally even if validation
    // throws.
    TypeSystem.lock();
    try {
      TypelistNode root = (TypelistNode) getRootNode();
      LOBModel lobModel = LOBModel.getModel(root);
      if (lobModel != null) {
        String typelistName = root.getName();
        // Follows the child chain from the root: if the root has child A and A has none, the root
        // and A are validated, then the loop stops when getLOBChildName returns null.
        while (typelistName != null) {
          TypelistNode typelist = lobModel.getTypelist(typelistName);
          typelist.invalidate();
          for (ValidationErrorInfo errorInfo : typelist.getValidationErrorInfos()) {
            myValidationErrors.addError(new MetadataValidationError(errorInfo));
          }
          typelistName = LOBModel.getLOBChildName(typelistName);
        }

        for (MetadataValidationError error : LOBValidationUtil.validateRelationship(lobModel)) {
          myValidationErrors.addError(error);
        }
      }
    } finally {
      TypeSystem.unlock();
    }
  }
}
