/*
 * Coordinates the studio's PCF file operations: opening for edit, saving, creating, deleting,
 * duplicating, reverting, renaming on a mode change, and reacting to changes made outside the
 * studio. Most operations pair an SCM adapter call on the tree's first file with invalidating the
 * PCF service's node cache, firing resource events and telling StudioPCFVerificationService which
 * ids changed. Saving writes the tree, invalidates the cache, schedules a view update on the Swing
 * thread, reloads from disk and posts type refresh plus verification to the parser thread.
 * External changes are filtered to ".pcf" paths under the resolved resource roots, mapped to type
 * names, pushed into the node map, then announced per type and once as a batch.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.AbstractTopElementNode;
import com.elnovio.pl.web.schema.current.LocationEntryPointNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.property.PropertyCellEditor;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.StudioCommunticationServer;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.parser.PostCompilationAnalysis;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLParseException;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXParseException;

/**
 * Defines specific handling of PCF Files for ResourceTree's.
 */
public class PCFFileController extends ResourceController {

  /**
   * Eagerly created singleton, reached through instance().
   */
  private static final PCFFileController INSTANCE = new PCFFileController();

  public static PCFFileController instance() {
    return INSTANCE;
  }

  /**
   * notifyOfExternallyChangedFiles resolves this directory into the file roots that a changed path
   * must start with.
   */
  public VirtualDirectory getResourceRootDir() {
    return CommonsConfigResourceKeys.PCF_DIR.getDir();
  }

  /**
   * Returns true if the given filename is a PCF file.
   */
  public static boolean isPCFFileName(String name) {
    // Only the suffix "pcf" is checked, with no dot required; notifyOfExternallyChangedFiles uses
    // the stricter ".pcf" test.
    return name.endsWith("pcf");
  }

