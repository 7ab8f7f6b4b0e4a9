// Stand-in for the application platform's test suite builder (not the real platform).
package com.elnovio.testharness;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import gw.lang.GosuShop;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;
import gw.lang.reflect.gs.SourceGosuClass;
import junit.framework.TestSuite;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects test types into a JUnit suite: a test class of the language gives one test per
 * function whose name starts with "test" and takes nothing (or the functions named), under a
 * suite named after the class.
 */
public class GosuAwareSuiteUtil {
  private final String _productType;
  private final TestSuite _suite = new TestSuite();
  private boolean _notInHarness;

  public GosuAwareSuiteUtil(String productType) {
    _productType = productType;
  }

  public void setNotInHarness(boolean notInHarness) {
    _notInHarness = notInHarness;
  }

  /** Makes the classes and test classes of the configuration's modules known to the type system. */
  public void registerGosuRepositories() {
    if (TypeSystem.getTypeLoader(GosuClassTypeLoader.class) != null) return;
    IFileSystemGosuClassRepository repository = GosuShop.createFileSystemGosuClassRepository(CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir().resolve(), true);
    repository.addTestResources(Arrays.asList(CommonsConfigResourceKeys.GOSU_TEST_DIR.getDir().resolve()));
    TypeSystem.pushGlobalTypeLoader(new GosuClassTypeLoader(repository));
  }

  public TestSuite getJunitSuite() {
    return _suite;
  }

  public void addTypeToSuite(IType type, String[] methods) {
    if (!(type instanceof SourceGosuClass)) {
      _suite.addTest(new TestSuite(((gw.lang.reflect.java.IJavaType) type).getIntrinsicClass().asSubclass(junit.framework.TestCase.class)));
      return;
    }
    SourceGosuClass testClass = (SourceGosuClass) type;
    TestSuite classSuite = new TestSuite(testClass.getName());
    List<String> wanted = methods == null || methods.length == 0 ? null : Arrays.asList(methods);
    for (IMethodInfo mi : testClass.getTypeInfo().getMethods()) {
      String name = mi.getDisplayName();
      boolean isTest = name.startsWith("test") && mi.getParameters().length == 0 && !mi.isStatic();
      if (wanted == null ? isTest : wanted.contains(name)) classSuite.addTest(new GosuTestCase(testClass, name));
    }
    _suite.addTest(classSuite);
  }

  public void addGosuPackageToSuite(File root, String packageName, boolean recursive) {
    List<IType> types = new ArrayList<IType>();
    getTypesInPackage(root, packageName, null, recursive, types, new ArrayList<IType>());
    for (IType type : types) addTypeToSuite(type, null);
  }

  /** The test classes of the package under the root (and its subpackages when recursive). */
  public void getTypesInPackage(File root, String packageName, Object filter, boolean recursive, List<IType> types, List<IType> excluded) {
    File dir = packageName == null || packageName.isEmpty() ? root : new File(root, packageName.replace('.', File.separatorChar));
    File[] files = dir.listFiles();
    if (files == null) return;
    Arrays.sort(files);
    for (File f : files) {
      String pkg = packageName == null || packageName.isEmpty() ? "" : packageName + ".";
      if (f.isDirectory() && recursive) {
        getTypesInPackage(root, pkg + f.getName(), filter, true, types, excluded);
      } else if (f.getName().endsWith(".gs")) {
        IType type = TypeSystem.getByFullNameIfValid(pkg + f.getName().substring(0, f.getName().length() - 3));
        if (type instanceof SourceGosuClass && ((SourceGosuClass) type).isTestClass() && !type.isAbstract()) types.add(type);
        else if (type != null) excluded.add(type);
      }
    }
  }
}
