// Stand-in for the application platform's type loader of the page files' smoke-test types.
package com.elnovio.pl.web.config.metadata.pcfsmoketest;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import gw.lang.reflect.BaseTypeInfo;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;

/** The type pcfsmoketest.&lt;name&gt; of each page-file type pcf.&lt;name&gt;. */
public class PCFSmokeTestTypeLoader implements ITypeLoader, IStudioLoadableTypeLoader {
  public IType getType(String fullyQualifiedName) {
    String prefix = PCFSmokeTestConstants.PCF_SMOKE_TEST_PREFIX + ".";
    if (fullyQualifiedName == null || !fullyQualifiedName.startsWith(prefix)) {
      return null;
    }
    PCF2TypeLoader pages = TypeSystem.getTypeLoader(PCF2TypeLoader.class);
    String pageType = PCF2TypeLoader.PCF_FQN_PREFIX + "." + fullyQualifiedName.substring(prefix.length());
    return pages == null || pages.getType(pageType) == null ? null : new PCFSmokeTestType(fullyQualifiedName);
  }

  private static class PCFSmokeTestType implements IType {
    private final String _name;

    PCFSmokeTestType(String name) {
      _name = name;
    }

    public String getName() { return _name; }
    public ITypeInfo getTypeInfo() { return new BaseTypeInfo(this); }
  }
}
