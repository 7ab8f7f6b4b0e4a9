/*
 * Builds the browsable Gosu API help tree and resolves saved help records back to live feature
 * infos. constructRootTree chains three steps: getTypesToProvideHelpOn picks and sorts type names,
 * constructPackageStructure folds that sorted list into a PackageData tree, and
 * constructPackageNode turns that tree into HelpTreeNode children, expanding each type into its
 * properties, constructors and methods. Each of those nodes carries a HelpSourceInfoNode that
 * computes its label and context help up front and, when selected, pushes the help into the viewer
 * from HTML_VIEWER_PROVIDER. findFeatureInfo goes the other way, from a HelpTextRecord to the
 * matching type, method, constructor or property.
 */
package com.elnovio.studio.help;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.ContextHelpUtil;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.StudioFrame;

import gw.lang.GosuShop;
import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.IAttributedFeatureInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

class HelpLoaderDelegate {

  /**
   * Static and assigned from outside this class; while it is null, selecting a feature node shows
   * nothing and select returns false.
   */
  static IHtmlViewerProvider HTML_VIEWER_PROVIDER;

  public static void constructRootTree(HelpTreeNode rootSourceInfoTree) {
    List<String> typeNames = getTypesToProvideHelpOn();
    PackageData rootPackage = new PackageData(null, "");
    constructPackageStructure(rootPackage, typeNames);
    constructInitialFolderStructure(rootSourceInfoTree, rootPackage);
  }

  /**
   * Relies on typeNames being sorted so that all types of one package arrive together: lastPackage
   * and lastPrefix track the package of the previous name, and constructInnerPackages always
   * creates fresh PackageData objects rather than looking up existing ones. Example with gw.a.B,
   * gw.a.C, gw.b.D: the first builds gw and gw.a and sets the prefix to "gw.a.", the second reuses
   * gw.a, and the third climbs back to gw, resets the prefix to "gw." and builds gw.b.
   */
  static void constructPackageStructure(PackageData rootPackage, List<String> typeNames) {
    String lastPrefix = "";
    PackageData lastPackage = rootPackage;
    for (String typeName : typeNames) {
      try {
        // First determine the anchor point
        if (typeName.startsWith(lastPrefix)) {
          lastPackage = constructInnerPackages(lastPackage, typeName, lastPrefix);
          lastPrefix = lastPackage.getQualifiedPackageName() + ".";
        } else {
          assert (lastPackage != rootPackage);

          // Climb until reaching a package whose qualified name plus a dot prefixes the new name,
          // or until reaching the root.
          while (lastPackage != rootPackage && !typeName.startsWith(lastPackage.getQualifiedPackageName() + ".")) {
            lastPackage = lastPackage.getParent();
          }

          // Reset the prefix to be a full reset or incremental reset based on the lastPackage
          if (lastPackage == rootPackage) {
            lastPrefix = "";
          } else {
            lastPrefix = lastPackage.getQualifiedPackageName() + ".";
          }

          lastPackage = constructInnerPackages(lastPackage, typeName, lastPrefix);
          lastPrefix = lastPackage.getQualifiedPackageName() + ".";
        }
        lastPackage.addContainedType(typeName);
      } catch (Throwable t) {
        StudioFrame.handleUncaughtException(t);
      }
    } // end loop
  }

  /**
   * Creates one PackageData per dot-separated segment between the anchor prefix and the simple
   * type name, and returns the deepest one, or the anchor itself when the type sits directly in
   * it. lastPrefixLength points at the dot that ends the prefix, so the substring starts with that
   * dot and StringUtils.split drops the empty leading token. For gw.b.D with prefix "gw." the
   * substring is ".b", which yields one new package, b.
   */
  private static PackageData constructInnerPackages(PackageData lastPackage, String typeName, String lastPrefix) {
    int lastIndexOfDot = typeName.lastIndexOf('.');
    int lastPrefixLength = (lastPrefix.length() == 0 ? 0 : lastPrefix.length() - 1);
    if (lastIndexOfDot > lastPrefixLength) { // This guy is in an inner folder or folders
      String[] folderNames = StringUtils.split(typeName.substring(lastPrefixLength, lastIndexOfDot), '.');
      for (String folderName : folderNames) {
        PackageData tmp = new PackageData(lastPackage, folderName);
        lastPackage.addSubPackage(tmp);
        lastPackage = tmp;
      }
    } else {
      assert lastIndexOfDot == lastPrefixLength;
    }
    return lastPackage;
  }

