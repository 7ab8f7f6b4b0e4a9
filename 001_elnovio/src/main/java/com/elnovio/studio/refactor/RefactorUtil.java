/*
 * Moves or renames a type in the studio and rewrites the text of every file that refers to it. A
 * page-config entry point is handled by moving its one file through source control and telling
 * every resource controller about the new file. Any other type goes through findUsages, which
 * groups index records by the type that contains them into RefactorDataPoint objects.
 * justRenameResource then moves the root type and editUsages edits each remaining resource, while
 * a FileChangeManager gathers the added, deleted and changed files for one notification. The
 * Gosu-source and page-config rewriters read static name fields that setState fills and unsetState
 * clears, so those two calls must bracket every conversion.
 */
package com.elnovio.studio.refactor;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.web.config.IPCFIndexableFeature;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.generator.PCFRefactorChangeDefinition;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.current.LocationEntryPointNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.pcf.PCFFileController;
import com.elnovio.studio.shell.pcf.PCFFileResourceTree;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseAutomator;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.StringUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.GosuShop;
import gw.lang.parser.Keyword;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.INamespaceType;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.tidb.FeatureInfoRecordFinder;
import gw.lang.tidb.FeatureInfoRecordsForTypesPredicate;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.ITypeInfoDatabaseIndexableType;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.util.GosuClassUtil;
import gw.xml.XMLParseException;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXParseException;

/**
 * Has only static members; its one piece of mutable state is the static name fields further down,
 * which the text-rewriting helpers share during a conversion.
 */
public class RefactorUtil {

  /**
   * Runs the shared dialog-driven flow with a move delegate and the "Moving" progress text; apart
   * from those two arguments it is the same as renameResource.
   */
  public static void moveResource( IResourceTree resourceTree ) throws ScmAdapterException
  {
    renameOrMoveResource(resourceTree, 
        new MoveResourceDialogDelegate(resourceTree),
        StudioDisplayKeys.instance().resolve("RefactorUtil.Moving"));
  }

  /**
   * Runs the same flow as moveResource, but with a rename delegate and the "Renaming" progress
   * text.
   */
  public static void renameResource( IResourceTree resourceTree ) throws ScmAdapterException
  {
    renameOrMoveResource(resourceTree,
        new RenameResourceDialogDelegate(resourceTree),
        StudioDisplayKeys.instance().resolve("RefactorUtil.Renaming"));
  }

  /**
   * Nothing is saved, closed or refactored unless the dialog reports OK after setVisible returns;
   * the names, path, module and target controller are all read back from the dialog.
   */
  private static void renameOrMoveResource( IResourceTree resourceTree, AbstractResourceRefactorDialogDelegate delegate, String progressMessage ) throws ScmAdapterException
  {
    ResourceRefactorDialog dialog = new ResourceRefactorDialog(delegate);
    dialog.setVisible(true);

    if (dialog.isOk())
    {
      // Saves all editors and closes any view that is showing this resource, so that the refactor
      // works on the files as they stand on disk and no open editor holds the old content.
      IShell.GET.instance().saveAll();
      IView openView = StudioFrame.instance().getStudio().getView(resourceTree.getContentId(),resourceTree.getModule());
      if (openView != null) {
        IShell.GET.instance().closeView(openView);
      }

      // Blocks until the type-info database settles, because findUsages later queries that
      // database for records of the old type.
      TypeInfoDatabaseAutomator.getInstance().waitForTypeInfoDatabaseSourceDiffToSettle();

      String oldQualifiedTypeName = resourceTree.getRefactorActions().getFullyQualifiedTypeName();
      String newQualifiedTypeName = dialog.getNewQualifiedTypeName();
      String newRelativePath = dialog.getNewRelativePath();
      String newModule = dialog.getModule();
      ResourceController movedToController = dialog.getMovedToController();

      try
      {
        // The delegate's getOldMode value is passed as the newMode argument of the public
        // overload.
        renameOrMoveResource(oldQualifiedTypeName, newQualifiedTypeName, newRelativePath, delegate.getOldMode(), newModule, movedToController, progressMessage);
      }
      catch (CancelRefactorException e)
      {
        // Okay to ignore, the refactor was canceled by the user.
      }
    }
  }

