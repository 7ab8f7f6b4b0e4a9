/*
 * Dialog for choosing which typelist to extend and for deriving the extension's file name.
 * createCenterPanel fills a TypelistSelectionPane with names that getTypelistNames gathers from
 * the typelist and subtype indexes, filtered by module scope and by existing extensions. The
 * internal-extension checkbox is locked to the constructor's value. The suffix field appears only
 * when the suffix setting is on and the extension is external. setOk validates the pick, and
 * getFileName joins the name, an optional suffix and tix or ttx.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.index.SubtypeIndex;
import com.elnovio.studio.metadata.index.TypelistIndex;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.testFramework.LightVirtualFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class ExtendTypelistDialog extends AbstractOkCancelDialog {

  TypelistSelectionPane _typePane;
  /**
   * Null unless createCenterPanel adds it, which happens only for external extensions with the
   * suffix setting on; getNameSuffix guards against the null.
   */
  IdentifierTextField _nameSuffixField;
  JCheckBox _internalExtensionCheckBox;
  private final Module _module;

  private final boolean _initialInternalExtension;
  private final VirtualFile _parentFolder;

  public ExtendTypelistDialog(Frame owner, Module module, boolean internalExtension, VirtualFile parentFolder) throws HeadlessException {
    super(owner, TypelistBundle.message("NewTypelistDialog.ExtendTypelist"), true);
    this._module = module;
    _initialInternalExtension = internalExtension;
    _parentFolder = parentFolder;

    configUi();

  }

  @Override
  protected JComponent createCenterPanel() {

    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);

    _internalExtensionCheckBox = new JCheckBox(TypelistBundle.message("NewTypelistDialog.InternalExtension"));
    _internalExtensionCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    _internalExtensionCheckBox.setSelected(_initialInternalExtension);
    // Disabled, so the checkbox always reflects the caller's choice, and setOk and getFileName can
    // read it as that value.
    _internalExtensionCheckBox.setEnabled(false);
    box.add(_internalExtensionCheckBox);

    _typePane = new TypelistSelectionPane(getTypelistNames(), true);
    _typePane.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_typePane);

    // With an internal extension, or with the setting off, no suffix field is built, and
    // getFileName then adds no suffix part.
    if (StudioSettings.getInstance().isShowFilenameSuffix() && !_initialInternalExtension) {
      JLabel nameLabel = new JLabel(TypelistBundle.message("NewTypelistDialog.Suffix"));
      nameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(nameLabel);

      _nameSuffixField = new IdentifierTextField();
      _nameSuffixField.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(_nameSuffixField);
    }

    panel.add(box, BorderLayout.CENTER);

    return panel;
  }

  /**
   * Returns names in discovery order without duplicates. It first takes each indexed typelist that
   * has no extension under config/extensions, is not inside this module when building an internal
   * extension, and has a typelist or entity source file in the module's content-and-dependencies
   * scope. It then adds the names of root entity types whose base file lies in that same scope.
   */
  private Collection<? extends CharSequence> getTypelistNames() {
    final Project project = _module.getProject();
    final GlobalSearchScope scope = _module.getModuleContentWithDependenciesScope();
    Set<CharSequence> typelistNames = new LinkedHashSet<CharSequence>();
    // The index is read project-wide; the narrower module scope is applied afterwards, per source
    // file.
    for (String typelistName : TypelistIndex.getTypelistNames(GlobalSearchScope.allScope(project))) {
      if (inExtensionsFolder(typelistName, _initialInternalExtension)) {
        continue;
      }
      // when creating an internal extension, allow selection of typelists outside of the current submodule only
      if (_initialInternalExtension && isInApplicationFolder(typelistName)) {
        continue;
      }

      // Stops at the first qualifying source file, so each typelist is checked only until one file
      // passes.
      for (VirtualFile sourceFile : MDUtil.getTypelistSourceFiles(_module, typelistName)) {
        if ((MDUtil.isTypelistFile(sourceFile) || MDUtil.isEntityFile(sourceFile)) && scope.contains(sourceFile)) {
          typelistNames.add(typelistName);
          break;
        }
      }
    }

    // A root type is a supertype that never appears as any supertype's subtype. For example, with
    // supertypes A and B where B is a subtype of A, only A remains.
    final Set<String> rootTypes = new HashSet<String>(SubtypeIndex.getSupertypeNames(project));
    for (String entityName : SubtypeIndex.getSupertypeNames(project)) {
      rootTypes.removeAll(SubtypeIndex.getSubtypeNames(entityName, project));
    }

    for (String subtypeName : rootTypes) {
      VirtualFile file = MDUtil.getEntityBaseFile(project, subtypeName);
      if (file != null && scope.contains(file)) {
        // The name added is derived from the base file's name rather than taken from the set
        // entry.
        String entityName = MDUtil.getEntityNameByFileName(file);
        typelistNames.add(entityName);
      }
    }

    return typelistNames;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    // Keeps the height the base class chose but fixes the width at 400.
    setSize(400, getHeight());
  }


  @Override
  public boolean setOk(boolean ok) {
    // Checks run in order: empty name, existing extension, existing file. The first failure shows
    // an error and returns false without reaching super.setOk.
    String typelistName = getInputName();
    if (StringUtils.isEmpty(typelistName)) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.EnterName"), "Error");
      return false;
    }

    // Uses the checkbox state, which cannot differ from _initialInternalExtension because the
    // checkbox is disabled.
    if (inExtensionsFolder(typelistName, _internalExtensionCheckBox.isSelected())) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.TypelistAlreadyHasExtension", typelistName), "Error");
      return false;
    }

    if (checkFileExists()) {
      Messages.showErrorDialog(TypelistBundle.message("NewTypelistDialog.File_already_exists", getFileName()), "Error");
      return false;
    }

    return super.setOk(ok);
  }

  private VirtualFile getTypelistFile(String typelistName, String extension) {
    // Strips a leading dot so that ".tti" and "tti" both compare equal to
    // VirtualFile.getExtension, which has no dot.
    if (extension.startsWith(".")) {
      extension = extension.substring(1);
    }
    for (VirtualFile sourceFile : MDUtil.getTypelistSourceFiles(_module, typelistName)) {
      if (extension.equals(sourceFile.getExtension())) {
        return sourceFile;
      }
    }
    return null;
  }

  private boolean inExtensionsFolder(String typelistName, boolean intertnalExtension) {
    VirtualFile file = getTypelistFile(typelistName, intertnalExtension ? "tti" : "tti");
    // LightVirtualFile instances are in-memory and have no disk parent folders to inspect, so they
    // count as not extended.
    if (file != null && file.exists() && !(file instanceof LightVirtualFile)) {
      // Looks two levels up. For config/extensions/typelist/X.tti, the parent's parent is
      // extensions and its parent is config, so the result is true.
      File parentDir = new File(file.getParent().getParent().getPath());
      return parentDir.getName().equals("extensions") && parentDir.getParentFile().getName().equals("config");
    }

    return false;
  }

  private boolean checkFileExists() {
    // Checks the disk through java.io, using the same name getFileName builds, inside the folder
    // given to the constructor.
    File dir = VfsUtil.virtualToIoFile(_parentFolder);
    final File file = new File(dir, getFileName());
    return file.exists();
  }


  private boolean isInApplicationFolder(String typelistName) {
    VirtualFile vf = getTypelistFile(typelistName, "tti");
    if (vf != null && vf.exists()) {
      // A module named pl never counts; otherwise the result follows ModuleUtilCore's check of
      // whether the .tti belongs to this module.
      return !"pl".equals(_module.getName()) &&
              ModuleUtilCore.moduleContainsFile(_module, vf, false);
    }
    else {
      return false;
    }
  }


  public String getInputName() {
    return _typePane.getTypelist();
  }

  public String getNameSuffix() {
    return _nameSuffixField != null ? _nameSuffixField.getText() : null;
  }

  public String getFileName() {
    String nameSuffix = getNameSuffix();
    // For example, name Foo with suffix ext on an internal extension gives Foo.ext.tix, and Foo
    // with an empty or absent suffix on an external one gives Foo.ttx.
    return getInputName() + (nameSuffix == null || nameSuffix.isEmpty() ? "" : "." + nameSuffix) + "."
            + (_internalExtensionCheckBox.isSelected() ? "tix" : "ttx");
  }

  public boolean isInternalExtension() {
    return _internalExtensionCheckBox.isSelected();
  }

}