  private static void constructInitialFolderStructure(HelpTreeNode rootSourceInfoTree, PackageData rootPackage) {
    constructPackageNode(rootSourceInfoTree, rootPackage, true);
  }

  /**
   * Adds a node for each sub-package. With recurse set, it fills each of those one level further
   * (their sub-packages and types) without going deeper, so a call from the root yields two levels
   * of packages. Types are resolved through TypeSystem, names it cannot resolve are skipped, and
   * each accepted type is expanded by constructTree.
   */
  protected static void constructPackageNode(HelpTreeNode sourceInfoTree, PackageData packageData, boolean recurse) {
    Map<String, PackageData> subPackagesMap = packageData.getSubPackages();
    for (String subPackageName : subPackagesMap.keySet()) {
      PackageData subPackageData = subPackagesMap.get(subPackageName);
      HelpTreeNode subPackageNode = new HelpTreeNode(sourceInfoTree, new PackageSourceInfoNode(subPackageData));
      sourceInfoTree.append(subPackageNode);
      if (recurse) {
        constructPackageNode(subPackageNode, subPackageData, false); // non-recursive traversal
      }
    }
    for (String typeName : packageData.getContainedTypes()) {
      IType type = TypeSystem.getByFullNameIfValid(typeName);
      if (type != null) {
        ITypeInfo typeInfo = type.getTypeInfo();
        if (typeInfo.getOwnersType().getName().equals(typeName)) // Only types whose type info belongs to them
        {
          HelpTreeNode child = new HelpTreeNode(sourceInfoTree, new HelpSourceInfoNode(typeInfo));
          sourceInfoTree.append(child);
          constructTree(typeInfo, child);
        }
      }
    }
  }

  /**
   * Type names that are not non-test Gosu classes are kept only if they start with one of these
   * prefixes.
   */
  private final static String[] ALLOWED_PREFIXES_ON_TYPES = {
      "gw.", "soap.", "entity.", "typekey."
  };
  /**
   * Those same names are also dropped if they end with one of these suffixes; this check runs
   * before the prefix check.
   */
  private final static String[] DISALLOWED_SUFFIXES_ON_TYPES = {
      "TypeInfo", "[]"
  };

  /**
   * Gosu classes that are not test classes are kept whatever their prefix or suffix, and every
   * other name must pass both filters. The list is sorted because constructPackageStructure needs
   * types of the same package to sit next to each other.
   */
  static List<String> getTypesToProvideHelpOn() {
    List<String> typeNames = new ArrayList<String>();

    GosuClassTypeLoader gosuClassTypeLoader = (GosuClassTypeLoader) TypeSystem.getTypeLoader(GosuClassTypeLoader.class);

    Set<? extends CharSequence> allTypeNames = TypeSystem.getAllTypeNames();

    for (CharSequence typeName : allTypeNames) {
      String strTypeName = typeName.toString();
      boolean added = false;
      IGosuClass gosuClass = gosuClassTypeLoader.getType(strTypeName);
      if (gosuClass != null && !gosuClass.isTestClass()) {
        added = true;
        typeNames.add(strTypeName);
      }
      if (!added) {
        boolean disallowed = false;
        for (String disallowedSuffixesOnType : DISALLOWED_SUFFIXES_ON_TYPES) {
          if (strTypeName.endsWith(disallowedSuffixesOnType)) {
            disallowed = true;
            break;
          }
        }
        if (!disallowed) {
          for (String allowedPrefixesOnGosuClass : ALLOWED_PREFIXES_ON_TYPES) {
            if (strTypeName.startsWith(allowedPrefixesOnGosuClass)) {
              typeNames.add(strTypeName);
              break;
            }
          }
        }
      }
    }
    java.util.Collections.sort(typeNames);

    return typeNames;
  }

