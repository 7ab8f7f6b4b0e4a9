/*
 * Handles rename and move refactors for a PCF type that is backed by one file on disk. Name checks
 * gate the refactor; editSource and moveTo both go through updateResource, which builds a
 * rewritten PCFNode with RefactorUtil, lets an IScmOperation check out or move the file in SCM,
 * then writes the node to the first file that operation returns. The root id and the list of mode
 * configs are looked up once from the type system and cached in fields, so later calls see the
 * values from the first lookup. getAdditionalRootTypesAffectedByMove maps old names to new names
 * for sibling mode types of the same root and for their smoke-test types.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.config.metadata.pcfsmoketest.PCFSmokeTestConstants;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.refactor.CancelRefactorException;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.refactor.RefactorDataPoint;
import com.elnovio.studio.refactor.RefactorUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.TypeSystem;
import gw.xml.IXMLNodeFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * A PCF is primarily represented by one PCF xml file on disk.
 * We use this class to control the refactor behavior of PCFs.
 */
public class PCFResourceRefactorActions implements IResourceRefactorActions {
  private final PCFFileResourceTree _resourceTree;
  /**
   * Built on the first call to getAllTypesRepresentedByThisResource; null until then.
   */
  private List<String> _types;
  /**
   * Cached by getRootID: the type name without "pcf." and, for a moded type, without its last "_"
   * segment.
   */
  private String _rootID;
  /**
   * Cached by getConfigs: the config of every mode for a SectionWidgetConfig root, otherwise just
   * the root's own config.
   */
  private List<PCFElementConfig> _configs;

  public PCFResourceRefactorActions(PCFFileResourceTree resourceTree) {
    _resourceTree = resourceTree;
    _types = null;
    _configs = null;
  }

  public String getFullyQualifiedTypeName() {
    return _resourceTree.getQualifiedClassName();
  }

  /**
   * Only the first dotted segment after "pcf." is checked, and only against the first config of
   * the root: "pcf.Foo.Bar" checks "Foo". The name must start with a four-character prefix or
   * substring throws.
   */
  public boolean acceptsNewQualifiedName(String oldQualifiedName, String newQualifiedName, String newModule) {
    String relativeName = newQualifiedName.substring("pcf.".length());
    if (relativeName.contains(".")) {
      relativeName = relativeName.substring(0, relativeName.indexOf("."));
    }

    PCFElementConfig config = getConfigs().get(0);
    return config.isValidIdSuffix(relativeName);
  }

  /**
   * Only letters, digits and underscores pass; the empty string also passes because the pattern
   * uses *.
   */
  public boolean acceptsNewModeName(String newModeName) {
    // \A and \z match the beginning/end of the input.
    return newModeName.matches("\\A[A-Za-z0-9_]*\\z");
  }

  /**
   * Maps the old names of the types affected by the move, including the matching
   * pcfsmoketest types, to their new names.
   */
  public Map<String, String> getAdditionalRootTypesAffectedByMove(String newQualifiedNameForBase, String newMode) {
    String oldQualifiedName = getFullyQualifiedTypeName();
    Map<String, String> types = new HashMap<String, String>();

    final String rootID = getRootID();
    final PCFElementConfig rootConfig =  ((IPCFType)TypeSystem.getByFullName(PCF2TypeLoader.PCF_FQN_PREFIX + "." + rootID)).getConfig();
    boolean isModal = rootConfig != null && rootConfig.isModalBaseClass();
    final String oldQualifiedBaseName = "pcf." + rootID;

    // A new base that still ends in ".rootID" maps only this type's smoke-test type, adding
    // "_mode" for modal roots: root "MyPage", base "pcf.sub.MyPage", mode "edit" gives the
    // smoke-test type of "pcf.sub.MyPage_edit".
    if (newQualifiedNameForBase.endsWith("." + rootID)) {
      assert oldQualifiedName.startsWith(oldQualifiedBaseName);
      final String newQualifiedNameForMode = newQualifiedNameForBase
          + (isModal ? "_" + newMode : "");
      types.put(getFullyQualifiedPCFTestTypeFromPCFType(oldQualifiedName), getFullyQualifiedPCFTestTypeFromPCFType(newQualifiedNameForMode));
    } else {
      // Otherwise each config whose first mode matches newMode maps its class, the root base name
      // and its smoke-test type to the new base plus that config's mode string.
      List<PCFElementConfig> configs = getConfigs();
      for (PCFElementConfig config : configs) {
        if (modesEqual(newMode, config)) {
          final String newQualifiedNameForMode = newQualifiedNameForBase + (isModal ? "_" + config.getModeString() : "");
          types.put(config.getGosuClassName(), newQualifiedNameForMode);
          types.put(oldQualifiedBaseName, newQualifiedNameForBase);
          types.put(getFullyQualifiedPCFTestTypeFromPCFType(config.getGosuClassName()), getFullyQualifiedPCFTestTypeFromPCFType(newQualifiedNameForMode));
        }
      }
    }
    // Dropping the moved type's own name leaves only the additional types; its smoke-test key is a
    // different name and stays.
    types.remove(oldQualifiedName);
    return types;
  }