  /**
   * Checks the destination package before a non-page-config refactor. If the namespace is missing,
   * the user must confirm its creation, and any answer except Yes throws CancelRefactorException.
   * If it exists but differs only by case, an error is shown and the refactor is cancelled.
   * CancelRefactorException is unchecked, since this method throws it without a throws clause.
   */
  private static void checkNamespace( ResourceController movedToController, String module, String newQualifiedTypeName )
  {
    boolean popup;
    int lastDot = newQualifiedTypeName.lastIndexOf('.');
    // The namespace is everything before the last dot, so acme.util.Foo gives acme.util.
    String namespace = newQualifiedTypeName.substring(0, lastDot);
    // For a Gosu class controller, the package counts as missing when the parent directory of the
    // .gs file the type would map to does not exist. Any other controller is checked against the
    // type system's namespaces.
    if (movedToController instanceof GosuClassBaseController)
    {
      GosuClassBaseController gosuController = (GosuClassBaseController) movedToController;
      File file = gosuController.getFile(newQualifiedTypeName, module, ".gs", true, false);
      File parentFile = file.getParentFile();
      popup = !parentFile.exists();
    }
    else
    {
      popup = TypeSystem.getNamespace(namespace) == null;
    }
    if (popup)
    {
      int ret = MessageDisplay.displayConfirmation(
          StudioDisplayKeys.instance().resolve("RefactorUtil.You_are_about_to_create_the_new_packa", namespace), JOptionPane.YES_NO_OPTION);
      if (ret != JOptionPane.YES_OPTION)
      {
        throw new CancelRefactorException();
      }
    }
    else 
    {
      INamespaceType namespaceType = TypeSystem.getNamespace(namespace);
      // This fires only when the type system returns a namespace whose name matches the requested
      // one ignoring case but not exactly, such as asking for acme.Util and getting acme.util.
      if (namespaceType != null && !namespaceType.getName().equals(namespace) && namespaceType.getName().equalsIgnoreCase(namespace))
      {
        MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("RefactorUtil.Namespace_differs_by_case", namespace));
        throw new CancelRefactorException();
      }
    }
  }

  /**
   * Public entry point, which can be called without the dialog. Names starting with "pcf." skip
   * the namespace check, and all the file work runs inside ProgressFeedback.runWithPossibleDialog.
   * A CancelRefactorException raised anywhere reopens the old type, shows its message if it has
   * one, and is rethrown to the caller.
   */
  public static void renameOrMoveResource(
    final String oldQualifiedTypeName,
    final String newQualifiedTypeName,
    final String newRelativePath,
    final String newMode,
    final String module,
    final ResourceController movedToController,
    final String progressMessage) throws ScmAdapterException
  {
    if (!newQualifiedTypeName.startsWith("pcf."))
    {
      checkNamespace(movedToController, module, newQualifiedTypeName);
    }

    try {
      ProgressFeedback.runWithPossibleDialog( new Callable()
      {
        @Override
        public Object call() throws Exception
        {
          try {

            // A qualified name with the page-config prefix that ends in EntryPoint is handled by
            // moving its single file. No usage search or source rewriting happens on this path.
            if (oldQualifiedTypeName.startsWith(PCF2TypeLoader.PCF_FQN_PREFIX) && oldQualifiedTypeName.endsWith("EntryPoint"))
            {
              // Rename a PCF
              PCFFileResourceTree resourceTree = (PCFFileResourceTree) TypeInfoDatabaseStudioUtil.getResourceTree(oldQualifiedTypeName);
              List<File> files = resourceTree.getFiles();
              assert files.size() == 1;

              File oldFile = files.get(0);
              assert oldFile.exists();

              try {
                // The contents are read before the source-control move and written back to the new
                // file afterwards, so the new file ends up with exactly the text the old one held.
                String contents = FileUtil.getContent(oldFile);

                File dirForModule = resourceTree.getResourceController().getRootDirForModule(module);

                // The destination is the module's root directory plus the new relative path with
                // ".pcf" added. An existing file there cancels the refactor with a message rather
                // than overwriting it.
                File newFile = new File(dirForModule, newRelativePath + ".pcf");
                if (newFile.exists()) {
                  throw new CancelRefactorException(StudioDisplayKeys.instance().resolve("RefactorUtil.Destination_file_exists__Please_delet"));
                }

                assert(resourceTree.getScmActions().canMove());
                resourceTree.getScmActions().move(newFile);

                assert newFile.exists() && newFile.canWrite();

                FileUtil.write(newFile, contents);

                IView[] openViews = IShell.GET.instance().getOpenViews();
                // Views are matched by identity with the moved resource tree, and each close is
                // handed to invokeNowOrLater instead of being called directly from this callable.
                for (final IView openView : openViews) {
                  if (openView.getResourceTree() == resourceTree)
                  {
                    StudioUtilities.invokeNowOrLater(new Runnable() {
                      public void run() {
                        IShell.GET.instance().closeView(openView);
                      }
                    });
                  }
                }

                // Refreshes the parent tree node so that the tree picks up the moved file.
                resourceTree.getParent().refresh(true);

                // Builds one ADDED entry holding the new file's absolute path and sends it to
                // every resource controller. Null is passed where the general path passes its
                // file-to-type map.
                Map<FileChangeType, Set<String>> changes = new HashMap<FileChangeType, Set<String>>(1);
                Set<String> filesAdded = new HashSet<String>(1);
                filesAdded.add(newFile.getAbsolutePath());
                changes.put(FileChangeType.ADDED, filesAdded);

                for (ResourceController rc : ResourceController.getAllResourceControllers()) {
                  rc.notifyOfExternallyChangedFiles(changes, null);
                }
              }
              catch (IOException e) {
                // An I/O failure becomes a CancelRefactorException carrying the I/O message, so
                // the outer handler shows that message to the user.
                throw new CancelRefactorException(e.getMessage());
              }
            }
            else
            {

              // General path. The order matters: usages are collected while the old type still
              // exists, then the type is moved, then its users are edited, and only after that are
              // the controllers notified and the page-config service reloaded.
              IResourceTree oldResourceTree = TypeInfoDatabaseStudioUtil.getResourceTree(oldQualifiedTypeName);

              final IView view = IShell.GET.instance().getView(oldResourceTree.getContentId());
              if (view != null)
              {
                StudioUtilities.invokeNowOrLater(new Runnable() {
                  public void run() {
                    IShell.GET.instance().closeView(view);
                  }
                });
              }

              // Accumulates every file added, deleted or changed by the move and the edits, so
              // that handleFileChanges can report them all in one pass.
              FileChangeManager fileChangeManager = new FileChangeManager();

              // findUsages gets only the part of newMode before the first "|", while
              // justRenameResource gets the full value. For example, a mode of "a|b" reaches
              // findUsages as "a".
              Map<String, RefactorDataPoint> refactorDataPoints = findUsages(oldQualifiedTypeName, newQualifiedTypeName, newRelativePath, newMode != null && newMode.contains("|") ? newMode.substring(0, newMode.indexOf("|")) : newMode);
              // Must run before editUsages, because it removes the root type's own entry from the
              // map so that the type is not edited again as an ordinary user.
              justRenameResource(oldQualifiedTypeName, newQualifiedTypeName, newRelativePath, module, movedToController, refactorDataPoints, newMode, fileChangeManager);
              editUsages(refactorDataPoints, fileChangeManager);

              handleFileChanges(fileChangeManager);

              // Reloads the page-config service after the file notifications so that page configs
              // resolve the new names.
              PLDependencies.getPCFService().reload();

              // On success, the new type is opened in the editor through a TYPEREF feature id
              // built from the new name.
              StudioUtilities.invokeNowOrLater(new Runnable() {
                public void run() {
                  TypeInfoDatabaseStudioUtil.openInEditor(
                      GosuShop.getFeatureInfoRecordFactory().createID(
                          IFeatureInfoId.FeatureType.TYPEREF, newQualifiedTypeName));
                }
              });
            }
          }
          catch ( CancelRefactorException e ) {
            // On cancel, the old type is reopened, since its view may have been closed earlier in
            // this callable. The exception is rethrown so that it leaves runWithPossibleDialog.
            StudioUtilities.invokeNowOrLater(new Runnable() {
              public void run() {
                TypeInfoDatabaseStudioUtil.openInEditor(
                    GosuShop.getFeatureInfoRecordFactory().createID(
                        IFeatureInfoId.FeatureType.TYPEREF, oldQualifiedTypeName));
              }
            });
            throw e;
          }
          return null;
        }
      }, progressMessage);
    } catch (RuntimeException e) {
      // The cancel exception may come out of runWithPossibleDialog wrapped in another exception,
      // so the causal chain is searched for it. When found, its message is shown only if it is not
      // empty, and the unwrapped cancel is rethrown. Any other runtime failure is rethrown
      // unchanged.
      CancelRefactorException cancelException = ExceptionUtil.findExceptionOfTypeInCausalityChain(CancelRefactorException.class, e);
      if (cancelException != null) {
        if (!StringUtils.isEmpty(cancelException.getMessage()))
          MessageDisplay.displayError(cancelException.getMessage());
        throw cancelException;
      }
      else {
        throw e;
      }
    }
  }

  /**
   * Sends the gathered changes and the file-to-type map to every resource controller while holding
   * the type-system lock. The finally block releases the lock even if a controller throws.
   */
  private static void handleFileChanges( FileChangeManager fileChangeManager )
  {
    TypeSystem.lock();
    try
    {
      for (ResourceController rc : ResourceController.getAllResourceControllers())
      {
        rc.notifyOfExternallyChangedFiles(fileChangeManager.getChanges(), fileChangeManager.getQualifiedFileNameToQualifiedTypeName());
      }
    }
    finally
    {
      TypeSystem.unlock();
    }
  }

  /**
   * Moves the root type's resource and takes its data point out of the map. The map is keyed by
   * the type that encloses each usage, so the old name has an entry only if findUsages found at
   * least one visible record of the type enclosed by the type itself.
   */
  private static void justRenameResource( String oldQualifiedName,
                                          String newQualifiedName,
                                          String newRelativePath,
                                          String module,
                                          ResourceController controller,
                                          Map<String, RefactorDataPoint> refactorDataPoints,
                                          String newMode,
                                          FileChangeManager fileChangeManager) throws ScmAdapterException {
    RefactorDataPoint refactorDataPoint = refactorDataPoints.remove(oldQualifiedName);
    assert refactorDataPoint != null : "Did not find " + oldQualifiedName + " in " + refactorDataPoints.toString();
    updateResource(MoveRefactorOperation.INSTANCE, module, controller, newMode, fileChangeManager, refactorDataPoint);
  }

  /**
   * Each pass takes any remaining key, finds its resource, and pulls out the data points for every
   * type that resource represents, so that a file declaring several types is edited once with all
   * of them. Types without a resource are simply dropped. The map shrinks only because the chosen
   * key is removed, either by that type-list removal or by the else branch.
   */
  private static void editUsages( Map<String, RefactorDataPoint> refactorDataPoints, FileChangeManager fileChangeManager ) throws ScmAdapterException
  {
    while (!refactorDataPoints.isEmpty())
    {
      String nameOfTypeToEdit = refactorDataPoints.keySet().iterator().next();
      IResourceTree resourceTree = TypeInfoDatabaseStudioUtil.getResourceTree(nameOfTypeToEdit);
      if (resourceTree != null) {
        List<String> types = resourceTree.getRefactorActions().getAllTypesRepresentedByThisResource();
        List<RefactorDataPoint> refactorDataPointsList = new ArrayList<RefactorDataPoint>(types.size());
        for (String type : types)
        {
          RefactorDataPoint refactorDataPoint = refactorDataPoints.remove(type);
          if (refactorDataPoint != null)
            refactorDataPointsList.add(refactorDataPoint);
        }
        // Edits pass null for both the controller and the mode, since an edit changes text in
        // place and does not relocate the file.
        EditRefactorOperation.INSTANCE.operate(resourceTree, resourceTree.getModule(), null, null, fileChangeManager, refactorDataPointsList.toArray(new RefactorDataPoint[refactorDataPointsList.size()]));
      }
      else {
        // Remove type that doesn't have a resource to edit!
        refactorDataPoints.remove(nameOfTypeToEdit);
      }
    }
  }

  /**
   * The resource is looked up from the first data point's type name, so at least one data point is
   * required. If no resource tree exists for that type, the operation is skipped silently.
   */
  private static void updateResource(RefactorOperation operation, String module, ResourceController controller, String newMode, FileChangeManager fileChangeManager, RefactorDataPoint... refactorDataPoints) throws ScmAdapterException
  {
    String nameOfTypeToModify = refactorDataPoints[0].getNameOfTypeToModify();

    IType typeToModify = TypeSystem.getByFullName(nameOfTypeToModify);
    IResourceTree resourceTree = TypeInfoDatabaseStudioUtil.getResourceTree(typeToModify);
    if (resourceTree != null) {
      operation.operate(resourceTree, module, controller, newMode, fileChangeManager, refactorDataPoints);
    }
  }

  /**
   * The interface is implemented by a move strategy and an edit strategy; updateResource and
   * editUsages call these through their shared singletons.
   */
  private interface RefactorOperation
  {
    void operate( IResourceTree resourceTree, String module, ResourceController controller, String newMode, FileChangeManager fileChangeManager, RefactorDataPoint... refactorDataPoints ) throws ScmAdapterException;
  }

  private static class MoveRefactorOperation implements RefactorOperation
  {
    public static final MoveRefactorOperation INSTANCE = new MoveRefactorOperation();

    public void operate( IResourceTree resourceTree, String module, ResourceController controller, String newMode, FileChangeManager fileChangeManager, RefactorDataPoint... refactorDataPoints ) throws ScmAdapterException
    {
      // moveTo returns a pair of paths. Index 0 is the added file, which is recorded under the new
      // type names, and index 1 is the removed file, which is recorded under the names of the
      // types being modified.
      String[] files = resourceTree.getRefactorActions().moveTo(module, controller, newMode, refactorDataPoints);
      fileChangeManager.fileAdded(files[0], getAddedTypes(refactorDataPoints));
      fileChangeManager.fileDeleted(files[1], getModifiedTypes(refactorDataPoints));
    }

  }

  private static class EditRefactorOperation implements RefactorOperation
  {
    public static final EditRefactorOperation INSTANCE = new EditRefactorOperation();

    public void operate( IResourceTree resourceTree, String module, ResourceController controller, String newMode, FileChangeManager fileChangeManager, RefactorDataPoint... refactorDataPoints ) throws ScmAdapterException
    {
      // editSource returns the path it wrote, or null when nothing was written; a null path
      // records no change.
      String file = resourceTree.getRefactorActions().editSource(refactorDataPoints);
      if (file != null)
      {
        Set<String> types = getModifiedTypes(refactorDataPoints);
        fileChangeManager.fileChanged( file, types);
      }
    }

  }

  /**
   * Collects the distinct names of the types enclosing the usages. Several data points for the
   * same type collapse into one entry.
   */
  private static Set<String> getModifiedTypes( RefactorDataPoint... refactorDataPoints )
  {
    Set<String> types = new HashSet<String>(refactorDataPoints.length);
    for (RefactorDataPoint refactorDataPoint : refactorDataPoints) {
      types.add(refactorDataPoint.getNameOfTypeToModify());
    }
    return types;
  }

  /**
   * Collects the distinct new qualified names that the data points rename to.
   */
  private static Set<String> getAddedTypes( RefactorDataPoint... refactorDataPoints )
  {
    Set<String> types = new HashSet<String>(refactorDataPoints.length);
    for (RefactorDataPoint refactorDataPoint : refactorDataPoints) {
      types.add(refactorDataPoint.getNewQualifiedTypeName());
    }
    return types;
  }

  /**
   * Uses the global record finder and the resource tree of the old type, then delegates to the
   * overload below.
   */
  private static Map<String, RefactorDataPoint> findUsages( String oldQualifiedTypeName, String newQualifiedTypeName, String newRelativePath, String newMode )
  {
    IResourceTree resourceTree = TypeInfoDatabaseStudioUtil.getResourceTree(oldQualifiedTypeName);
    return findUsages(TypeInfoDatabaseInit.getFeatureInfoRecordFinder(), oldQualifiedTypeName, newQualifiedTypeName, newRelativePath, newMode, resourceTree);
  }

  /**
   * Returns a map keyed by the type that contains the usages. It covers the old type itself plus
   * any extra root types, given as old name to new name, that the resource reports as affected by
   * the move into this mode.
   */
  static Map<String, RefactorDataPoint> findUsages( FeatureInfoRecordFinder iFeatureInfoRecordFinder, String oldQualifiedTypeName, String newQualifiedTypeName, String newRelativePath, String newMode, IResourceTree resourceTree )
  {
    Map<String,String> additionalRootTypes = resourceTree.getRefactorActions().getAdditionalRootTypesAffectedByMove(newQualifiedTypeName, newMode);
    Map<String, RefactorDataPoint> refactorDataPoints = new HashMap<String, RefactorDataPoint>();
    buildMap(iFeatureInfoRecordFinder, refactorDataPoints, oldQualifiedTypeName, newQualifiedTypeName, newRelativePath);
    for (String additionalRootType : additionalRootTypes.keySet())
    {
      buildMap(iFeatureInfoRecordFinder, 
               refactorDataPoints, 
               additionalRootType, 
               additionalRootTypes.get(additionalRootType), 
               newRelativePath);
    }
    return refactorDataPoints;
  }

  /**
   * Adds every visible usage of one root type to the map under the type that encloses it. Because
   * each enclosing type has a single data point, the asserts require that any two root types used
   * from the same enclosing type carry the same old and new names.
   */
  private static void buildMap( FeatureInfoRecordFinder iFeatureInfoRecordFinder, 
                                Map<String, RefactorDataPoint> refactorDataPoints, 
                                String oldQualifiedTypeName, 
                                String newQualifiedTypeName, 
                                String newRelativePath )
  {
    ITypeInfo typeInfo = TypeSystem.getByFullName(oldQualifiedTypeName).getTypeInfo();
    Set<IFeatureInfoRecord> usages = findUsagesInternal(iFeatureInfoRecordFinder, typeInfo);

    if (!usages.isEmpty())
    {
      for (IFeatureInfoRecord usage : usages)
      {
        if (usage.getLengthOfRecord() > 0) // Don't add "invisible" FIRs...
        {
          // The key is the name of the qualifying enclosing feature, which is the type whose text
          // contains this usage.
          String nameOfTypeToModify = usage.getQualifyingEnclosingFeatureInfoID().getFeatureName().toString();
          RefactorDataPoint refactorDataPoint = refactorDataPoints.get(nameOfTypeToModify);
          if (refactorDataPoint == null)
          {
            refactorDataPoint = new RefactorDataPoint( nameOfTypeToModify, oldQualifiedTypeName, newQualifiedTypeName, newRelativePath, new HashSet<IFeatureInfoRecord>());
            refactorDataPoints.put(nameOfTypeToModify, refactorDataPoint);
          }
          else
          {
            assert refactorDataPoint.getOldQualifiedTypeName().equals(oldQualifiedTypeName) : "Expected " + oldQualifiedTypeName + " to be equal to " + refactorDataPoint.getOldQualifiedTypeName();
            assert refactorDataPoint.getNewQualifiedTypeName().equals(newQualifiedTypeName) : "Expected " + newQualifiedTypeName + " to be equal to " + refactorDataPoint.getNewQualifiedTypeName();
          }
          refactorDataPoint.getUsages().add(usage);
        }
      }
    }
  }

  /**
   * Builds a probe record that holds only the feature id generated for the type info, with every
   * position set to -1 and a READ def-use. The finder uses it as the key for finding records that
   * reference that type.
   */
  private static Set<IFeatureInfoRecord> findUsagesInternal( FeatureInfoRecordFinder IFeatureInfoRecordFinder, ITypeInfo typeInfo )
  {
    IFeatureInfoRecord key = GosuShop.getFeatureInfoRecordFactory().create(
            GosuShop.getFeatureInfoRecordFactory().generateID(typeInfo), 
            (IFeatureInfo)null,
            null,
            null, 
            -1,
            -1,
            -1, 
            -1,
            IFeatureInfoRecord.DefUse.READ, 
            null);
    return IFeatureInfoRecordFinder.findUsages(key);
  }

  /**
   * Returns the new text of a Gosu class with every listed usage rewritten from the old name to
   * the new. It adds uses statements where the rename would stop names from resolving: the new
   * name when another type refers to a type that changed package, and the names the moved type
   * spelled without their package.
   */
  public static String createNewGosuSource( String nameOfTypeToEdit, Set<IFeatureInfoRecord> usagesInTypeToEdit, String oldQualifiedName, String newQualifiedName )
  {
    String oldSource = ((IGosuClass)TypeSystem.getByFullName(nameOfTypeToEdit)).getSource();

    List<String> newlyInvalidRelativeTypes = new ArrayList<String>();
    String oldPackageName = ClassUtil.getPackage(oldQualifiedName);
    // Only when the moved class itself changes package, types it names in a short spelling are
    // collected. For example, if acme.a.Foo writes Bar for acme.a.Bar, then "uses acme.a.Bar" is
    // added later. Names the type spells in full, the type itself, and names without a dot are
    // skipped.
    if (nameOfTypeToEdit.equals(oldQualifiedName) && !oldPackageName.equals(ClassUtil.getPackage(newQualifiedName)))
    {
      Set<? extends IFeatureInfoRecord> recordsInSource = ((ITypeInfoDatabaseIndexableType) TypeSystem.getByFullName(oldQualifiedName))
              .getFeatureInfoRecords(FeatureInfoRecordsForTypesPredicate.INSTANCE);
      for (IFeatureInfoRecord record : recordsInSource)
      {
        // The record's offset and length index the class's source text, so this is exactly the
        // text written at that reference.
        String source = oldSource.substring(record.getOffsetOfRecord(), record.getOffsetOfRecord() + record.getLengthOfRecord());
        String fqn = record.getFeatureInfoID().getFeatureName().toString();
        if ((!source.equalsIgnoreCase(fqn)) && !fqn.equals(oldQualifiedName) && fqn.contains("."))
        {
          newlyInvalidRelativeTypes.add(fqn);
        }
      }
    }

    // Constructor declarations are mixed in with the usages when the edited type is the old type
    // itself.
    List usages = getSortedCollectionOfUsagesAndConstructorDecls(nameOfTypeToEdit, usagesInTypeToEdit, oldQualifiedName);

    // The last argument tells the converter to rewrite the package clause, which applies only when
    // the class being edited is the type being moved.
    String newSource = convertOldUsagesTextToNewSource(usages, oldQualifiedName, newQualifiedName, oldSource, nameOfTypeToEdit.equals(oldQualifiedName));
    String usesStatement = gw.lang.parser.Keyword.KW_uses + " " + newQualifiedName;
    // Another class that refers to a type which changed package gets "uses" plus the new name, for
    // example "uses acme.b.Foo", unless that exact text is already present.
    if (!nameOfTypeToEdit.equals(oldQualifiedName) &&
        !oldPackageName.equals(ClassUtil.getPackage(newQualifiedName)) &&
        !newSource.contains(usesStatement))
    {
        newSource = addUsesStatement(newSource, usesStatement);
    }

    for (String newlyInvalidRelativeType : newlyInvalidRelativeTypes)
    {
      usesStatement = gw.lang.parser.Keyword.KW_uses + " " + newlyInvalidRelativeType;
      if (!newSource.contains(usesStatement)) {
        newSource = addUsesStatement(newSource, usesStatement);
      }
    }

    return newSource;
  }

  /**
   * Inserts a uses line after the character that follows the package name. With "package
   * acme.b\nclass X", the scan stops on the newline, and the text is kept through that newline
   * before "uses …\n" is added. If the package name runs to the end of the text, the source is
   * returned unchanged.
   */
  private static String addUsesStatement( String newSource, String usesStatement )
  {
    String packagePrefix = gw.lang.parser.Keyword.KW_package + " ";
    int index = newSource.indexOf(packagePrefix) + packagePrefix.length();
    while (index < newSource.length() && (Character.isLetterOrDigit(newSource.charAt(index)) || newSource.charAt(index) == '.' || newSource.charAt(index) == '_'))
    {
      index++;
    }
    if (index < newSource.length())
    {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append(newSource.substring(0, index + 1));
      stringBuilder.append(usesStatement).append("\n");
      stringBuilder.append(newSource.substring(index + 1));
      newSource = stringBuilder.toString();
    }
    return newSource;
  }

  /**
   * Copies unchanged text between usages and rewrites each usage slice. Usages must be sorted by
   * offset, and setState and unsetState bracket the work because the slice converter reads the
   * static names.
   */
  private static String convertOldUsagesTextToNewSource( List usages, String oldQualifiedName, String newQualifiedName, String oldSource, boolean move )
  {
    try {
      setState(oldQualifiedName, newQualifiedName);
      StringBuilder newSource = new StringBuilder(oldSource.length());
      int lastOffset = 0;
      if (move) {
        int packageIndex = oldSource.indexOf(Keyword.KW_package.toString());
        if (packageIndex != -1) {
          String oldPackageName = TypeSystem.getByFullName(oldQualifiedName).getNamespace();
          int lastDot = newQualifiedName.lastIndexOf('.');
          String newPackageName = newQualifiedName.substring(0, lastDot);
          // Skips the old package clause, assuming one space after the keyword. For old package
          // acme.a, the skip is packageIndex + 7 + 1 + 6, which lands at the end of the name, and
          // "package " plus the new package is written instead.
          lastOffset = packageIndex + Keyword.KW_package.toString().length()
                  + 1 + oldPackageName.length();
          newSource.append(oldSource.substring(0, packageIndex))
                  .append(Keyword.KW_package.toString()).append(" ").append(newPackageName);
        }
      }
      // Starts at lastOffset so that, when there are no usages, the tail copy begins just after
      // any rewritten package clause.
      int offsetOfNextRecord = lastOffset;

      if (usages.size() > 0) {
        int index = 1;
        Object usage = usages.get(0);
        // Each usage's slice runs up to the start of the next usage with a larger offset. Of
        // several usages at the same offset, only the last is converted. For offsets 10, 10 and
        // 25, the second record at 10 is rewritten over the range [10, 25).
        while (index < usages.size()) {
          Object nextUsage = usages.get(index++);
          offsetOfNextRecord = getOffsetOfRecord(nextUsage);
          if (offsetOfNextRecord > getOffsetOfRecord(usage)) {
            convertOldUsageTextToNewSource(oldSource, newSource, lastOffset, usage, offsetOfNextRecord);
            lastOffset = offsetOfNextRecord;
          }
          usage = nextUsage;
        }
        // The last usage's slice ends at its own offset plus its length, and everything after it
        // is copied verbatim.
        offsetOfNextRecord = getOffsetOfRecord(usage) + getLengthOfRecord(usage);
        convertOldUsageTextToNewSource(oldSource, newSource, lastOffset, usage, offsetOfNextRecord);
      }
      newSource.append(oldSource.substring(offsetOfNextRecord));
      return newSource.toString();
    }
    finally
    {
      unsetState();
    }
  }

  /**
   * Appends the gap text from lastOffset, then rewrites one usage slice. The slice may carry
   * trailing text up to the next usage, so each branch replaces only the leading name and keeps
   * the rest of the slice.
   */
  private static void convertOldUsageTextToNewSource( String oldSource, StringBuilder newSource, int lastOffset, Object usage, int offsetOfNextRecord )
  {
    int offsetOfUsage = getOffsetOfRecord(usage);
    newSource.append(oldSource.substring(lastOffset, offsetOfUsage));
    String usageSubString = oldSource.substring(offsetOfUsage, offsetOfNextRecord);
    // "construct(" text is copied unchanged, so constructor declarations keep their keyword form
    // and are not renamed.
    if (StringUtil.startsWithIgnoreCase(usageSubString, "construct("))
    {
      newSource.append(usageSubString);
    }
    else if (StringUtil.startsWithIgnoreCase(usageSubString, _oldRelativeName))
    {
      newSource.append(_newRelativeName);
      newSource.append(usageSubString.substring(_oldRelativeName.length()));
    }
    else if (StringUtil.startsWithIgnoreCase(usageSubString, _oldQualifiedName))
    {
      newSource.append(_newQualifiedName);
      newSource.append(usageSubString.substring(_oldQualifiedName.length()));
    }
    else
    {
      int startOffset;
      // The start offset of a record comes from the selection calculation for that record. A
      // constructor function statement starts at its own location.
      if (usage instanceof IFeatureInfoRecord)
      {
        startOffset = TypeInfoDatabaseStudioUtil.calculateOffsetOfSelection(usageSubString, (IFeatureInfoRecord) usage);
      }
      else
      {
        assert(usage instanceof IFunctionStatement);
        startOffset = offsetOfUsage;
      }

      // For a declaration whose text does not start with "construct", the leading keyword and the
      // spaces after it are skipped, so that "class Foo" starts at "Foo".
      if (((usage instanceof IFeatureInfoRecord && ((IFeatureInfoRecord) usage).getDefUse() == IFeatureInfoRecord.DefUse.DECL || usage instanceof IFunctionStatement)) &&
              !usageSubString.startsWith(Keyword.KW_construct.toString()))
      {
        // Skip past the leading token of the declaration and the whitespace after it
        while (startOffset < oldSource.length() && !Character.isWhitespace(oldSource.charAt(startOffset)))
        {
          startOffset++;
        }
        while (startOffset < oldSource.length() && Character.isWhitespace(oldSource.charAt(startOffset)))
        {
          startOffset++;
        }
      }
      // The offset is converted to a position inside the slice. If that position lies past the
      // slice's end, the slice is copied unchanged.
      startOffset = startOffset - offsetOfUsage;
      if (startOffset > usageSubString.length())
      {
        newSource.append(usageSubString);
      }
      else
      {
      
        newSource.append(usageSubString.substring(0, startOffset));
      
        usageSubString = usageSubString.substring(startOffset);
      
        // getReplacement must be called before getLengthOfOriginalSubstringToReplace, because it
        // is getReplacement that sets the length of text to skip.
        PCFRefactorChangeDefinitionForMoveAndRename change = new PCFRefactorChangeDefinitionForMoveAndRename(startOffset);
        // Emit the replacement text
        newSource.append(change.getReplacement(usageSubString));
        // Append the remainder of the non-replaced string
        newSource.append(usageSubString.substring(change.getLengthOfOriginalSubstringToReplace()));
      }
    }
  }

  /**
   * Orders records by ascending offset. The subtraction assumes offsets are small non-negative
   * values, as source positions are.
   */
  private static final Comparator<IFeatureInfoRecord> FEATURE_SORTER = new Comparator<IFeatureInfoRecord>() {
    @Override
    public int compare( IFeatureInfoRecord o1, IFeatureInfoRecord o2 )
    {
      return o1.getOffsetOfRecord() - o2.getOffsetOfRecord();
    }
  };

  /**
   * Loads a fresh node tree from the page config's file and rewrites code attributes in it,
   * matching nodes by location against the indexed type's nodes. When the edited page is the
   * renamed one, ids and entry-point signatures are updated too, and a non-null mode is stamped
   * onto each top-level child. XML parse failures cancel the refactor with the parser's message.
   */
  public static PCFNode createNewPCFNode( String nameOfTypeToEdit, RefactorDataPoint[] configCodeBlockToUsages, String oldQualifiedName, String newQualifiedName, String newMode )
  {
    assert isPCF(nameOfTypeToEdit) : "Type is not a PCF: " + nameOfTypeToEdit;
    IPCFType type = (IPCFType) TypeSystem.getByFullName(nameOfTypeToEdit);
    PCFNode pcfNode;
    try
    {
      pcfNode = PCFFileController.instance().loadPCFNodeFromFile(type.getConfig().getFileAndLineNumber().getFile());
    }
    catch (SAXParseException e)
    {
      throw new CancelRefactorException( StudioDisplayKeys.instance().resolve("RefactorUtil.There_is_a_PCF_error__") + e.getMessage() );
    }
    catch (XMLParseException e)
    {
      throw new CancelRefactorException( StudioDisplayKeys.instance().resolve("RefactorUtil.There_is_a_PCF_error__") + e.getMessage() );
    }

    try
    {
      setState(oldQualifiedName, newQualifiedName);
      List<IFeatureInfoRecord> records = new ArrayList<IFeatureInfoRecord>();
      for (RefactorDataPoint refactorDataPoint : configCodeBlockToUsages)
      {
        for (IFeatureInfoRecord record : refactorDataPoint.getUsages())
        {
          records.add(record);
        }
      }

      // Records are sorted by ascending offset so that, within one snippet, earlier replacements
      // have already been applied when later records are processed.
      Collections.sort(records, FEATURE_SORTER);
      Set<NodeAndOffsetPair> _processedRecords = new HashSet<NodeAndOffsetPair>();
      for (IFeatureInfoRecord record : records)
      {
        // Declarations are skipped; only references are rewritten on this path.
        if (!record.getDefUse().equals(IFeatureInfoRecord.DefUse.DECL))
        {
          IPCFIndexableFeature feature = type.getNodeForFIR(record.getEnclosingFeatureInfoID());
          PLXMLNode plxmlNode = feature.getPCFNode();

          int recordOffset = record.getOffsetOfRecord();
          // Deduplicates by node, attribute name and offset, so that two records pointing at the
          // same spot are applied only once.
          NodeAndOffsetPair pair = new NodeAndOffsetPair(plxmlNode, feature.getAttributeName(), recordOffset);
          if (!_processedRecords.contains(pair))
          {
            _processedRecords.add(pair);
            PLXMLNode targetNode = (PLXMLNode) pcfNode.findNode( plxmlNode.getLocation() );

            String oldCodeSnippet = feature.getCodeValue(plxmlNode);

            if (oldCodeSnippet != null) {
              String possibleConvertedCodeSnippet = feature.getCodeValue(targetNode);

              // The difference between the target snippet as already rewritten and the original
              // text shifts later offsets. For "Foo.x(Foo)" with records at 0 and 6, renaming Foo
              // to Bazz leaves "Bazz.x(Foo)", a difference of 1, so the second record is applied
              // at 7.
              int lengthOfChangesAlreadyApplied = possibleConvertedCodeSnippet.length() - oldCodeSnippet.length();
              recordOffset = feature.translateOffset(recordOffset);
              // translateOffset maps the record into the snippet's own positions. The replacement
              // is computed from the original snippet at that point, while the prefix and the tail
              // are taken from the converted snippet.
              int offset = recordOffset + lengthOfChangesAlreadyApplied;

              StringBuilder newText = new StringBuilder();

              // Earlier records may already have changed the target snippet; account for this.
              PCFRefactorChangeDefinitionForMoveAndRename change = new PCFRefactorChangeDefinitionForMoveAndRename(offset);
              // Apply all changes up to the offset of the current record
              newText.append(possibleConvertedCodeSnippet.subSequence(0, offset));
              // Add the modified substring
              newText.append(change.getReplacement(oldCodeSnippet.substring(recordOffset)));
              // Add the remainder
              newText.append(possibleConvertedCodeSnippet.subSequence(offset + change.getLengthOfOriginalSubstringToReplace(), possibleConvertedCodeSnippet.length()));

              feature.setCodeValue(targetNode, newText.toString());
            }
          }
        }
      }
    }
    finally
    {
      unsetState();
    }

    // Only for the page that is itself renamed: each top-level child's id becomes the new short
    // name. In each entry-point grandchild, the first occurrence of the old short name in the
    // signature is replaced, so that OldPage(x) becomes NewPage(x).
    if (nameOfTypeToEdit.equals(oldQualifiedName))
    {
      assert pcfNode != null;
      String oldRelativeName = GosuClassUtil.getNameNoPackage(oldQualifiedName);
      String newRelativeName = GosuClassUtil.getNameNoPackage(newQualifiedName);
      for (PLXMLNode child : pcfNode.getChildren())
      {
        child.setAttributeValue("id", newRelativeName);
        for (PLXMLNode grandchild  : child.getChildren())
        {
          if (grandchild instanceof LocationEntryPointNode) {
            grandchild.setAttributeValue(LocationEntryPointNode.SIGNATURE, grandchild.getAttributeValue(LocationEntryPointNode.SIGNATURE).replaceFirst(oldRelativeName, newRelativeName));
          }
        }
      }
    }

    if (newMode != null) {
      for (PLXMLNode child : pcfNode.getChildren())
      {
        child.setAttributeValue("mode", newMode);
      }
    }

    return pcfNode;
  }

  /**
   * These fields are set only between setState and unsetState, which both rewriters call. The flag
   * makes the asserts reject nested or unpaired calls.
   */
  private static boolean stateInitialized = false;
  private static String _oldQualifiedName;
  private static String _newQualifiedName;
  private static String _oldRelativeName;
  private static String _newRelativeName;
  
  
  /**
   * Stores both names and their short forms; acme.a.Foo gives Foo.
   */
  private static void setState(String oldQualifiedName, String newQualifiedName)
  {
    assert(!stateInitialized);
    stateInitialized = true;
    _oldQualifiedName = oldQualifiedName;
    _newQualifiedName = newQualifiedName;
    _oldRelativeName = getRelativeName(oldQualifiedName);
    _newRelativeName = getRelativeName(newQualifiedName);
  }
  
  private static void unsetState()
  {
    assert(stateInitialized);
    stateInitialized = false;
    _oldQualifiedName = null;
    _newQualifiedName = null;
    _oldRelativeName = null;
    _newRelativeName = null;
  }

  /**
   * A type counts as a page config when its name starts with the page-config type prefix.
   */
  private static boolean isPCF( String nameOfTypeToEdit )
  {
    return nameOfTypeToEdit.startsWith(PCF2TypeLoader.PCF_FQN_PREFIX);
  }

  /**
   * Computes replacement text from the static names, so it must be used between setState and
   * unsetState. The length of text to replace is recorded as a side effect of getReplacement.
   */
  private static class PCFRefactorChangeDefinitionForMoveAndRename extends PCFRefactorChangeDefinition
  {
    private int _originalStringLength;

    public PCFRefactorChangeDefinitionForMoveAndRename( int offset )
    {
      super(offset);
    }

    public int getLengthOfOriginalSubstringToReplace()
    {
      return _originalStringLength;
    }

    /**
     * Returns the text to write in place of the leading name and records how much of the old text
     * that name covered. A construct keyword yields an empty replacement with length 0, which
     * leaves the text as it was.
     */
    public String getReplacement( String oldTextSubstringAtReplacementLocation )
    {
      String replacement;
      if (StringUtil.startsWithIgnoreCase(oldTextSubstringAtReplacementLocation, _oldRelativeName))
      {
        _originalStringLength = _oldRelativeName.length();
        replacement = _newRelativeName;
      }
      else if (StringUtil.startsWithIgnoreCase(oldTextSubstringAtReplacementLocation, _oldQualifiedName))
      {
        _originalStringLength = _oldQualifiedName.length();
        replacement = _newQualifiedName;
      }
      else if (oldTextSubstringAtReplacementLocation.startsWith(Keyword.KW_construct.toString()))
      {
        _originalStringLength = 0;
        return "";
      }
      else
      {
        int index = 0;
        boolean foundStop = false;
        // We can find a stopping character earlier than the end in the case of localized strings.
        while (index < oldTextSubstringAtReplacementLocation.length() && !foundStop)
        {
          char character = oldTextSubstringAtReplacementLocation.charAt(index++);
          foundStop = !Character.isLetterOrDigit(character) && character != '.';
        }
        foundStop |= index == oldTextSubstringAtReplacementLocation.length();
        assert foundStop : "Stop character not found in \"" + oldTextSubstringAtReplacementLocation + "\"";
        _originalStringLength = index == oldTextSubstringAtReplacementLocation.length() ? index : index - 1;
        // A token longer than the short name but shorter than the full name is a partly qualified
        // spelling. With old acme.a.Foo, "a.Foo" matches this case and is replaced by the whole
        // new qualified name.
        if (index > _oldRelativeName.length() &&
            index < _oldQualifiedName.length())
        {
          // We've detected the replacement by its qualified name. Replace with the entire new qualified name
          replacement = _newQualifiedName;
        }
        else
        {
          // We need to be careful to preserve the case of what they typed when only replacing the relative name;
          // the relative name might have different cases for different usages, for example:
          //
          // foo.Recordrefactor.recordordinalUtil;
          // foo.Recordrefactor.ordinalutil;
          //
          // So let's just replace the suffix of this token
          int indexOfOldRelativeName = oldTextSubstringAtReplacementLocation.indexOf(_oldRelativeName);
          assert(indexOfOldRelativeName >= 0) : "String to replace is neither the relative nor the qualified name: " + oldTextSubstringAtReplacementLocation + "\n(Old qualified: " + _oldQualifiedName + "; old relative: " + _oldRelativeName + " )";
          // Keeps whatever comes before the first case-sensitive match of the old short name, and
          // appends the new short name after it.
          replacement = oldTextSubstringAtReplacementLocation.substring(0, indexOfOldRelativeName) + _newRelativeName;
        }
      }
      return replacement;
    }

  }

  /**
   * Returns a raw list mixing index records and constructor function statements, sorted by offset.
   * Constructors are added only when the type being edited is the old type, so its constructor
   * declarations pass through the conversion too.
   */
  public static List getSortedCollectionOfUsagesAndConstructorDecls( String nameOfTypeToEdit, Set<IFeatureInfoRecord> usagesInType, String oldQualifiedName )
  {
    List usagesSorted = new ArrayList(usagesInType);
    if (nameOfTypeToEdit.equals(oldQualifiedName))
    {
      IGosuClass oldType = (IGosuClass) TypeSystem.getByFullName(oldQualifiedName);
      List<IFunctionStatement> functions = new ArrayList<IFunctionStatement>();
      oldType.getClassStatement().getContainedParsedElementsByType(IFunctionStatement.class, functions);
      for (IFunctionStatement function : functions)
      {
        if (function.getDynamicFunctionSymbol().getMethodOrConstructorInfo() instanceof IConstructorInfo)
        {
          usagesSorted.add(function);
        }
      }
    }
    Collections.sort(usagesSorted, getComparator());
    return usagesSorted;
  }

  private static Comparator getComparator(){
    return new Comparator(){
      public int compare( Object o1, Object o2 )
      {
        return getOffsetOfRecord(o1) - getOffsetOfRecord(o2);
      }
    };
  }

  /**
   * Anything that is not an index record is cast to a function statement, so the list must hold
   * only these two kinds; any other kind throws ClassCastException.
   */
  private static int getOffsetOfRecord( Object obj )
  {
    if (obj instanceof IFeatureInfoRecord) {
      return getOffsetOfRecord((IFeatureInfoRecord) obj);
    }
    else {
      return getOffsetOfRecord((IFunctionStatement) obj);
    }
  }

  private static int getOffsetOfRecord( IFeatureInfoRecord record )
  {
    return record.getOffsetOfRecord();
  }

  private static int getOffsetOfRecord( IFunctionStatement fs )
  {
    return fs.getLocation().getOffset();
  }
  
  /**
   * Dispatches in the same way as getOffsetOfRecord, and the same two kinds are the only ones
   * accepted.
   */
  private static int getLengthOfRecord( Object obj )
  {
    if (obj instanceof IFeatureInfoRecord) {
      return getLengthOfRecord((IFeatureInfoRecord) obj);
    }
    else {
      return getLengthOfRecord((IFunctionStatement) obj);
    }
  }

  private static int getLengthOfRecord( IFeatureInfoRecord record )
  {
    return record.getLengthOfRecord();
  }

  private static int getLengthOfRecord( IFunctionStatement fs )
  {
    return fs.getLocation().getLength();
  }
  
  /**
   * Returns the text after the last dot, so acme.a.Foo gives Foo, and a name without a dot is
   * returned whole because lastIndexOf gives -1.
   */
  private static String getRelativeName(String oldQualifiedName)
  {
    return oldQualifiedName.substring(oldQualifiedName.lastIndexOf('.') + 1);
  }



}
