/*
 * Represents one .pcf file in the Studio resource tree and ties together its parsed XML, its
 * editor views and the operations the tree offers on it. Loading goes through PCFFileController
 * into _pcfNode, and _parseException records whether the last load failed. The children of the PCF
 * root are the file's definitions, one per mode. A file with a single definition is a leaf that
 * opens one PCFEditorView. A file with several definitions acts as a folder of lazily built
 * PCFNodeResourceTree entries, which a reload rematches by their mode attribute. Type names and
 * content ids come from the id and mode attributes. Verification, duplicate, delete, mode change
 * and smoke-test generation all read that same shared state.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.commons.util.StringWriterUnsynchronized;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.navigation.EntryPointConfig;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.tools.smoketest.DataSetGenerator;
import com.elnovio.pl.web.tools.smoketest.SmokeTestEnhancementGenerator;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.scm.PcfScmActions;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.enhancement.GosuEnhancementCreator;
import com.elnovio.studio.shell.enhancement.GosuTestEnhancementView;
import com.elnovio.studio.shell.gosuclass.GosuClassCreator;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.shell.gosuclass.RootGosuTestClassResourceTree;
import com.elnovio.studio.shell.pcf.manager.GenericPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StringUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuEnhancement;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNode;
import gw.xml.XMLParseException;
import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ObjectUtils;
import org.xml.sax.SAXParseException;

/**
 * Tree entry for one .pcf file, acting both as an editable resource and as a verification target.
 */
