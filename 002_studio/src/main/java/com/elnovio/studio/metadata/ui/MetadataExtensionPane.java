/*
 * Builds a vertical list of radio buttons, each naming a folder where a new metadata file for a
 * base name can be created, so the user can choose its location. The constructor scans every
 * module whose name does not end in the test suffix for "/config/extensions/<folder>" and
 * "/config/metadata/<folder>" under each content root, and stores directory, relative path and
 * extension on each button as client properties. updateEnabled relabels the buttons for a filename
 * suffix and disables those whose target file already exists. Each change of choice is passed to
 * the selectionChanged hook, and getFileName and getParentFolder read the one selected enabled
 * button.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.SafeWriteRequestor;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.Nullable;

public abstract class MetadataExtensionPane extends NonOpaquePanel {
    protected static final Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(MetadataExtensionPane.class);

    /**
     * Client property keys on each radio button, written in addFileRadioButton and read back by
     * updateEnabled, selectionChanged, getFileName and getParentFolder.
     */
    private static final String PARENT_DIR = "PARENT_DIR";
    private static final String RELATIVE_PATH = "RELATIVE_PATH";
    private static final String EXTENSION = "EXTENSION";

    private static final String TEST_MODULE_NAME_SUFFIX = "-test";

    private final Box _box;
    protected final Project _project;

    private final String _baseName;
    /**
     * Buttons carrying this extension are disabled in updateEnabled whenever a non-empty suffix is
     * given.
     */
    private final String _intExtensionFileExt;

    public MetadataExtensionPane(Project project, String baseName, String metadataFolder, String extensionFileExt, String intExtensionFileExt) {
        _project = project;
        _baseName = baseName;
        _intExtensionFileExt = intExtensionFileExt;

        setLayout(new BorderLayout(10, 10));
        _box = new Box(BoxLayout.PAGE_AXIS);

        // When the subclass returns null, every folder found is offered; otherwise a folder must
        // be visible from the base file and must not be the folder that already holds it.
        VirtualFile baseFile = getBaseFile(baseName);

        final ModuleManager moduleManager = ModuleManager.getInstance(project);
        // Buttons are added in sorted-module order, then in content-root order, and that is the
        // order they show in the box.
        for (Module module : moduleManager.getSortedModules()) {
            if (module != null && !module.getName().endsWith(TEST_MODULE_NAME_SUFFIX)) {
                for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
                    // extension
                    VirtualFile folder = contentRoot.findFileByRelativePath("/config/extensions/" + metadataFolder);
                    if (folder != null && folder.exists() && folder.isDirectory()) {
                        if (baseFile == null || (MDUtil.isFileVisibleFromFile(baseFile, folder, project) && !baseFile.getParent().equals(folder))) {
                            // Extension folders keep platform modules; the internal metadata
                            // folders below pass true to leave out modules whose name starts with
                            // "pl".
                            addFileRadioButton(baseFile, folder, baseName, extensionFileExt, module, /*excludePlatform = */false, _box);
                        }
                    }

                    // internal extension
                    folder = contentRoot.findFileByRelativePath("/config/metadata/" + metadataFolder);
                    if (folder != null && folder.exists() && folder.isDirectory()) {
                        if (baseFile == null || (MDUtil.isFileVisibleFromFile(baseFile, folder, project) && !baseFile.getParent().equals(folder))) {
                            addFileRadioButton(baseFile, folder, baseName, intExtensionFileExt, module, /*excludePlatform = */true, _box);
                        }
                    }
                }
            }
        }

        add(_box, BorderLayout.CENTER);

        // First pass with no suffix: labels become base.ext, buttons whose file already exists
        // start disabled, and the hook is called with nulls because nothing is selected yet.
        updateEnabled(null);
    }

    /**
     * Disabled buttons are ignored, so a pane whose every target file exists counts as empty.
     */
    public boolean isEmpty() {
        for (Component component : _box.getComponents()) {
            if (component instanceof JRadioButton && component.isEnabled())
                return false;
        }
        return true;
    }

    /**
     * Stops at the second enabled button; true only when exactly one is enabled.
     */
    public boolean isSingleOption() {
        int count = 0;
        for (Component component : _box.getComponents()) {
            if (component instanceof JRadioButton && component.isEnabled()) {
                ++count;
                if (count > 1)
                    return false;
            }
        }
        return count == 1;
    }

    @Nullable
    protected abstract VirtualFile getBaseFile(String baseName);

    /**
     * Adds at most one button: for the first content root of the module that contains dir and
     * passes the filters. If no root passes, nothing is added.
     */
    private void addFileRadioButton(VirtualFile baseFile, final VirtualFile dir, String fileName, final String extension, Module module,
                                    boolean excludePlatform, Container container) {
        final JRadioButton radioButton = new JRadioButton();
        VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
        for (VirtualFile root : roots) {
            // The common-ancestor test holds only when dir lies under root. Platform modules are
            // skipped when excludePlatform is set, and the "eix" extension is skipped when the
            // base file sits in a ".../config/extensions/entity" folder.
            if (root.equals(VfsUtil.getCommonAncestor(dir, root))
                    && !(excludePlatform && module.getName().startsWith("pl")) && !("eix".equalsIgnoreCase(extension) && baseFile != null && baseFile.getParent().getPath().endsWith("/config/extensions/entity"))) {
                // Example: root "app" and dir app/config/extensions/entity give relative path
                // "app/config/extensions/entity" and the label
                // "app/config/extensions/entity/Foo.ext" for base name Foo and extension ext.
                String relativePath = root.getName() + "/" + VfsUtil.getPath(root, dir, '/');
                radioButton.setText(relativePath + "/" + fileName + "." + extension);
                radioButton.putClientProperty(PARENT_DIR, dir);
                radioButton.putClientProperty(RELATIVE_PATH, relativePath);
                radioButton.putClientProperty(EXTENSION, extension);
                // The buttons are in no ButtonGroup, so this listener clears every other button to
                // keep a single choice. The hook runs only when the click leaves this button
                // selected.
                radioButton.addActionListener(e -> {
                    if (radioButton.isSelected()) {
                        for (Component component : _box.getComponents()) {
                            if (component instanceof JRadioButton && component != radioButton)
                                ((JRadioButton) component).setSelected(false);
                        }
                        selectionChanged();
                    }
                });
                container.add(radioButton);
                break; // only the first matching content root is used
            }
        }
    }

    /**
     * A button that is selected but disabled does not count, so a selection made disabled by
     * updateEnabled reads as no selection.
     */
    @Nullable
    private JRadioButton getSelectedRadioButton() {
        for (Component component : _box.getComponents()) {
            if (component instanceof JRadioButton) {
                JRadioButton radioButton = (JRadioButton) component;
                if (radioButton.isSelected() && radioButton.isEnabled())
                    return radioButton;
            }
        }
        return null;
    }

    /**
     * Passes the chosen folder and extension to the hook, or two nulls when there is no enabled
     * selection.
     */
    private void selectionChanged() {
        JRadioButton radioButton = getSelectedRadioButton();
        if (radioButton != null) {
            VirtualFile dir = (VirtualFile) radioButton.getClientProperty(PARENT_DIR);
            String extension = (String) radioButton.getClientProperty(EXTENSION);
            selectionChanged(dir, extension);
        } else {
            selectionChanged(null, null);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to the chosen folder.
     */
    protected void selectionChanged(VirtualFile dir, String extension) {
    }

    /**
     * Removes the last dot segment only: "a.b.c" becomes "a.b", and a name with no dot is returned
     * unchanged.
     */
    protected String getNameWithoutSuffix(String nameWithoutExtension) {
        int i = nameWithoutExtension.lastIndexOf('.');
        if (i != -1) {
            return nameWithoutExtension.substring(0, i);
        } else {
            return nameWithoutExtension;
        }
    }

    public void updateEnabled(String filenameSuffix) {
        for (Component component : _box.getComponents()) {
            if (component instanceof JRadioButton) {
                JRadioButton radioButton = (JRadioButton) component;
                VirtualFile dir = (VirtualFile) radioButton.getClientProperty(PARENT_DIR);
                String relativePath = (String) radioButton.getClientProperty(RELATIVE_PATH);
                String extension = (String) radioButton.getClientProperty(EXTENSION);
                boolean enabled = false;
                if (dir != null) {
                    // Example: base "Foo", suffix "x", extension "ext" gives "Foo.x.ext"; a null
                    // or empty suffix gives "Foo.ext".
                    String fileName = _baseName + (filenameSuffix != null && !filenameSuffix.isEmpty() ? "." + filenameSuffix : "") + "." + extension;
                    radioButton.setText(relativePath + "/" + fileName);
                    if ((filenameSuffix != null && !filenameSuffix.isEmpty()) && _intExtensionFileExt.equals(extension))
                        enabled = false;
                    else {
                        // Checks the disk through java.io.File, so a file the VFS has not yet seen
                        // still disables the button.
                        enabled = !(new File(dir.getPath() + File.separator + fileName).exists());
                    }
                }
                radioButton.setEnabled(enabled);
            }
        }
        // Enabling can change which button counts as selected, so the hook is fired again.
        selectionChanged();
    }

    @Nullable
    public String getFileName(String filenameSuffix) {
        final JRadioButton radioButton = getSelectedRadioButton();
        if (radioButton != null) {
            final String extension = (String) radioButton.getClientProperty(EXTENSION);
            return _baseName + (filenameSuffix != null && !filenameSuffix.isEmpty() ? "." + filenameSuffix : "") + "." + extension;
        } else {
            return null;
        }
    }

    @Nullable
    public VirtualFile getParentFolder() {
        final JRadioButton radioButton = getSelectedRadioButton();
        if (radioButton != null) {
            VirtualFile dir = (VirtualFile) radioButton.getClientProperty(PARENT_DIR);
            if (dir != null) {
                final List<VirtualFile> pathToCreate = new LinkedList<>();
                // Walks up from dir while folders are missing, inserting each at the front, so the
                // list runs outermost first and parents are created before their children.
                for (VirtualFile dirToCreate = dir; (dirToCreate != null) && !dirToCreate.exists(); dirToCreate = dirToCreate.getParent()) {
                    pathToCreate.add(0, dirToCreate);
                }
                if (!pathToCreate.isEmpty()) {
                    // VFS changes must run inside a write action. An IOException is only logged,
                    // and dir is still returned even if it could not be created.
                    ApplicationManager.getApplication().runWriteAction(() -> {
                        try {
                            for (VirtualFile dirToCreate : pathToCreate) {
                                VirtualFile parent = dirToCreate.getParent();
                                parent.createChildDirectory(new SafeWriteRequestor() {
                                }, dirToCreate.getName());
                            }
                        } catch (IOException e) {
                            LOG.error(e);
                        }
                    });
                }
                return dir;
            }
        }
        return null;
    }

    /**
     * Auto-selects only when the box holds exactly one radio button, counting disabled ones too;
     * with none, or two or more, nothing is selected.
     */
    public void configUi() {
        JRadioButton radioButton = null;
        for (Component component : _box.getComponents()) {
            if (component instanceof JRadioButton) {
                if (radioButton == null) {
                    radioButton = (JRadioButton) component;
                } else {
                    radioButton = null;
                    break;
                }
            }
        }
        if (radioButton != null) {
            radioButton.setSelected(true);
            selectionChanged();
        }
    }
}