  /**
   * Only type infos get children; any other feature info leaves the subtree unchanged. Properties
   * come first, then constructors, then methods, each group sorted by name, which fixes the order
   * of children under a type node.
   */
  static void constructTree(IFeatureInfo featureInfo, HelpTreeNode subtree) {
    if (featureInfo instanceof ITypeInfo) {
      ITypeInfo typeInfo = (ITypeInfo) featureInfo;

      // construct the properties
      appendProperties(typeInfo, subtree);
      // construct the constructors
      appendConstructors(typeInfo, subtree);
      // construct the methods
      appendMethods(typeInfo, subtree);
    }
  }

  private static void appendProperties(ITypeInfo typeInfo, HelpTreeNode subtree) {
    // Sorting a copy leaves the list returned by getProperties untouched.
    List<? extends IPropertyInfo> propertyInfos = new ArrayList<IPropertyInfo>(typeInfo.getProperties());
    Collections.sort(propertyInfos, getComparator());
    for (IPropertyInfo propertyInfo : propertyInfos) {
      if (isAcceptableFeature(propertyInfo)) {
        // The class property is left out of the tree.
        if (propertyInfo.getName().equals("class")) {
          continue;
        }
        appendToSubtree(propertyInfo, subtree);
      }
    }
  }

  private static void appendConstructors(ITypeInfo typeInfo, HelpTreeNode subtree) {
    List<? extends IConstructorInfo> constructorInfos = new ArrayList<IConstructorInfo>(typeInfo.getConstructors());
    Collections.sort(constructorInfos, getComparator());
    for (IConstructorInfo constructorInfo : constructorInfos) {
      if (isAcceptableFeature(constructorInfo)) {
        appendToSubtree(constructorInfo, subtree);
      }
    }
  }

  private static void appendMethods(ITypeInfo typeInfo, HelpTreeNode subtree) {
    List<? extends IMethodInfo> methodInfos = new ArrayList<IMethodInfo>(typeInfo.getMethods());
    Collections.sort(methodInfos, getComparator());
    for (IMethodInfo methodInfo : methodInfos) {
      if (isAcceptableFeature(methodInfo)) {
        if (methodInfo.getDisplayName().contains("@")) {
          // ignore block invocations
          continue;
        }
        appendToSubtree(methodInfo, subtree);
      }
    }
  }

  /**
   * Filters out private, hidden and internal features; a feature that is none of these three is
   * shown.
   */
  private static boolean isAcceptableFeature(IAttributedFeatureInfo featureInfo) {
    return !featureInfo.isPrivate() && !featureInfo.isHidden() && !featureInfo.isInternal();
  }

  /**
   * Orders features by the feature name of their generated ID, the same key findFeatureInfo
   * matches on. String.compareTo is case-sensitive, so names starting with an upper-case letter
   * sort before lower-case ones. IDs are generated afresh on every comparison.
   */
  private static Comparator<IFeatureInfo> getComparator() {
    return new Comparator<IFeatureInfo>() {
      public int compare(IFeatureInfo o1, IFeatureInfo o2) {
        String featureName1 = GosuShop.getFeatureInfoRecordFactory().generateID(o1).getFeatureName().toString();
        String featureName2 = GosuShop.getFeatureInfoRecordFactory().generateID(o2).getFeatureName().toString();
        return featureName1.compareTo(featureName2);
      }
    };
  }

  private static HelpTreeNode appendToSubtree(IFeatureInfo featureInfo, HelpTreeNode subtree) {
    HelpSourceInfoNode node = new HelpSourceInfoNode(featureInfo);
    HelpTreeNode child = new HelpTreeNode(subtree, node);
    subtree.append(child);
    return child;
  }

  /**
   * Label node for the tree root: its display name comes from a resolved display key, and
   * selecting it shows nothing.
   */
  protected static class RootHelpSourceInfoNode extends AbstractHelpSourceInfoNode {
    protected boolean select() {
      return false;
    }

    public String createDisplayName() {
      return StudioDisplayKeys.instance().resolve("HelpLoader.Gosu_API_Reference");
    }
  }

  /**
   * Labels a package by its last segment only, such as b for gw.b; selecting it does nothing.
   */
  protected static class PackageSourceInfoNode extends AbstractHelpSourceInfoNode {
    private final PackageData _packageData;