public class PCFFileResourceTree
  extends EditableResourceTree
  implements PCFResource, PCFVerifyResourceTree, IVerifiable
{
  /**
   * The .pcf file on disk. The display name cuts the last four characters (".pcf") off its name,
   * so the name is expected to end with that suffix.
   */
  private File _file;
  /**
   * Parsed PCF root element, whose children are the file's definitions. A failed parse leaves the
   * previous value in place, which is null on first load.
   */
  private PCFNode _pcfNode;
  /**
   * Built once by getChildren, with one entry per definition. It is not rebuilt on reload; reload
   * only rebinds each entry's edit root.
   */
  private PCFNodeResourceTree[] _childNodes;
  /**
   * Created on first use by getRefactorActions and kept for the life of this tree.
   */
  private PCFResourceRefactorActions _refactorActions;
  /**
   * Set when the last load threw a SAX or XML parse error and cleared at the start of every
   * reload. Drives failedToParse, createView and verify.
   */
  private Exception _parseException;

  /**
   * Loads the file, then binds any open PCFEditorView to this new tree.
   */
  public PCFFileResourceTree(File file)
  {
    _file = file;
    IShell shell = IShell.GET.instance();

    // Loading happens before the view lookup because getView keys on getContentId, which is built
    // from the parsed children.
    reloadFileContents(file);

    // With no shell instance there are no views to bind, so only the disk content is kept.
    if (shell != null) {
      IView view = getView();
      if ((view instanceof PCFEditorView)) {
        // An editor holding unsaved edits wins over the freshly loaded disk content: its root
        // node's parent is the in-memory PCF element, and that element replaces _pcfNode.
        if (view.isDirty()) {
          _pcfNode = ((PCFNode) ((PCFEditorView) view).getRootNode().getParent());
        }
        ((PCFEditorView) view).setResourceTree(this);
      }
    }
  }

  /**
   * Returns the first definition when it is an AbstractPCFXMLNode; otherwise, or when nothing was
   * parsed or the root has no children, returns null.
   */
  private AbstractPCFXMLNode getPCFRootNode() {
    PLXMLNode candidate = null;
    if (_pcfNode != null) {
      List<? extends PLXMLNode> children = _pcfNode.getChildren();
      if (children.size() > 0) {
        candidate = children.get(0);
      }
    }
    return (candidate instanceof AbstractPCFXMLNode) ? (AbstractPCFXMLNode) candidate : null;
  }

  /**
   * Gives an empty list instead of null when nothing parsed, so callers can size-check without a
   * null test.
   */
  private List<? extends PLXMLNode> getPCFChildNodes() {
    return (_pcfNode != null) ? _pcfNode.getChildren() : Collections.emptyList();
  }

  /**
   * Reloads from disk and then pushes the new nodes into open editors. Swing updates are posted
   * with invokeLater so they run on the event thread.
   */
  private void reloadFileContentsAndUpdateViews(File file) {
    reloadFileContents(file);
    IView view;
    IShell shell = IShell.GET.instance();
    if (shell != null) {
      view = getView();
      if ((view instanceof PCFEditorView)) {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run() {
            ((PCFEditorView) view).setRootNode(getPCFRootNode());
            ((PCFEditorView) view).setResourceTree(PCFFileResourceTree.this);
          }
        });
      }
    } else {
      // view is assigned exactly once on each branch, which keeps it effectively final for capture
      // by the Runnable above.
      view = null;
    }

    // Child trees exist as separate views only for multi-definition files, because getChildren
    // hides them when there is a single definition.
    if ((_childNodes != null) && (_childNodes.length > 1)) {
      for (PCFNodeResourceTree childNode : _childNodes) {
        IView childView = childNode.getView();
        // Mode of the child's old edit root, taken from the tree as it was before this reload.
        String childMode = childNode.getEditRoot().getAttributeValue("mode");
        // ObjectUtils.equals treats two null modes as equal. A child with no matching mode in the
        // new content keeps its old edit root.
        for (PLXMLNode pcfChild : getPCFChildNodes()) {
          if (!ObjectUtils.equals(childMode, pcfChild.getAttributeValue("mode")))
            continue;
          childNode.setEditRoot((AbstractPCFXMLNode) pcfChild);
          if ((childView instanceof PCFEditorView)) {
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run() {
                ((PCFEditorView) childView).setRootNode((AbstractPCFXMLNode) pcfChild);
                ((PCFEditorView) childView).setResourceTree(childNode);
              }
            });
          }
          // Stops at the first definition with the same mode, so duplicate modes bind only the
          // first one.
          break;
        }
      }
    }
  }

  /**
   * Finds the open view by content id and module. The result is null when no view is open.
   */
  IView getView() {
    return StudioFrame.instance().getStudio().getView(getContentId(), getModule());
  }

  /**
   * Parse errors are recorded rather than thrown, so the tree still exists for a broken file and
   * can report the error.
   */
  private void reloadFileContents(File file) {
    _parseException = null;
    try {
      _pcfNode = PCFFileController.instance().loadPCFNodeFromFile(file);
    } catch (SAXParseException e) {
      _parseException = e;
    } catch (XMLParseException e) {
      _parseException = e;
    }
    // Cached PCF configuration is invalidated only when parsing produced a node and
    // ConfigFileAccess does not report the file as overridden for its own module.
    if ((_pcfNode != null) && (!ConfigFileAccess.INSTANCE.get().fileIsOverridden(file, ConfigFileAccess.INSTANCE.get().getModuleForFile(file))))
    {
      PLDependencies.getPCFService().invalidateNode(_pcfNode, true);
    }
  }

  public void reloadFromFile()
  {
    reloadFileContentsAndUpdateViews(_file);
  }

  /**
   * With no definitions the id comes from the file name, so "Foo.pcf" gives PCF_FQN_PREFIX +
   * ".Foo". Otherwise it comes from the first definition's id and element name plus every
   * definition's mode.
   */
  public String getContentId() {
    List<? extends PLXMLNode> children = getPCFChildNodes();
    if (children.isEmpty()) {
      return PCF2TypeLoader.PCF_FQN_PREFIX + "." + _file.getName().substring(0, _file.getName().length() - ".pcf".length());
    }

    String id = children.get(0).getAttributeValue("id");
    String elementName = children.get(0).getElementName();
    List<String> modes = new ArrayList<>(children.size());
    for (PLXMLNode child : children) {
      modes.add(child.getAttributeValue("mode"));
    }
    String type = getContentId(id, elementName, modes);
    return type;
  }

  /**
   * Builds the content id from the prefix plus the id, followed by a mode suffix. For one mode
   * "a|b" with id Foo the result is prefix.Foo_a, since only the part before the first bar is
   * kept. For modes a and b it is prefix.Foo__a|_b. An empty modes list gives prefix.Foo.
   */
  public static String getContentId(String id, String elementName, List<String> modes) {
    String type = PCF2TypeLoader.PCF_FQN_PREFIX + "." + id;
    if (modes.size() == 1) {
      // The EntryPoint class-name conversion is applied only in the single-mode case, and before
      // the mode suffix is added.
      if ("EntryPoint".equals(elementName))
        type = EntryPointConfig.convertEntryPointClassName(type).toString();
      String mode = modes.get(0);
      if (mode != null) {
        if (mode.contains("|"))
          mode = mode.substring(0, mode.indexOf("|"));
        type = type + "_" + mode;
      }
    } else if (modes.size() > 0) {
      // Multi-mode ids start with one extra underscore, and each mode adds "_" + mode, separated
      // by "|". A null mode contributes only its separator.
      type = type + "_";
      for (int i = 0; i < modes.size(); i++) {
        if (i != 0)
          type = type + "|";
        String mode = modes.get(i);
        if (mode != null)
          type = type + "_" + mode;
      }
    }
    return type;
  }

  /**
   * A multi-definition file reports its mode-less type name, while a single definition reports its
   * content id, mode included.
   */
  public String getQualifiedClassName() {
    List<? extends PLXMLNode> children = getPCFChildNodes();
    if (children.size() > 1) {
      return getTypeName();
    }
    return getContentId();
  }

  /**
   * Every child of the PCF root is cast to AbstractPCFXMLNode, so a child of another type would
   * fail here.
   */
  public List<PCFNodeResourceTree> getChildren()
  {
    if (_childNodes == null) {
      List<? extends PLXMLNode> children = getPCFChildNodes();
      _childNodes = new PCFNodeResourceTree[children.size()];
      for (int i = 0; i < _childNodes.length; i++) {
        PCFNodeResourceTree pcfNodeResourceTree = new PCFNodeResourceTree(this, (AbstractPCFXMLNode) children.get(i));
        pcfNodeResourceTree.initialize(getShell(), this);
        _childNodes[i] = pcfNodeResourceTree;
      }
    }
    // Zero or one definition yields an empty list, which makes the file a leaf that is edited
    // through this tree itself.
    return (_childNodes.length > 1) ? Arrays.asList(_childNodes) : Collections.emptyList();
  }

  /**
   * Invalidates cached configs, then refreshes and re-verifies only when the type system knows the
   * type. The one-element arrays only collect counts that are then discarded.
   */
  public void refresh(boolean bIncludeChildren)
  {
    invalidateCachedConfigs();

    ITypeRef type = (ITypeRef) TypeSystem.getByFullNameIfValid(getTypeName());
    if (type != null) {
      TypeSystem.refresh(type, true);
      verify(bIncludeChildren, false, new int[1], new int[1]);
    }
  }

  /**
   * Matches getContentId for zero or one definition. With several definitions no mode is appended:
   * modes a and b with id Foo give prefix.Foo.
   */
  String getTypeName() {
    List<? extends PLXMLNode> children = getPCFChildNodes();
    if (children.isEmpty()) {
      return PCF2TypeLoader.PCF_FQN_PREFIX + "." + _file.getName().substring(0, _file.getName().length() - ".pcf".length());
    }

    String elementName = children.get(0).getElementName();
    List<String> modes = new ArrayList<>(children.size());
    for (PLXMLNode child : children) {
      modes.add(child.getAttributeValue("mode"));
    }
    String type = PCF2TypeLoader.PCF_FQN_PREFIX + "." + children.get(0).getAttributeValue("id");
    if (modes.size() == 1) {
      if ("EntryPoint".equals(elementName))
        type = EntryPointConfig.convertEntryPointClassName(type).toString();
      String mode = modes.get(0);
      if (mode != null) {
        if (mode.contains("|"))
          mode = mode.substring(0, mode.indexOf("|"));
        type = type + "_" + mode;
      }
    }
    return type;
  }

  /**
   * More than one definition makes the file appear as a folder of its modes.
   */
  public boolean isFolder() {
    List<? extends PLXMLNode> children = getPCFChildNodes();
    return children.size() > 1;
  }

  public boolean isReadonly()
  {
    return !PCFFileController.instance().isEditable(this);
  }

  /**
   * A view is opened on the file itself only when it has no child entries, meaning it holds at
   * most one definition.
   */
  public boolean canCreateView() {
    return getChildren().isEmpty();
  }

  /**
   * Rereads the file before opening so that changes made outside Studio are picked up. On a parse
   * error, or for a folder-like file, null is returned and no view opens.
   */
  public IView createView(Object uid) {
    if (getChildren().isEmpty()) {
      reloadFileContentsAndUpdateViews(_file);

      if (_parseException != null) {
        String error;
        int lineNumber = -1;
        if ((_parseException instanceof SAXParseException)) {
          lineNumber = ((SAXParseException) _parseException).getLineNumber();
        }
        // SAXParseException reports -1 when the line is unknown, and XMLParseException carries no
        // line here, so the message without a line number is used in both cases.
        if (lineNumber > 0) {
          error = StudioDisplayKeys.instance().resolve("PCFFileResourceTree._was_modified_outside_of_Studi_line", new String[] { _file.getName(),
              _parseException.getMessage(), Integer.toString(lineNumber) });
        }
        else {
          error = StudioDisplayKeys.instance().resolve("PCFFileResourceTree._was_modified_outside_of_Studi", new String[] { _file.getName(),
              _parseException.getMessage() });
        }
        MessageDisplay.displayError(error);
      } else {
        List<? extends PLXMLNode> children = getPCFChildNodes();
        if (!children.isEmpty()) {
          // The editor opens on the first definition, which is the only one at this point.
          return new PCFEditorView(this, this, (AbstractPCFXMLNode) children.get(0));
        }
        // Reached when parsing succeeded but the PCF root has no children.
        MessageDisplay.displayError(_file.getName() + StudioDisplayKeys.instance().resolve("PCFFileResourceTree._is_empty_or_has_invalid_XML_", new String[0]));
      }
    }

    return null;
  }

  public boolean failedToParse() {
    return _parseException != null;
  }

  public AbstractPCFXMLNode getEditRoot()
  {
    return getPCFRootNode();
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public boolean isVisible() {
    return true;
  }

  public void setDisplayName(String name) {
    throw new UnsupportedOperationException("setDisplayName not implemented by com.elnovio.studio.shell.pcf.PCFFileResourceTree");
  }

  public boolean canSetDisplayName() {
    return false;
  }

  /**
   * In internal mode the array has two slots, with slot 1 holding the smoke-test submenu;
   * otherwise it has one slot. Slot 0 is filled below with the change-mode item in both cases.
   */
  public MenuExtension[] getContextMenu() {
    MenuExtension[] menus;
    if (StudioConfiguration.getInstance().isInInternalMode()) {
      JMenu root = new JMenu(StudioDisplayKeys.instance().resolve("PCFFileResourceTree.Create_smoke_test_enhancement", new String[0]));
      root.setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Smoketest.png"));
      root.add(new JMenuItem(new AbstractAction(StudioDisplayKeys.instance().resolve("PCFFileResourceTree.Enhancement_only", new String[0])) {
        public void actionPerformed(ActionEvent e) {
          // A null dataset generates only the enhancement. The next item first creates the dataset
          // class and passes its enhancement snippets on.
          createSmokeTestEnhancement(null);
        }
      }));
      root.add(new JMenuItem(new AbstractAction(StudioDisplayKeys.instance().resolve("PCFFileResourceTree.Enhancement_plus_dataset_class", new String[0])) {
        public void actionPerformed(ActionEvent e) {
          createSmokeTestEnhancement(createSmokeTestDataSet());
        }
      }));
      menus = new MenuExtension[] { null, new MenuExtension(null, 5, false, new JMenuItem[] { root }) };
    }
    else {
      menus = new MenuExtension[1];
    }
    JMenuItem changeMode = new JMenuItem(new AbstractAction()
    {
      public void actionPerformed(ActionEvent e) {
        changeMode();
      }

    })
    {
      // The label is resolved on every call rather than fixed when the item is built.
      public String getText() {
        return StudioDisplayKeys.instance().resolve("PCFFileResourceTree.Change_mode", new String[0]);
      }

      // Shown only for a single-definition file whose element type declares a mode attribute.
      public boolean isVisible() {
        List<? extends PLXMLNode> pcfNodes = getPCFChildNodes();
        return (pcfNodes.size() == 1) && (pcfNodes.get(0).getTypeInfo().getAttributeMap().containsKey("mode"));
      }
    };
    menus[0] = new MenuExtension(null, 2, true, new JMenuItem[] { changeMode });
    return menus;
  }

  /**
   * Checks the file out for editing first and stops on an SCM failure. When the file is still
   * read-only afterwards, nothing happens.
   */
  private void changeMode() {
    try {
      edit(true);
    } catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
      return;
    }
    if (!isReadonly()) {
      String oldMode = getPCFRootNode().getAttributeValue("mode");
      ChangePCFModeDialog dialog = new ChangePCFModeDialog(oldMode);
      dialog.show();
      // A cancelled dialog, or one returning the unchanged mode, leaves the file alone.
      if ((dialog.isOk()) && (!dialog.getMode().equals(oldMode)))
      {
        // The view is keyed by a content id that includes the mode, so it is closed while the old
        // id can still find it.
        closeView();
        try {
          getResourceController().changeMode(this, dialog.getMode());
          refreshOpenPCFViews();
        } catch (Exception e) {
          MessageDisplay.displayError(e);
        }
      }
    }
  }

  /**
   * Refreshes every open PCFEditorView in the studio, not only views of this file.
   */
  private void refreshOpenPCFViews()
  {
    Studio studio = StudioFrame.instance().getStudio();
    IView[] iViews = studio.getOpenViews();
    for (IView iView : iViews)
      if ((iView instanceof PCFEditorView))
        iView.refresh();
  }

  /**
   * Generates dataset source into sw and returns the enhancement snippets the generator hands
   * back. The "<id>DataSet" class is created only when no type of that name exists yet; the
   * snippets are returned either way. I/O errors are rethrown unchecked.
   */
  private StringBuilder createSmokeTestDataSet()
  {
    StringWriterUnsynchronized sw = new StringWriterUnsynchronized();
    PLXMLNode firstNode = getPCFRootNode();
    String id = firstNode.getAttributeValue("id");
    String datasetClassName = id + "DataSet";
    StringBuilder dsEnhancements;
    try {
      dsEnhancements = DataSetGenerator.printDataSetAndReturnEnhancements(id, id, sw);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    String targetClassPackage = getEnhancementClassPackage();
    IGosuClass existingType = GosuClassTypeLoader.getDefaultClassLoader().getType(targetClassPackage + "." + datasetClassName);
    if (existingType == null) {
      GosuClassCreator creator = IShell.GET.instance().getService(GosuClassCreator.class);
      // Looks for the module's "-test" module first and falls back to "pl-test".
      ModuleResourceTree moduleTree = IShell.GET.instance().getRootResourceTree().getModuleTree(getModule() + "-test");
      if (moduleTree == null) {
        moduleTree = IShell.GET.instance().getRootResourceTree().getModuleTree("pl-test");
      }
      IResourceTree rootTestTree = moduleTree.getChildOfType(RootGosuTestClassResourceTree.class);
      if ((creator != null) && (rootTestTree != null)) {
        // After createClass, the active view is cast to GosuClassView as the new class's editor.
        // Its text is then replaced by a package line plus the generated source.
        creator.createClass(null, targetClassPackage + "." + datasetClassName, targetClassPackage, datasetClassName, rootTestTree, false);

        ((GosuClassView) IShell.GET.instance().getActiveView()).getActiveEditor().getMainEditor().getEditor().setText("package " + targetClassPackage + "\n" + sw.toString());
      }
      else
      {
        MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("PCFFileResourceTree.Gosu_class_plugin_not_found", new String[0]));
      }
    }

    return dsEnhancements;
  }

  /**
   * Builds a package name by walking up through enclosing PCF folders and prepending each folder
   * name after makeIdentifier. Module cc with folders claim/new gives gw.smoketest.cc.claim.new,
   * each part being the makeIdentifier form.
   */
  private String getEnhancementClassPackage()
  {
    StringBuilder targetClassNameBuilder = new StringBuilder();
    for (IResourceTree parent = getParent(); ((parent instanceof PCFFolderResourceTree)); parent = parent.getParent()) {
      targetClassNameBuilder.insert(0, StringUtil.makeIdentifier(parent.getDisplayName()));
      targetClassNameBuilder.insert(0, ".");
    }
    targetClassNameBuilder.insert(0, StringUtil.makeIdentifier(getModule()));
    targetClassNameBuilder.insert(0, "gw.smoketest.");
    String targetClassPackage = targetClassNameBuilder.toString();
    return targetClassPackage;
  }

  /**
   * Generates enhancement code for the first definition's id, in the package from
   * getEnhancementClassPackage.
   */
  private void createSmokeTestEnhancement(StringBuilder dataset)
  {
    StringWriterUnsynchronized sw = new StringWriterUnsynchronized();
    PLXMLNode firstNode = getPCFRootNode();
    String id = firstNode.getAttributeValue("id");
    String targetEnhancementPackage = getEnhancementClassPackage();
    try {
      SmokeTestEnhancementGenerator.printEnhancements(id, dataset, sw, targetEnhancementPackage);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    String targetEnhancementName = id + "Enhancement";
    IGosuClass existingType = GosuClassTypeLoader.getDefaultClassLoader().getType(targetEnhancementPackage + "." + targetEnhancementName);
    // An existing "<id>Enhancement" is opened rather than overwritten. The generated code goes
    // into a separate read-only window for manual merging.
    if ((existingType instanceof IGosuEnhancement)) {
      IShell.GET.instance().editResource(targetEnhancementPackage + "." + targetEnhancementName, null);

      JFrame genCodeFrame = new JFrame(StudioDisplayKeys.instance().resolve("PCFFileResourceTree.Suggested_enhancement_code", new String[0]));
      JTextArea text = new JTextArea(sw.toString());
      text.setEditable(false);
      text.setWrapStyleWord(true);
      text.setColumns(100);
      text.setRows(30);
      JScrollPane scroll = new JScrollPane(text);
      genCodeFrame.add(scroll);
      genCodeFrame.pack();
      genCodeFrame.setVisible(true);
    } else {
      GosuEnhancementCreator creator = IShell.GET.instance().getService(GosuEnhancementCreator.class);
      ModuleResourceTree moduleTree = IShell.GET.instance().getRootResourceTree().getModuleTree(getModule() + "-test");
      if (moduleTree == null) {
        moduleTree = IShell.GET.instance().getRootResourceTree().getModuleTree("pl-test");
      }
      IResourceTree rootEnhancementTree = moduleTree.getChildOfType(RootGosuTestClassResourceTree.class);
      if ((creator != null) && (rootEnhancementTree != null)) {
        // A new enhancement targets the type "pcf." + id. The active view is then taken to be its
        // editor, and its text is replaced with the generated code.
        creator.createEnhancement(targetEnhancementPackage + "." + targetEnhancementName, targetEnhancementPackage, targetEnhancementName, "pcf." + id, rootEnhancementTree);
        ((GosuTestEnhancementView) IShell.GET.instance().getActiveView()).getActiveEditor().getMainEditor().getEditor().setText(sw.toString());
      }
      else
      {
        MessageDisplay.displayError("Gosu test resources not found in " + getModule() + " module.");
      }
    }
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  /**
   * "Foo.pcf" gives "Foo".
   */
  public String getDisplayName() {
    return _file.getName().substring(0, _file.getName().length() - ".pcf".length());
  }

  public String getPathName() {
    return getDisplayName();
  }

  /**
   * Uses the config manager's icon only when the manager is not the generic one and its own class
   * declares getIcon. getDeclaredMethods ignores inherited methods, so an override in a superclass
   * is not seen here.
   */
  public Icon getIcon(int iTypeFlags) {
    if (getPCFNode() != null && getPCFNode().getChildren() != null && !getPCFNode().getChildren().isEmpty()) {
      PLXMLNode topNode = (PLXMLNode) getPCFNode().getChildren().get(0);
      StudioPCFConfigManager configManager = StudioPCFRenderingKit.getConfigManager(topNode);
      if (!configManager.getClass().equals(GenericPCFConfigManager.class)) {
        Method[] declaredMethods = configManager.getClass().getDeclaredMethods();
        for (Method declaredMethod : declaredMethods) {
          if (declaredMethod.getName().equals("getIcon")) {
            return configManager.getIcon();
          }
        }
      }
    }
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/PCFFile.png");
  }

  /**
   * Cut, copy and paste are all refused and their actions do nothing. Copies are made through
   * duplicate instead.
   */
  public boolean canClipCut(Clipboard c)
  {
    return false;
  }

  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return true;
  }

  public void clipCut(Clipboard c) {
  }

  public void clipCopy(Clipboard c) {
  }

  public void clipPaste(Clipboard c) {
  }

  /**
   * After the controller copies the file, the parent is refreshed so the new entry exists before
   * it is opened by its resource id. Any failure is shown as a message.
   */
  public void duplicate() {
    DuplicatePCFDialog dialog = new DuplicatePCFDialog(getShell().getFrame(), _file);
    dialog.setVisible(true);

    if (dialog.isOk())
      try {
        PCFFileController.instance().duplicate(this, dialog.getFileName(), dialog.getNewPcfId());

        getParent().refresh(true);

        getShell().editResource(RootPCFTree.class, dialog.getNewResourceId(), null);
      }
      catch (Exception e) {
        MessageDisplay.displayError(e.getMessage());
      }
  }

  public void delete()
  {
    // Whether the confirmation says revert or delete depends on whether the file can revert to a
    // base version.
    String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE ? StudioDisplayKeys.instance().resolve("PCFFileResourceTree.revert", new String[0]) : StudioDisplayKeys.instance()
      .resolve("PCFFileResourceTree.delete", new String[0]);

    int iRet = MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("PCFFileResourceTree._html_Are_you_sure_you_want_to", new String[0]) + action + " <b>" + getDisplayName() + "</b>?", JOptionPane.YES_NO_OPTION);

    if (iRet != JOptionPane.YES_OPTION)
      return;
    try
    {
      // SCM failures are rethrown unchecked because delete declares no checked exception.
      doDelete();
    } catch (ScmAdapterException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Views are closed before the file is removed, and the parent is refreshed afterwards so the
   * entry disappears.
   */
  void doDelete() throws ScmAdapterException {
    closeView();

    PCFFileController.instance().delete(this);

    getParent().refresh(true);
  }

  /**
   * The file's own view closes at once, while child views of a multi-definition file close later
   * on the event thread.
   */
  void closeView() {
    IView view = getView();
    if (view != null) {
      getShell().closeView(view);
    }

    if ((_childNodes != null) && (_childNodes.length > 1))
      for (PCFNodeResourceTree childNode : _childNodes) {
        // Captured by the Runnable, so it is a final local taken per child.
        final IView childView = childNode.getView();
        if (childView != null)
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run() {
              getShell().closeView(childView);
            }
          });
      }
  }

  public PCFNode getPCFNode()
  {
    return _pcfNode;
  }

  /**
   * Always one file, which isOverridden and getOverriddenModule read by index 0.
   */
  public List<File> getFiles() {
    return Collections.singletonList(_file);
  }

  public boolean isOverridden() {
    return ConfigFileAccess.INSTANCE.get().fileIsOverridden(getFiles().get(0), getModule());
  }

  public String getOverriddenModule() {
    return ConfigFileAccess.INSTANCE.get().getHighestModuleForFile(getFiles().get(0), getModule());
  }

  /**
   * Sets the schema location for the target file and writes the in-memory tree in diff-friendly
   * form. It then reparses the written file so node locations match the new line layout. If that
   * reparse fails, the old locations stay.
   */
  public void writeTo(File f) throws IOException
  {
    PCFNode pcfNode = _pcfNode;
    PCFFileController.setSchemaLocationAttribute(f, pcfNode);
    _pcfNode.writeTo(f, IXMLNodeFormat.DIFF_FRIENDLY);
    try {
      PCFNode parsedNode = PCFFileParser.parseFile(f, PCFFileParser.getXmlNodeFactory(), new PCFNodeMap(), true);
      refreshLineNumbers(_pcfNode, parsedNode);
    }
    catch (SAXParseException e) {
    }
    catch (XMLParseException e)
    {
    }
  }

  /**
   * Copies locations from the reparsed tree by walking both trees in parallel by child index. This
   * relies on the two trees having the same shape.
   */
  private void refreshLineNumbers(PLXMLNode oldNode, PLXMLNode newNode)
  {
    oldNode.parseSetLocation(newNode.getLocation());
    for (int i = 0; i < oldNode.getNumChildren(); i++)
      refreshLineNumbers((PLXMLNode) oldNode.getChildren().get(i), (PLXMLNode) newNode.getChildren().get(i));
  }

  /**
   * A parse failure counts one error and returns a single entry that shows the file name and
   * message in HTML; selecting it does nothing and replace is a no-op. For zero or several
   * definitions nothing is verified here and null is returned.
   */
  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors)
  {
    if (_parseException != null) {
      errors[0] += 1;
      return new SourceInfoTree(new SourceInfoNode(_parseException.getLocalizedMessage(), null)
      {
        protected String createDisplayName()
        {
          return "<html><b>" + PCFFileResourceTree.this.getDisplayName() + "</b>: " + PCFFileResourceTree.this._parseException.getLocalizedMessage() + "</html>";
        }

        protected boolean select() {
          return false;
        }

        protected void localReplaceAllBegin() {
        }

        protected void localReplaceAllEnd() {
        }

        protected void localReplace(String strReplaceString) throws ScmAdapterException
        {
        }
      });
    }
    List<? extends PLXMLNode> children = getPCFChildNodes();
    if (children.size() == 1) {
      StudioPCFVerificationService service = StudioPCFVerificationService.instance();
      // Runs verification for this file and definition id before reading back the results below.
      service.verify(_file, children.get(0).getAttributeValue("id"));

      List<SourceInfoTree> trees = getVerifyInfoTrees(errors, warnings);
      if (trees.isEmpty())
        return null;
      return trees.get(0);
    }
    return null;
  }

  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  /**
   * For a single definition, reads errors and warnings for the file, id and mode, and adds a tree
   * only when either set is non-empty. Otherwise it collects each child entry's tree, so an empty
   * file yields an empty list.
   */
  public List<SourceInfoTree> getVerifyInfoTrees(int[] errors, int[] warnings) {
    List<SourceInfoTree> trees = new ArrayList<>();
    List<? extends PLXMLNode> children = getPCFChildNodes();
    if (children.size() == 1) {
      StudioPCFVerificationService service = StudioPCFVerificationService.instance();
      AbstractPCFXMLNode root = (AbstractPCFXMLNode) children.get(0);
      Set<IVerificationError> errorList = service.getErrors(getFiles().get(0), root.getAttributeValue("id"), root.getAttributeValue("mode"));

      Set<IVerificationError> warningList = service.getWarnings(getFiles().get(0), root.getAttributeValue("id"), root.getAttributeValue("mode"));

      if ((!errorList.isEmpty()) || (!warningList.isEmpty()))
        trees.add(new PCFSourceInfoTree(root, errorList, warningList, errors, warnings, getModule()));
    }
    else {
      for (PCFNodeResourceTree nodeResourceTree : getChildren()) {
        if (nodeResourceTree != null) {
          SourceInfoTree nodeTree = nodeResourceTree.getVerifyInfoTree(errors, warnings);
          if (nodeTree != null)
            trees.add(nodeTree);
        }
      }
    }
    return trees;
  }

  public void collectFiles(List<File> files) {
    files.add(_file);
  }

  /**
   * Sorts after any PCF folder and leaves every other comparison to the superclass.
   */
  public int compareTo(IResourceTree o)
  {
    if ((o instanceof PCFFolderResourceTree)) {
      return 1;
    }
    return super.compareTo(o);
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  /**
   * Returns an empty string when there are no definitions. Otherwise it builds an HTML fragment
   * from the first definition: icon, widget name, then desc and the element comment when present.
   */
  protected String getAdditionalToolTipText()
  {
    if ((getPCFNode() == null) || (getPCFNode().getChildren() == null) || getPCFNode().getChildren().isEmpty()) {
      return "";
    }
    StringBuilder text = new StringBuilder("<br>");
    PLXMLNode topNode = (PLXMLNode) getPCFNode().getChildren().get(0);
    StudioPCFConfigManager configManager = StudioPCFRenderingKit.getConfigManager(topNode);
    Icon icon = getIcon(0);
    if (icon != null) {
      text.append("&nbsp;<img src=\"").append(icon.toString()).append("\">&nbsp;");
    }
    text.append(configManager.getWidgetName());

    String desc = topNode.getAttributeValue("desc");
    if (desc != null) {
      text.append("<br>&nbsp;").append(desc).append("&nbsp;");
    }
    String comment = topNode.getComment();
    if (comment != null) {
      text.append("<br>&nbsp;").append(comment).append("&nbsp;");
    }
    return text.toString();
  }

  /**
   * The filter below skips every attribute of the PCF root. For its direct children it skips id
   * and mode, the attributes getContentId and getTypeName are built from. The element-name test
   * runs first, so getParent is never reached for the root itself.
   */
  public void initialize(IShell shell, IService parent)
  {
    super.initialize(shell, parent);

    setSearcher(new XMLBasedResourceTreeSearcher(this, true, new XMLBasedResourceTreeSearcher.ReplaceFilter()
    {
      public boolean shouldReplace(XMLNode node, String attributeName) {
        // The root element and the id/mode of its direct children are never replaced
        return !node.getElementName().equals("PCF") && (!((XMLNode) (Object) node.getParent()).getElementName()
            .equals("PCF") || !attributeName.equals("id") && !attributeName.equals("mode"));
      }
    }));
  }

  /**
   * Cuts the content id at its first "|", then accepts an equal id or any id below it. For
   * prefix.Foo__a|_b both prefix.Foo__a and prefix.Foo__a.x match.
   */
  public boolean handlesId(Object relativeUid, Object[] params)
  {
    String contentId = getContentId();
    if (contentId.contains("|"))
      contentId = contentId.substring(0, contentId.indexOf("|"));
    return ((relativeUid instanceof String)) && ((relativeUid.equals(contentId)) || (((String) relativeUid).startsWith(contentId + ".")));
  }

  public IResourceScmActions getScmActions()
  {
    return new PcfScmActions(this);
  }

  public void edit(boolean warnCopyOnEdit) throws ScmAdapterException {
    PCFFileController.instance().edit(this, warnCopyOnEdit);
  }

  /**
   * Only the file reference changes and the content is not reread. An open editor is told the new
   * file later on the event thread.
   */
  public void setFile(File file) {
    _file = file;
    IShell shell = IShell.GET.instance();
    if (shell != null) {
      IView view = getView();
      if ((view instanceof PCFEditorView))
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run() {
            ((PCFEditorView) view).getEditor().setFile(file);
          }
        });
    }
  }

  public PCFFileController getResourceController()
  {
    return PCFFileController.instance();
  }

  public IResourceRefactorActions getRefactorActions()
  {
    if (_refactorActions == null) {
      _refactorActions = new PCFResourceRefactorActions(this);
    }
    return _refactorActions;
  }

  /**
   * Does nothing when nothing was parsed. Unlike reloadFileContents, it does not check whether the
   * file is overridden.
   */
  public void invalidateCachedConfigs() {
    if (_pcfNode != null)
      PLDependencies.getPCFService().invalidateNode(_pcfNode, true);
  }

  /**
   * Accepts any id under the PCF prefix, not only this file's, and null gives false.
   */
  public boolean mightContain(Object contentId)
  {
    String id = (contentId != null) ? contentId.toString() : null;
    return (id != null) && (id.startsWith(PCF2TypeLoader.PCF_FQN_PREFIX + "."));
  }
}