  /**
   * Compares the new mode with the part of the config's mode string before the first "|".
   */
  private boolean modesEqual(String newMode, PCFElementConfig config) {
    String configMode = config.getModeString();
    if (configMode != null && configMode.contains("|")) {
      configMode = configMode.substring(0, configMode.indexOf("|"));
    }

    // ObjectUtils.equals treats two nulls as equal, so a config with no mode matches a null
    // newMode; "edit|view" matches "edit".
    return ObjectUtils.equals(configMode, newMode);
  }

  /**
   * Cached after the first call. If the type has a mode, only the last "_" segment is stripped:
   * "pcf.My_Page_edit" gives "My_Page".
   */
  private String getRootID() {
    if(_rootID == null) {
      String rootID = getFullyQualifiedTypeName();
      IPCFType type = (IPCFType) TypeSystem.getByFullNameIfValid(rootID);

      // Strip off "pcf."
      rootID = rootID.substring("pcf.".length());
      // Only moded types lose a suffix, so an unmoded "pcf.My_Page" keeps "My_Page" whole.
      if (type.getConfig().getModeString() != null) {
        // Look for a mode, marked by the presence of an underscore.
        if (rootID.lastIndexOf('_') != -1) {
          rootID = rootID.substring(0, rootID.lastIndexOf('_'));
        }
      }
      _rootID = rootID;
    }
    return _rootID;
  }

  /**
   * Looks up the root type ("pcf." plus root id) rather than this resource's own type, so a moded
   * PCF yields the configs of every mode of its root. An unknown root returns an empty list that
   * is not cached, so later calls look it up again.
   */
  private List<PCFElementConfig> getConfigs() {
    if (_configs == null) {
      IPCFType type = (IPCFType) TypeSystem.getByFullNameIfValid("pcf." + getRootID());
      if (type == null) {
        return Collections.emptyList();
      }
      PCFElementConfig typeConfig = type.getConfig();
      List<PCFElementConfig> configs;
      if (typeConfig instanceof SectionWidgetConfig) {
        configs = ((SectionWidgetConfig)typeConfig).getConfigsForAllModes();
      }
      else {
        configs = Collections.singletonList(typeConfig);
      }
      _configs = configs;
    }
    return _configs;
  }

  /**
   * A one-element unmodifiable list holding this resource's class name, built once.
   */
  public List<String> getAllTypesRepresentedByThisResource() {
    if (_types == null) {
      List<String> types = new ArrayList<String>(2);
      types.add(_resourceTree.getQualifiedClassName());
      _types = Collections.unmodifiableList(types);
    }
    return _types;
  }

  /**
   * Renaming is allowed under the same conditions as moving.
   */
  public boolean canDoRenameRefactor() {
    return canDoMoveRefactor();
  }