  /**
   * Performs SCM and other actions necessary to edit the PCF file.
   *
   * @param resourceTree The file to open for edit.
   * @param warnForCopyOnEdit pop up warning dialog if copy on edit is required
   * @throws ScmAdapterException if problems occur invoking SCM 'edit'.
   */
  public void edit(final PCFFileResourceTree resourceTree, boolean warnForCopyOnEdit) throws ScmAdapterException {
    // Predicate consulted by the copy-on-edit step: the prompting variant is true only when the
    // user answers Yes, while TruePredicate accepts without asking.
    Predicate copyOnEditPrompt;
    if (warnForCopyOnEdit) {
      copyOnEditPrompt = new Predicate() {
        @Override
        public boolean evaluate(Object object) {
          return MessageDisplay.displayConfirmation("<html>" + StudioDisplayKeys.instance().resolve("PCFFileController.Editing_", new String[]{"<b>" + resourceTree.getDisplayName() + "</b>"}) + "</html>", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
      };
    } else {
      copyOnEditPrompt = TruePredicate.getInstance();
    }

    // The path joins the PCF directory path with the part of the file's path after its PCF
    // directory segment (see getRelativePath), and the file may be copied into the tree's module.
    // A null result ends the edit before any SCM call.
    File file = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(CommonsConfigResourceKeys.PCF_DIR.getPath() + getRelativePath(resourceTree.getFiles().get(0)), resourceTree.getModule(), copyOnEditPrompt);

    if (file == null) {
      return;
    }

    // The tree is repointed at the returned file first, so the SCM edit below, which reads
    // getFiles().get(0), acts on that file.
    resourceTree.setFile(file);

    getScmAdapter().edit(resourceTree.getFiles().get(0));
    // The cached SCM status is dropped so the refreshed tree reads the new state.
    ScmStatusMonitor.instance().removeFromCache(resourceTree);

    resourceTree.refresh(true);
  }

  public void saveResource(final PCFFileResourceTree pcfFileResource) {
    // Locks on the shared controller, so saves of different PCF files also run one at a time.
    synchronized (this) {
      // Pending cell edits are flushed into the tree first; otherwise the write below would miss
      // values still held by an open property editor.
      PropertyCellEditor.saveUnpersistedEdits();

      File file = pcfFileResource.getFiles().get(0);
      try {

        // Only checked when assertions are enabled: in internal mode the file's module name must
        // not end with "configuration".
        assert (!StudioConfiguration.getInstance().isInInternalMode() || !ConfigFileAccess.INSTANCE.get().getModuleForFile(file).endsWith("configuration"));

        pcfFileResource.writeTo(file);
        // First invalidation, without reload: the cached node is dropped right after the write.
        invalidateInCaches(pcfFileResource, false);

        // View updates are deferred to the Swing event thread because they replace editor root
        // nodes.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            //apply any changes made to the root node to any open views
            //i.e. if mode was changed in the pcf file, the new mode should appear in the view's mode drop down
            viewLoop:
            for (IView view : StudioFrame.instance().getStudio().getOpenViews()) {
              // Identity comparison, so only views bound to this exact tree object are updated.
              if (view instanceof PCFEditorView && ((PCFEditorView) view).getResourceTree() == pcfFileResource) {
                // Under the shutdown lock, the update runs only while the main frame is still
                // visible.
                synchronized (MainFrame.SHUTDOWN_LOCK) {
                  if (MainFrame.instance().isVisible()) {
                    // The mode comes from the node the view currently shows, not from the saved
                    // file.
                    String mode = ((PCFEditorView) view).getPCFEditor().getRootController().getNode().getAttributeValue("mode");
                    //if this is a mode pcf file then set the view's root node content to match the selected mode
                    if (pcfFileResource.getChildren().isEmpty() || mode == null) {
                      ((PCFEditorView) view).getPCFEditor().setRootNode(pcfFileResource.getEditRoot());
                    } else {
                      //set the view's root node content to the selected mode's root node
                      for (IResourceTree child : pcfFileResource.getChildren()) {
                        // Children must be PCFNodeResourceTree instances, or this cast throws
                        // ClassCastException.
                        PCFNodeResourceTree node = (PCFNodeResourceTree) child;
                        // StringUtils.equals tolerates null; the first child whose mode matches
                        // becomes the root and the labelled continue moves to the next view, while
                        // no match leaves the view unchanged.
                        if (StringUtils.equals(node.getEditRoot().getAttributeValue("mode"), mode)) {
                          ((PCFEditorView) view).getPCFEditor().setRootNode(node.getEditRoot());
                          continue viewLoop;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        });
        StudioCommunticationServer.refreshPCFInServers();
        // Second invalidation rereads the tree from disk before invalidating, so the cache
        // reflects the written file.
        invalidateInCaches(pcfFileResource, true);
        fireVerify(pcfFileResource);
      } catch (Exception e) {
        // Any failure, checked or not, reaches callers wrapped in a RuntimeException.
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Runs on the parser thread: the analysis thread is unset for the whole task and restored in the
   * outer finally even if verification throws, and the TypeSystem lock covers only the refresh and
   * verify calls, not the notification.
   */
  private void fireVerify(final PCFFileResourceTree pcfFileResource) {
    GosuEditor.postTaskInParserThread(new Runnable() {

      @Override
      public void run() {
        try {
          PostCompilationAnalysis.unsetAnalysisThread();
          TypeSystem.lock();
          try {
            TypeSystem.refresh((ITypeRef) TypeSystem.getByFullName(pcfFileResource.getTypeName()), true);
            // The two single-element int arrays are created here and their contents are never
            // read.
            pcfFileResource.verify(false, false, new int[1], new int[1]);
          } finally {
            TypeSystem.unlock();
          }
          // The notified id is the "id" attribute of the PCF node's first child.
          StudioPCFVerificationService.instance().firePCFFilesChanged(Collections.singleton(((PLXMLNode) pcfFileResource.getPCFNode().getChildren().get(0)).getAttributeValue("id")));
        } finally {
          PostCompilationAnalysis.setAnalysisThread();
        }
      }

    });
  }

  /**
   * With reloadFromFile the tree is reparsed before its node is fetched, so the invalidated node
   * is the fresh one; a null node skips invalidation.
   */
  private void invalidateInCaches(PCFFileResourceTree pcfFileResource, boolean reloadFromFile) {
    if (reloadFromFile) {
      pcfFileResource.reloadFromFile();
    }
    PCFNode pcfNode = pcfFileResource.getPCFNode();
    if (pcfNode != null) {
      PLDependencies.getPCFService().invalidateNode(pcfNode, true);
    }
  }

  public PCFNode loadPCFNodeFromFile(File file) throws SAXParseException, XMLParseException {
    return PCFFileParser.parseFileWithCommentedElements(file);
  }

  /**
   * Both conditions test the first file: SCM must allow writing, and the file must lie in the
   * tree's own module.
   */
  public boolean isEditable(PCFFileResourceTree pcfFileResourceTree) {
    return ScmAdapterUtil.canWriteToFile(pcfFileResourceTree.getFiles().get(0)) && ConfigFileAccess.INSTANCE.get().isFileInModule(pcfFileResourceTree.getFiles().get(0), pcfFileResourceTree.getModule());
  }


  /**
   * Registers the file with SCM, builds the node from the template, sets the schema location and
   * the id and optional mode on its first child, writes it, loads it into the PCF service,
   * announces it and finally refreshes the whole type system.
   */
  public File create(File rootDir, String filename, String id, String mode, PCFNodeCreatorTemplate template) throws IOException, ScmAdapterException {
    File pcfFile = new File(rootDir, filename);

    getScmAdapter().create(pcfFile);

    PCFNode rootNode = template.createPCF();
    setSchemaLocationAttribute(pcfFile, rootNode);

    ((PLXMLNode) rootNode.getChildren().get(0)).setAttributeValue("id", id);
    // A null or empty mode leaves the attribute unset, yet the content id below still receives
    // Arrays.asList(mode), a one-element list holding that null or empty value.
    if (mode != null && mode.length() > 0) {
      ((PLXMLNode) rootNode.getChildren().get(0)).setAttributeValue("mode", mode);
    }

    rootNode.writeTo(pcfFile, IXMLNodeFormat.DIFF_FRIENDLY);

    //register the new file with the PCF service
    PLDependencies.getPCFService().loadNewNode(pcfFile);

    fireResourceCreatedEvent(PCFFileResourceTree.getContentId(id, ((PLXMLNode) rootNode.getChildren().get(0)).getElementName(), Arrays.asList(mode)), false, pcfFile);
    StudioPCFVerificationService.instance().firePCFFilesChanged(Collections.singleton(id));

    TypeSystem.refresh();
    return pcfFile;
  }

  public void delete(PCFFileResourceTree resource) throws ScmAdapterException {
    File file = resource.getFiles().get(0);
    // Content id and node are read before the SCM delete so they stay available to the cache and
    // event steps that follow.
    String contentId = resource.getContentId();
    PCFNode pcfNode = resource.getPCFNode();
    getScmAdapter().delete(file);
    PLDependencies.getPCFService().getPCFNodeMap().nodeRemoved(pcfNode);
    PLDependencies.getPCFService().invalidateNode(pcfNode, false);
    fireResourceDeletedEvent(contentId, true, file);
    resource.getParent().refresh(true);
    // Drops the "pcf." prefix, so "pcf.MyPage" notifies "MyPage"; the content id must start with
    // that prefix.
    StudioPCFVerificationService.instance().firePCFFilesChanged(Collections.singleton(contentId.substring("pcf.".length())));
    // Every open PCF editor view is refreshed, not only one showing the deleted file.
    for (IView iView : IShell.GET.instance().getOpenViews()) {
      if (iView instanceof PCFEditorView) {
        iView.refresh();
      }
    }
  }

  public void duplicate(PCFFileResourceTree resource, String fileName, String newRootId) throws ScmAdapterException, IOException {
    PCFNode pcfNode = resource.getPCFNode();
    File parent = resource.getFiles().get(0).getParentFile();
    final String parentName = parent.getName();

    // Copy-on-edit is applied to the parent directory; off the Swing event thread the predicate
    // accepts without asking.
    parent = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(parent, resource.getModule(), new Predicate() {
      @Override
      public boolean evaluate(final Object object) {
        return !SwingUtilities.isEventDispatchThread() || MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("PCFFileController.Duplicating_a_file_in_the_", new String[]{"<b>" + parentName + "</b>"}), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
      }
    });

    // A null directory means the duplicate is abandoned before any file is created.
    if (parent == null) {
      return;
    }

    File newFile = new File(parent, fileName);

    getScmAdapter().create(newFile);

    String mode = null;
    // Splits at the first dot: "Foo.edit" gives id "Foo" and mode "edit", while "A.b.c" gives id
    // "A" and mode "b.c".
    if (newRootId.contains(".")) {
      mode = newRootId.substring(newRootId.indexOf(".") + 1);
      newRootId = newRootId.substring(0, newRootId.indexOf("."));
    }

    // The clone is edited so the source tree's node keeps its id and mode.
    PCFNode newPcfNode = (PCFNode) pcfNode.clone();
    ((PLXMLNode) newPcfNode.getChildren().get(0)).setAttributeValue("id", newRootId);
    if (mode != null) {
      ((PLXMLNode) newPcfNode.getChildren().get(0)).setAttributeValue("mode", mode);
    }

    //update entry-point signatures
    List<LocationEntryPointNode> entryPoints = newPcfNode.findByClass(LocationEntryPointNode.class);
    for (LocationEntryPointNode entryPoint : entryPoints) {
      String signature = entryPoint.getAttributeValue(LocationEntryPointNode.SIGNATURE);
      // Keeps the parameter list and swaps the name: "Old(x : int)" becomes newRootId + "(x :
      // int)", and a signature without "(" becomes newRootId + "()". The signature attribute must
      // be present or contains throws.
      if (signature.contains("(")) {
        entryPoint.setAttributeValue(LocationEntryPointNode.SIGNATURE, newRootId + signature.substring(signature.indexOf("(")));
      } else {
        entryPoint.setAttributeValue(LocationEntryPointNode.SIGNATURE, newRootId + "()");
      }
    }

    // Only a created event follows; no node-map load, verification notification or type refresh is
    // issued here.
    newPcfNode.writeTo(newFile, IXMLNodeFormat.DIFF_FRIENDLY);
    PCFFileResourceTree newResource = new PCFFileResourceTree(newFile);

    fireResourceCreatedEvent(newResource.getContentId(), false, newFile);
  }

  public boolean shouldEdit(final PCFFileResourceTree resource) {
    // Editable files return true at once; otherwise the user is asked, with an extra line when the
    // file lies outside the tree's module, and only Yes plus a successful resource.edit(false)
    // returns true.
    if (!isEditable(resource)) {
      final String prompt = "<html>" + StudioDisplayKeys.instance().resolve("PCFFileController.__b__is_not_open_for_edit__Would", new String[]{"<b>" + resource.getDisplayName() + "</b>"});

      String prompt2 = "";
      if (!ConfigFileAccess.INSTANCE.get().isFileInModule(resource.getFiles().get(0), resource.getModule())) {
        prompt2 = "\n" + StudioDisplayKeys.instance().resolve("PCFFileController.___n_Editing_", new String[]{resource.getDisplayName()});
      }

      final String finalPormpt = prompt + prompt2;
      final int response = MessageDisplay.displayConfirmation(finalPormpt, JOptionPane.YES_NO_OPTION);
      if (response == JOptionPane.YES_OPTION) {
        {
          try {
            resource.edit(false);
          } catch (ScmAdapterException e) {
            // SCM failures are shown to the user and reported as false rather than thrown.
            MessageDisplay.displayError(e);
            return false;
          }
          return true;
        }
      }
      return false;
    }
    return true;
  }

  static String getRelativePath(File file) {
    String path = file.getPath();
    path = path.replace('\\', '/');
    // Returns everything after the first occurrence of the PCF directory path once backslashes are
    // turned into slashes. If that path does not occur, indexOf gives -1 and the result starts at
    // index length-1 of that directory path.
    path = path.substring(path.indexOf(PLConfigResourceKeys.PCF_DIR.getPath()) + PLConfigResourceKeys.PCF_DIR.getPath().length());
    return path;
  }

  public IScmAdapter.ScmState getScmState(PCFFileResourceTree tree) throws ScmAdapterException {
    return getScmAdapter().getScmState(tree.getFiles().get(0));
  }

  public void revert(PCFFileResourceTree tree) throws ScmAdapterException {
    final File file = tree.getFiles().get(0);
    getScmAdapter().revert(new File[]{file});
    // After the SCM revert, three cases: the file still exists and is reloaded; it is gone but a
    // fallback file exists and the tree switches to it; or neither, and the tree is closed and
    // removed from the node map.
    if (file.exists()) {
      invalidateInCaches(tree, true);

      fireResourceUpdatedEvent(((IResourceTree) tree).getContentId(), true, file);
      String contentId = tree.getContentId();
      // Same "pcf." prefix stripping as in delete.
      StudioPCFVerificationService.instance().firePCFFilesChanged(Collections.singleton(contentId.substring("pcf.".length())));
    } else {
      File shadowedFile = ConfigFileAccess.INSTANCE.get().getFileInTopNonCopyOnEditModule(file);

      if (shadowedFile != null) {
        tree.setFile(shadowedFile);
        invalidateInCaches(tree, true);

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // fireVerify itself only posts the work to the parser thread; it is queued from the
            // Swing thread here.
            fireVerify(tree);
          }
        });

      } else {
        tree.closeView();

        PCFNode pcfNode = tree.getPCFNode();
        PLDependencies.getPCFService().getPCFNodeMap().nodeRemoved(pcfNode);
        PLDependencies.getPCFService().invalidateNode(pcfNode, false);

        String contentId = tree.getContentId();
        StudioPCFVerificationService.instance().firePCFFilesChanged(Collections.singleton(contentId.substring("pcf.".length())));
      }
      // Both branches where the file no longer exists end with a deleted event for the original
      // file.
      fireResourceDeletedEvent(tree.getContentId(), true, file);
    }

    // Every open PCF editor view is refreshed whichever branch ran.
    for (IView iView : IShell.GET.instance().getOpenViews()) {
      if (iView instanceof PCFEditorView) {
        iView.refresh();
      }
    }

  }

  public void move(PCFFileResourceTree tree, File dest) throws ScmAdapterException {
    getScmAdapter().move(tree.getFiles().get(0), dest);
  }

  public void sync(PCFFileResourceTree tree) throws ScmAdapterException {
    getScmAdapter().sync(tree.getFiles().get(0));
  }

  /**
   * Each top element with id "Foo" adds PREFIX.Foo, and one with mode "edit" also adds
   * PREFIX.Foo_edit. A SAX parse failure gives an empty set.
   */
  public Set<String> getTypesFromExistingFile(String fileName) {
    Set<String> types = new HashSet<String>();
    PCFNode pcfNode = null;
    try {
      pcfNode = loadPCFNodeFromFile(new File(fileName));
    } catch (SAXParseException e) {
      pcfNode = null;
    }
    if (pcfNode != null) {
      List<AbstractTopElementNode> topElements = pcfNode.getTopElements();
      for (AbstractTopElementNode topElement : topElements) {
        String id = topElement.getAttributeValue("id");
        String mode = topElement.getAttributeValue("mode");
        String type = PCF2TypeLoader.PCF_FQN_PREFIX + "." + id;
        types.add(type);
        if (!StringUtils.isEmpty(mode)) {
          type = type + "_" + mode;
          types.add(type);
        }
      }
    }
    return types;
  }

  /**
   * The file is gone, so type names come from configs already known to the type system rather than
   * from parsing.
   */
  public Set<String> getTypesFromDeletedFile(String fileName) {
    List<PCFElementConfig> pcfElementConfigs = getTopLevelConfigsByFileName(fileName);
    Set<String> types;
    if (pcfElementConfigs == null) {
      types = Collections.emptySet();
    } else {
      types = new HashSet<String>(pcfElementConfigs.size());
      for (PCFElementConfig pcfElementConfig : pcfElementConfigs) {
        types.add(pcfElementConfig.getGosuClassName());
      }
    }
    return types;
  }

  /**
   * For "/a/b/Foo_x.edit.pcf" (no dots in directories) firstDot ends the base name, the last "/"
   * before it starts it, giving "Foo_x"; the loop then cuts at each last underscore, leaving
   * PREFIX.Foo. The platform separator is tried only when no "/" precedes the dot.
   */
  private List<PCFElementConfig> getTopLevelConfigsByFileName(String fileName) {
    int firstDot = fileName.indexOf('.');
    int baseIndex = fileName.lastIndexOf('/', firstDot);
    if (baseIndex < 0) {
      baseIndex = fileName.lastIndexOf(File.separatorChar, firstDot);
    }
    String baseName = PCF2TypeLoader.PCF_FQN_PREFIX + "." + fileName.substring(baseIndex + 1, firstDot);
    while (baseName.lastIndexOf('_') != -1) {
      baseName = baseName.substring(0, baseName.lastIndexOf('_'));
    }
    // An unknown name yields an empty list; a section widget contributes the configs of every
    // mode, any other config just itself.
    IPCFType type = (IPCFType) TypeSystem.getByFullNameIfValid(baseName);
    if (type == null) {
      return Collections.emptyList();
    } else {
      PCFElementConfig typeConfig = type.getConfig();
      List<PCFElementConfig> configs;
      if (typeConfig instanceof SectionWidgetConfig) {
        configs = ((SectionWidgetConfig) typeConfig).getConfigsForAllModes();
      } else {
        configs = Collections.singletonList(typeConfig);
      }
      return configs;
    }
  }

  @Override
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes, Map<String, Set<String>> fqnFileNameToTypeName) {
    // A path under several roots is handled once per matching root.
    final File[] classpath = getResourceRootDir().resolve();
    List<String> changed = new ArrayList<String>();
    for (FileChangeType t : changes.keySet()) {
      for (String strChangedFile : changes.get(t)) {
        if (strChangedFile.endsWith(".pcf")) {
          for (File path : classpath) {
            String strPath = path.getAbsolutePath();
            if (strChangedFile.startsWith(strPath)) {
              File file = new File(strChangedFile);
              // Regular files go through type lookup; anything else is reported under its
              // remainder after the root with separators turned into dots, so root "/r" and
              // "/r/a/b.pcf" give ".a.b.pcf".
              if (FileUtil.isFile(file)) {
                Set<String> types = getTypesForFile(t, strChangedFile, fqnFileNameToTypeName);
                if (types == null) {
                  types = Collections.emptySet();
                }
                notifyPCFNodeMap(t, strChangedFile);
                for (String type : types) {
                  // Removes the prefix and its dot: PREFIX.Foo_edit becomes "Foo_edit" for the
                  // batch notification.
                  changed.add(type.substring(PCF2TypeLoader.PCF_FQN_PREFIX.length() + 1));
                }
                for (String strTypeName : types) {
                  fireEvent(t, strTypeName, file);
                }
              } else {
                String strPackage = strChangedFile.substring(path.getAbsolutePath().length());
                strPackage = strPackage.replace(File.separatorChar, '.');
                fireEvent(t, strPackage, file);

              }
            }
          }
        }
      }
    }
    // One verification notification covers every type collected from all changes.
    StudioPCFVerificationService.instance().firePCFFilesChanged(changed);
  }

  /**
   * Open PCF editor views are refreshed once per call, so a file with three types refreshes them
   * three times; change types other than the three listed fire no resource event.
   */
  private void fireEvent(FileChangeType t, String strTypeName, File file) {
    for (IView view : StudioFrame.instance().getStudio().getOpenViews()) {
      if (view instanceof PCFEditorView) {
        view.refresh();
      }
    }
    switch (t) {
      case ADDED:
        fireResourceCreatedEvent(strTypeName, true, file);
        break;
      case CHANGED:
        fireResourceUpdatedEvent(strTypeName, true, file);
        break;

      case DELETED:
        fireResourceDeletedEvent(strTypeName, true, file);
        break;
    }
  }

  private Set<String> getTypesForFile(FileChangeType t, String strChangedFile, Map<String, Set<String>> fqnFileNameToTypeName) {
    Set<String> types;
    // A non-null map always wins, even without an entry for this file, in which case null is
    // returned and the caller substitutes an empty set.
    if (fqnFileNameToTypeName != null) {
      types = fqnFileNameToTypeName.get(strChangedFile);
    } else {
      switch (t) {
        case ADDED:
          types = getTypesFromExistingFile(strChangedFile);
          break;

        case CHANGED:
          types = getTypesFromExistingFile(strChangedFile);
          break;

        case DELETED:
          types = getTypesFromDeletedFile(strChangedFile);
          break;

        default:
          types = null;
          break;
      }
    }
    return types;
  }

  private void notifyPCFNodeMap(FileChangeType t, String strChangedFile) {
    switch (t) {
      case ADDED:
        PLDependencies.getPCFService().loadNewNode(new File(strChangedFile));
        break;

      case CHANGED:
        // The changed file is reparsed and that node invalidated; a parse failure becomes a
        // RuntimeException that aborts the whole external-change loop.
        try {
          PCFNode pcfNode = loadPCFNodeFromFile(new File(strChangedFile));
          PLDependencies.getPCFService().invalidateNode(pcfNode, true);
        } catch (SAXParseException e) {
          throw new RuntimeException(e);
        }
        break;

      case DELETED:
        PLDependencies.getPCFService().getPCFNodeMap().fileRemoved(new File(strChangedFile));
        break;
    }
  }

  /**
   * Starts at "pcf.xsd" and adds "../" for each directory between the file's directory and the
   * parent of the "configuration" module root, or of the "pl" module root when the file lies
   * outside the former; a file two levels down gets "../../pcf.xsd". An IOException keeps the
   * first location. The file's directory must lie under that location, since the loop stops only
   * on equality.
   */
  public static void setSchemaLocationAttribute(File f, PCFNode pcfNode) {
    String xsdPath = "pcf.xsd";
    File xsdLoc = ConfigFileAccess.INSTANCE.get().getModuleRoot("configuration").getParentFile();
    File parent = f.getParentFile();
    try {
      if (!(FileUtil.isAncestor(xsdLoc, parent))) {
        xsdLoc = ConfigFileAccess.INSTANCE.get().getModuleRoot("pl").getParentFile();
      }
    } catch (IOException e) {
    }
    while (!parent.getAbsolutePath().equals(xsdLoc.getAbsolutePath())) {
      parent = parent.getParentFile();
      xsdPath = "../" + xsdPath;
    }
    pcfNode.setAttributeValue("xsi:noNamespaceSchemaLocation", xsdPath);
    pcfNode.setAttributeValue("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
  }

  public void changeMode(PCFFileResourceTree tree, String newMode) throws ScmAdapterException, IOException {
    String oldTypeName = tree.getTypeName();

    PLXMLNode node = (PLXMLNode) tree.getPCFNode().getChildren().get(0);

    // Only the part before "|" names the file: mode "a|b" with id "Foo" gives "Foo.a.pcf", and an
    // empty mode gives "Foo.pcf"; the attribute still stores the full newMode.
    String modeForTypeName = newMode;
    if (modeForTypeName.contains("|")) {
      modeForTypeName = modeForTypeName.substring(0, modeForTypeName.indexOf("|"));
    }

    String newFileName = node.getAttributeValue("id") + ((modeForTypeName.length() > 0) ? "." : "") + modeForTypeName + ".pcf";
    File oldFile = tree.getFiles().get(0);
    File newFile = new File(oldFile.getParent(), newFileName);
    // Another existing file with the target name aborts with an error before anything is changed.
    if (!newFileName.equals(oldFile.getName()) && newFile.exists()) {
      MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("PCFFileController.Mode_already_exists", new String[]{newFileName}));
      return;
    }
    node.setAttributeValue("mode", newMode);

    // A new name means an SCM move, repointing the tree and swapping type-name events; the same
    // name only needs an SCM edit. Either way the tree is then written to its current file.
    if (!newFileName.equals(oldFile.getName())) {
      getScmAdapter().move(oldFile, newFile);
      tree.setFile(newFile);
      String newTypeName = tree.getTypeName();
      fireResourceDeletedEvent(oldTypeName, false, null);
      fireResourceCreatedEvent(newTypeName, false, null);
    } else {
      getScmAdapter().edit(oldFile);
    }

    tree.writeTo(tree.getFiles().get(0));
    ScmStatusMonitor.instance().removeFromCache(tree);
    tree.getParent().refresh(true);
  }
}