    public PackageSourceInfoNode(PackageData packageData) {
      _packageData = packageData;
    }

    protected String createDisplayName() {
      return _packageData.getRelativePackageName();
    }

    protected boolean select() {
      return false;
    }

    public PackageData getPackageData() {
      return _packageData;
    }
  }

  /**
   * Help nodes pass null to SourceInfoNode and do not support search-and-replace: each replace
   * hook throws UnsupportedOperationException.
   */
  protected static abstract class AbstractHelpSourceInfoNode extends SourceInfoNode {
    public AbstractHelpSourceInfoNode() {
      super(null, null);
    }

    @Override
    protected void localReplaceAllBegin() {
      throw new UnsupportedOperationException();
    }

    @Override
    protected void localReplaceAllEnd() {
      throw new UnsupportedOperationException();
    }

    @Override
    protected void localReplace(String strReplaceString) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * One type or member node of the help tree; its label, help text and toString are computed once
   * in the constructor and never change.
   */
  protected static class HelpSourceInfoNode extends AbstractHelpSourceInfoNode {
    private final IFeatureInfoRecord _featureInfoRecord;
    private final String _contextHelp;
    private final String _displayName;
    private final String _toString;

    public HelpSourceInfoNode(IFeatureInfo featureInfo) {
      if (featureInfo != null) {
        // This must be assigned before createDisplayName runs, because that method reads the
        // feature type and name from this record; the -1 values and DECL describe a declaration
        // with no source position.
        _featureInfoRecord = GosuShop.getFeatureInfoRecordFactory().create(featureInfo, featureInfo.getContainer(), null, null,
            -1, -1, -1, -1, IFeatureInfoRecord.DefUse.DECL, null);
        _contextHelp = ContextHelpUtil.getContextHelp(featureInfo);
        _displayName = createDisplayName(featureInfo);
        if (featureInfo instanceof ITypeInfo) {
          _toString = featureInfo.getOwnersType().getName(); // fully qualified type name
        } else {
          // Member nodes print as owner type name plus label, such as a.b.T.foo( x : int ).
          _toString = featureInfo.getOwnersType().getName() + "." + _displayName;
        }
      } else {
        // A null feature info, which findFeatureInfo returns for an unmatched record, still gets a
        // record, and all three texts show the same out-of-date message.
        _featureInfoRecord = GosuShop.getFeatureInfoRecordFactory().create(featureInfo, null, null, null,
            -1, -1, -1, -1, IFeatureInfoRecord.DefUse.DECL, null);
        _contextHelp = StudioDisplayKeys.instance().resolve("HelpLoaderDelegate.Index_out_of_date");
        _displayName = StudioDisplayKeys.instance().resolve("HelpLoaderDelegate.Index_out_of_date");
        _toString = StudioDisplayKeys.instance().resolve("HelpLoaderDelegate.Index_out_of_date");
      }
    }

    public HelpSourceInfoNode(HelpTextRecord record) {
      // Resolves the record first; an unmatched record falls into the null branch of the other
      // constructor.
      this(HelpLoaderDelegate.findFeatureInfo(record));
    }

    public IFeatureInfoRecord getFeatureInfoRecord() {
      return _featureInfoRecord;
    }

    protected boolean select() {
      // Writes this node's precomputed help into the shared viewer and reports whether it could.
      if (HTML_VIEWER_PROVIDER != null) {
        HTML_VIEWER_PROVIDER.getViewer().setText(_contextHelp);
        return true;
      } else {
        return false;
      }
    }

    public String createDisplayName() {
      return _displayName;
    }