  public boolean canDoMoveRefactor() {
    /*
     * PCF files can be refactored only if they aren't folders and we can move them in SCM.
     */
    return _resourceTree.getChildCount() == 0 && _resourceTree.getScmActions().canMove();
  }

  /**
   * Perform a rename refactor.
   */
  public String editSource(RefactorDataPoint ... refactorDataPoints) throws ScmAdapterException {
    assert refactorDataPoints.length > 0;

    // Only the first data point's names are read; assertRefactorDataPoints requires all points to
    // carry the same pair.
    String oldQualifiedName = refactorDataPoints[0].getOldQualifiedTypeName();
    String newQualifiedName = refactorDataPoints[0].getNewQualifiedTypeName();

    // Equal names return null without touching SCM or the file.
    if (oldQualifiedName.equals(newQualifiedName)) {
      return null; // nothing to rename
    }

    // newMode is null, so no mode suffix goes into the path; the edit operation returns one file,
    // whose path is returned, and any other count gives null.
    String[] files = updateResource(EditScmOperation.INSTANCE, _resourceTree.getModule(), null, refactorDataPoints);
    if (files.length == 1) {
      return files[0];
    } else {
      return null;
    }
  }

  /**
   * Perform a move refactor.
   */
  public String[] moveTo(String module, ResourceController controller, String newMode, RefactorDataPoint ... refactorDataPoints) throws ScmAdapterException {
    assert controller == _resourceTree.getResourceController();
    // The result holds the new file's path, then the old one's.
    return updateResource(MoveScmOperation.INSTANCE, module, newMode, refactorDataPoints);
  }

  /**
   * Each operation returns the files it touched; updateResource writes the rewritten PCF only to
   * the first of them.
   */
  private interface IScmOperation {
    public File[] operate(String relativePathOfPCF, PCFFileResourceTree resourceTree, String module) throws ScmAdapterException;
  }

  private static class MoveScmOperation implements IScmOperation {
    public static final MoveScmOperation INSTANCE = new MoveScmOperation();
    /**
     * The current file is taken from the type's config before the move; the target is the module's
     * root directory plus relative path plus ".pcf", and an existing target cancels the refactor
     * with CancelRefactorException.
     */
    public File[] operate(String relativePathOfPCF, PCFFileResourceTree resourceTree, String module) throws ScmAdapterException {
      PCFElementConfig config = ((IPCFType)TypeSystem.getByFullName(resourceTree.getQualifiedClassName())).getConfig();
      File oldFile = config.getFileAndLineNumber().getFile();
      assert oldFile.exists();
      final File dirForModule = resourceTree.getResourceController().getRootDirForModule(module);
      File newFile = new File(dirForModule, relativePathOfPCF + ".pcf");
      if (newFile.exists()) {
        throw new CancelRefactorException(StudioDisplayKeys.instance().resolve("PCFResourceRefactorActions.Destination_file_exists"));
      }
      assert resourceTree.getScmActions().canMove();
      resourceTree.getScmActions().move(newFile);
      assert newFile.exists() && newFile.canWrite();

      // The new file comes first so it receives the written content.
      return new File[]{newFile, oldFile};
    }
  }

  private static class EditScmOperation implements IScmOperation {
    public static final EditScmOperation INSTANCE = new EditScmOperation();
    public File[] operate(String relativePathOfPCF, PCFFileResourceTree resourceTree, String module) throws ScmAdapterException {
      // The file is checked out in place before being returned, so the following write can
      // succeed.
      resourceTree.edit(false);
      PCFElementConfig config = ((IPCFType)TypeSystem.getByFullName(resourceTree.getQualifiedClassName())).getConfig();
      File file = config.getFileAndLineNumber().getFile();
      assert file.exists() && file.canWrite();
      return new File[]{file};
    }
  }

