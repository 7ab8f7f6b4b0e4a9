/*
 * Decides whether a virtual file is a product model XML document, judging only by its extension,
 * its name suffix and the path of its parent directory.
 */
package com.elnovio.studio.productmodel;

import com.intellij.openapi.vfs.VirtualFile;

public class ProductModelUtil {
  public static boolean isProductModelFile(VirtualFile file) {
    final VirtualFile parent = file.getParent();
    // A file with no parent cannot sit inside a product model folder, so it is rejected before its
    // path is read.
    if (parent == null) {
      return false;
    }
    final String parentPath = parent.getPath();

    final String name = file.getName();
    return "xml".equals(file.getExtension()) &&
           !name.endsWith("-lookups.xml") &&
           !name.endsWith("-relationships.xml") &&
           !name.endsWith("-WorkersCompLine-modifierminmax.xml") &&
           (parentPath.contains("config/resources/productmodel/products") ||
            parentPath.contains("config/resources/productmodel/policylinepatterns") ||
            parentPath.contains("config/resources/productmodel/questionsets"));
  }
}