    private String createDisplayName(IFeatureInfo featureInfo) {
      String displayName;
      // Methods and constructors get a generated parameter list: display name foo() with
      // parameters x : int and s : String becomes foo( x : int, s : String ), while no parameters
      // give foo(). Type references drop their package, and any other feature, such as a property,
      // uses the ID's feature name as is.
      IFeatureInfoId.FeatureType featureType = _featureInfoRecord.getFeatureInfoID().getFeatureType();
      if (featureType == IFeatureInfoId.FeatureType.METHOD || featureType == IFeatureInfoId.FeatureType.CTOR) {
        StringBuilder stringBuilder = new StringBuilder(featureInfo.getDisplayName());
        // Strip an existing empty parameter list so that it is not doubled.
        if (featureInfo.getDisplayName().endsWith("()")) {
          stringBuilder.setLength(stringBuilder.length() - 2);
        }
        stringBuilder.append("(");
        boolean first = true;
        IParameterInfo[] parameterInfos;
        if (featureType == IFeatureInfoId.FeatureType.METHOD) {
          parameterInfos = ((IMethodInfo) featureInfo).getParameters();
        } else {
          parameterInfos = ((IConstructorInfo) featureInfo).getParameters();
        }
        for (IParameterInfo parameterInfo : parameterInfos) {
          if (first) {
            first = false;
          } else {
            stringBuilder.append(",");
          }
          // Parameter types use their relative name, without the package.
          stringBuilder.append(" ").append(parameterInfo.getName()).append(" : ").append(parameterInfo.getFeatureType().getRelativeName());
        }
        if (parameterInfos.length > 0) {
          stringBuilder.append(" ");
        }
        stringBuilder.append(")");
        displayName = stringBuilder.toString();
      } else if (featureType == IFeatureInfoId.FeatureType.TYPEREF) {
        displayName = ClassUtil.getNameNoPackage(_featureInfoRecord.getFeatureInfoID().getFeatureName().toString());
      } else {
        displayName = _featureInfoRecord.getFeatureInfoID().getFeatureName().toString();
      }
      return displayName;
    }

    public String toString() {
      return _toString;
    }
  }

  /**
   * One package level built by constructPackageStructure. The root has an empty relative name and
   * a null qualified name; a child of the root takes just its relative name, and deeper packages
   * join the parent's qualified name with a dot, so gw then gw.lang.
   */
  static class PackageData {
    private final PackageData _parent;
    private final String _relativePackageName;
    private final String _qualifiedPackageName;
    /**
     * LinkedHashMap keeps insertion order, which follows the sorted type list, so tree nodes
     * appear alphabetically; adding a sub-package whose name is already present replaces the
     * earlier entry.
     */
    private final Map<String, PackageData> _subPackages;
    private final List<String> _containedTypes;

    public PackageData(PackageData parent, String relativePackageName) {
      _parent = parent;
      _relativePackageName = relativePackageName;
      if (StringUtils.isEmpty(_relativePackageName)) {
        _qualifiedPackageName = null;
      } else {
        String parentQualifiedPackageName = (parent == null ? null : parent.getQualifiedPackageName());
        _qualifiedPackageName = (StringUtils.isEmpty(parentQualifiedPackageName) ? "" : parentQualifiedPackageName + ".") + relativePackageName;
      }
      _subPackages = new LinkedHashMap<String, PackageData>();
      _containedTypes = new ArrayList<String>();
    }

    public PackageData getParent() {
      return _parent;
    }

    public String getRelativePackageName() {
      return _relativePackageName;
    }

    public String getQualifiedPackageName() {
      return _qualifiedPackageName;
    }

    public void addSubPackage(PackageData subPackage) {
      _subPackages.put(subPackage.getRelativePackageName(), subPackage);
    }

    public Map<String, PackageData> getSubPackages() {
      return _subPackages;
    }

    public void addContainedType(String containedType) {
      _containedTypes.add(containedType);
    }

    public List<String> getContainedTypes() {
      return _containedTypes;
    }

    public int getChildrenCount() {
      return getChildrenCount(0);
    }

    /**
     * Counts direct sub-packages and types, plus the children of sub-packages down to levelsDeep
     * further levels, and a negative depth counts nothing. With levelsDeep 0 only direct children
     * count; with 1 the sub-packages' own children are added.
     */
    public int getChildrenCount(int levelsDeep) {
      if (levelsDeep < 0) {
        return 0;
      } else {
        int count = _subPackages.size() + _containedTypes.size();
        for (PackageData packageData : _subPackages.values()) {
          count += packageData.getChildrenCount(levelsDeep - 1);
        }
        return count;
      }
    }
  }