  /**
   * The new node is built from the type system before the SCM operation runs, then written to
   * file[0]. A mode "edit|view" gives suffix ".edit", so "foo/MyPage" becomes "foo/MyPage.edit"
   * and a move targets "foo/MyPage.edit.pcf".
   */
  private String[] updateResource(IScmOperation operation, String module, String newMode, RefactorDataPoint ... refactorDataPoints) throws ScmAdapterException {
    assert refactorDataPoints.length > 0 && refactorDataPoints.length <= 2;
    final String newRelativePath = refactorDataPoints[0].getNewRelativePath();
    final PCFNode pcfNode = updateResource(newMode, refactorDataPoints);
    String modeSuffix;
    if (newMode != null) {
      if (newMode.contains("|")) {
        modeSuffix = "." + newMode.substring(0, newMode.indexOf("|"));
      } else {
        modeSuffix = "." + newMode;
      }
    } else {
      modeSuffix = "";
    }
    final File[] file = operation.operate(newRelativePath + modeSuffix, _resourceTree, module);

    assert file.length <= 2; // 0, 1 or 2
    // With no files, nothing is written and an empty array is returned.
    if (file.length == 0) {
      return new String[0];
    }
    writeSource(file[0], pcfNode);

    if (file.length == 1) {
      return new String[] {file[0].getAbsolutePath()};
    } else if (file.length == 2) {
      return new String[] {file[0].getAbsolutePath(), file[1].getAbsolutePath()};
    } else {
      throw new IllegalStateException("Unexpected number of modified files: " + file.length);
    }
  }

  /**
   * Writes in the diff-friendly XML format; an IOException is rethrown unchecked, after the SCM
   * move or checkout has already taken place.
   */
  private static void writeSource(File newFile, PCFNode pcfNode) {
    try {
      pcfNode.writeTo(newFile, IXMLNodeFormat.DIFF_FRIENDLY);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Only builds the rewritten node and writes nothing; names come from the first data point, and
   * the check runs only when assertions are enabled.
   */
  public static PCFNode updateResource(String newMode, RefactorDataPoint ... refactorDataPoints) throws ScmAdapterException {
    assert assertRefactorDataPoints(refactorDataPoints);
    String nameOfTypeToModify = refactorDataPoints[0].getNameOfTypeToModify();
    assert nameOfTypeToModify.startsWith(PCF2TypeLoader.PCF_FQN_PREFIX);
    String oldQualifiedName = refactorDataPoints[0].getOldQualifiedTypeName();
    String newQualifiedName = refactorDataPoints[0].getNewQualifiedTypeName();
    return RefactorUtil.createNewPCFNode(nameOfTypeToModify, refactorDataPoints, oldQualifiedName, newQualifiedName, newMode);
  }

  /**
   * True for one or two data points that all share the first point's old and new type names; it is
   * called only inside assert.
   */
  private static boolean assertRefactorDataPoints(RefactorDataPoint ... refactorDataPoints) {
    if (!((refactorDataPoints.length > 0) && (refactorDataPoints.length <= 2))) {
      return false;
    }
    String oldQualifiedName = refactorDataPoints[0].getOldQualifiedTypeName();
    String newQualifiedName = refactorDataPoints[0].getNewQualifiedTypeName();
    for (RefactorDataPoint refactorDataPoint : refactorDataPoints) {
      if ((!oldQualifiedName.equals(refactorDataPoint.getOldQualifiedTypeName())) ||
          (!newQualifiedName.equals(refactorDataPoint.getNewQualifiedTypeName()))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Replaces the PCF prefix with the smoke-test prefix and keeps the rest, so "sub.MyPage_edit"
   * after the PCF prefix stays "sub.MyPage_edit" after the smoke-test prefix.
   */
  private static String getFullyQualifiedPCFTestTypeFromPCFType(String pcfType) {
    assert pcfType.startsWith(PCF2TypeLoader.PCF_FQN_PREFIX + ".");
    return PCFSmokeTestConstants.PCF_SMOKE_TEST_PREFIX + "." + pcfType.substring(PCF2TypeLoader.PCF_FQN_PREFIX.length() + 1);
  }
}
