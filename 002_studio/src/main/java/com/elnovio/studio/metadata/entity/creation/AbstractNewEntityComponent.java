/*
 * Base for the parts of the new-entity dialog that differ by entity kind. Subclasses add their own
 * controls and build the file. validate checks the shared name field in order: non-empty, unique
 * among existing eti files, then a valid identifier, and returns the message for the first
 * failure. An enabled flag starts as true.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.entity.EntityFileType;
import com.elnovio.studio.util.IdentifierUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import javax.swing.Box;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractNewEntityComponent {
  protected final Module _module;
  protected final NewEntityDialog _dialog;
  protected JTextField _entityDescField;
  private boolean _enabled;

  public AbstractNewEntityComponent(Module module, NewEntityDialog dialog) {
    _module = module;
    _dialog = dialog;
    _enabled = true;
  }

  /**
   * Super sub-classes should provide a GUI that should appear underneath the Name: text field.
   */
  public abstract void createControls(Box box);

  /**
   * Super sub-classes should create the actual entity metadata node.
   */
  public abstract PsiFile createEntityNode(PsiDirectory directoryToAddTo);

  /**
   * Super sub-classes should validate any data they've displayed.
   * Returns an appropriate error string if the data is bad, null otherwise.
   */
  public String validate() {
    String entityName = _dialog._nameField.getText();

    if (StringUtils.isEmpty(entityName)) {
      return EntityBundle.message("NewEntityDialog.Entity_name_required");
    }
    if (!isUnique(entityName)) {
      return EntityBundle.message("NewEntityDialog.A_entity_with_the_name__", entityName);
    }
    if(!IdentifierUtil.isValidIdentifier(entityName, false, true)) {
      return EntityBundle.message("NewEntityDialog.Invalid_identifier", entityName);
    }
    return null;
  }
  protected boolean isUnique(String entityName) {
    // Index lookups need indexing to be finished, so the check runs as a read action in smart
    // mode.
    return DumbService.getInstance(_module.getProject()).runReadActionInSmartMode((Computable<Boolean>)() -> {
      Collection<VirtualFile> sourceFiles = MDUtil.getEntitySourceFiles(_module.getProject(), entityName);
      for(VirtualFile file: sourceFiles) {
        // Only an eti file blocks the name, and case is ignored: an existing ACCOUNT.eti rejects
        // "account", but an Account.etx on its own does not.
        if (entityName.equalsIgnoreCase(file.getNameWithoutExtension()) && EntityFileType.EXT_ETI.equalsIgnoreCase(file.getExtension())) {
          return false;
        }
      }
      return true;
    });
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public void setEnabled(boolean enabled) {
    this._enabled = enabled;
  }
}
