/*
 * Exposes product model types to the go-to-class search. Names are offered without their
 * productmodel. prefix, and the prefix is added back to resolve a chosen name to a type and its
 * PSI class. Both lookups run inside a global module pushed on the type system. It is popped in a
 * finally block, so the push is undone even on an early return.
 */
package com.elnovio.studio.productmodel;

import com.elnovio.pc.domain.productmodel.type.ProductModelTypeLoader;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import java.util.Set;

public class ProductModelGotoClassContributor implements GotoClassContributor {

    /**
     * Prefix that every loader type name carries; getNames strips exactly this many characters and
     * getTypeName prepends it again.
     */
    public static final String PRODUCTMODEL = "productmodel.";

    @Override
    public String getQualifiedName(NavigationItem item) {
        return getTypeName(item.getName());
    }

    private String getTypeName(String relativeName) {
        return PRODUCTMODEL + relativeName;
    }

    @Override
    public String getQualifiedNameSeparator() {
        return ".";
    }

    @Override
    public String[] getNames(Project project, boolean includeNonProjectItems) {
      TypeSystem.pushGlobalModule();
      try {
        ProductModelTypeLoader loader = (ProductModelTypeLoader) TypeSystem.getTypeLoader(ProductModelTypeLoader.class);
        if (loader == null) {
            return new String[0];
        }

        Set<String> names = loader.getAllTypeNames();
        String[] array = new String[names.size()];
        int i = 0;
        for (String name : names) {
          // Strips the prefix by length, so productmodel.Foo is listed as Foo.
          array[i++] = name.substring(PRODUCTMODEL.length());
        }
        return array;
      } finally {
        TypeSystem.popGlobalModule();
      }
    }

    @Override
    public NavigationItem[] getItemsByName(String name, String inputedPattern, Project project, boolean includeNonProjectItems) {
      TypeSystem.pushGlobalModule();
      try {
        // A name such as Foo is looked up as productmodel.Foo; an unknown or invalid name yields
        // null and so an empty result.
        IType type = TypeSystem.getByFullNameIfValid(getTypeName(name));

        if (type != null) {
            final CustomGosuClass psiClass = CustomPsiClassCache.instance().getPsiClass( type );
            return new NavigationItem[]{psiClass};
        }
        return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
      } finally {
        TypeSystem.popGlobalModule();
      }
    }

}