  /**
   * Splits a millisecond count into [millis, seconds, minutes, hours, days], with days unbounded.
   * Example: 90061001 gives 1, 1, 1, 1, 1. A negative input gives non-positive parts, since Java's
   * % keeps the sign of the dividend.
   */
  static int[] getPeriodBreakdown(int periodLengthMillis) {
    int[] stack = new int[5];
    int millis = periodLengthMillis % 1000;
    stack[0] = millis;
    periodLengthMillis /= 1000;
    int seconds = periodLengthMillis % 60;
    stack[1] = seconds;
    periodLengthMillis /= 60;
    int minutes = periodLengthMillis % 60;
    stack[2] = minutes;
    periodLengthMillis /= 60;
    int hours = periodLengthMillis % 24;
    stack[3] = hours;
    periodLengthMillis /= 24;
    int days = periodLengthMillis;
    stack[4] = days;
    return stack;
  }

  /**
   * Labels indexed like the slots of getPeriodBreakdown's result.
   */
  public static final String[] TIMING_TEXT = {
      "millis", "seconds", "minutes", "hours", "days"
  };
  public static final String[] TIMING_TEXT_SINGULAR = {
      "millis", "seconds", "minutes", "hours", "days"
  };

  /**
   * Finds the feature info that the given help text record refers to.
   *
   * @param record Gets the feature info item based on the record id
   * @return The featureInfo item, or null if none matches
   */
  protected static IFeatureInfo findFeatureInfo(HelpTextRecord record) {
    String fullyQualifiedTypeName = record.getOwningFeature().getOriginalCaseText();
    String originalCaseFeatureInfoName = record.getFeature().getOriginalCaseText();
    // With no owning type text, the record must itself name a type, and its text is used as the
    // type name; otherwise the owner must be a type reference. Any other shape yields null.
    if (StringUtils.isEmpty(fullyQualifiedTypeName)) {
      if (record.getFeature().getFeatureType() != IFeatureInfoId.FeatureType.TYPEREF) {
        return null;
      }
      fullyQualifiedTypeName = originalCaseFeatureInfoName;
    } else {
      if (record.getOwningFeature().getFeatureType() != IFeatureInfoId.FeatureType.TYPEREF) {
        return null;
      }
    }

    // A type that cannot be resolved yields null, which HelpSourceInfoNode shows as out of date.
    IType type = TypeSystem.getByFullNameIfValid(fullyQualifiedTypeName);
    if (type == null) {
      return null;
    }
    ITypeInfo typeInfo = type.getTypeInfo();

    IFeatureInfo featureInfo = null;
    if (record.getFeature().getFeatureType() == IFeatureInfoId.FeatureType.TYPEREF) {
      // We already have the featureInfo
      featureInfo = typeInfo;
    } else if (record.getFeature().getFeatureType() == IFeatureInfoId.FeatureType.METHOD) {
      // We need to obtain the IMethodInfo instance
      for (IMethodInfo methodInfo : typeInfo.getMethods()) {
        // Names are matched against the generated ID ignoring case, and the first match in
        // getMethods order wins; constructors and properties below are matched the same way.
        if (GosuShop.getFeatureInfoRecordFactory().generateID(methodInfo).getFeatureName().equalsIgnoreCase(originalCaseFeatureInfoName)) {
          featureInfo = methodInfo;
          break;
        }
      }
    } else if (record.getFeature().getFeatureType() == IFeatureInfoId.FeatureType.CTOR) {
      // We need to obtain the IConstructorInfo instance
      for (IConstructorInfo constructorInfo : typeInfo.getConstructors()) {
        if (GosuShop.getFeatureInfoRecordFactory().generateID(constructorInfo).getFeatureName().equalsIgnoreCase(originalCaseFeatureInfoName)) {
          featureInfo = constructorInfo;
          break;
        }
      }
    } else if (record.getFeature().getFeatureType() == IFeatureInfoId.FeatureType.PROPERTY) {
      // We need to obtain with the IPropertyInfo instance.
      for (IPropertyInfo propertyInfo : typeInfo.getProperties()) {
        if (GosuShop.getFeatureInfoRecordFactory().generateID(propertyInfo).getFeatureName().equalsIgnoreCase(originalCaseFeatureInfoName)) {
          featureInfo = propertyInfo;
          break;
        }
      }
    }
    // Stays null when no member matches or when the feature type is none of the four handled.
    return featureInfo;
  }
}
