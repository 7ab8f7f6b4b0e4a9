package com.elnovio.studio.compiler.productmodel;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.compiler.StudioValidatorCompiler;
import com.elnovio.studio.productmodel.ProductModelUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlText;

import org.jetbrains.annotations.NotNull;

/**
 * The validator for product model .xml files.
 */
public class ProductModelCompiler extends StudioValidatorCompiler {
  /**
   * Construct the ProductModelCompiler.
   */
  protected ProductModelCompiler() {
    // The description and progress text come from the message bundle, not from literals.
    super(
        XmlFileType.INSTANCE,
        StudioBundle.message("productmodel.compiler.description"),
        StudioBundle.message("productmodel.compiler.progressIndicatorText"));
  }

  /**
   * Whether or not the compiler should accept the specific file.
   *
   * @param file the file to check.
   * @return true if the given Intellij file should be validated.
   */
  @Override
  protected boolean accept(VirtualFile file) {
    // The decision whether a file is a product model file is left entirely to ProductModelUtil.
    return ProductModelUtil.isProductModelFile(file);
  }

  /**
   * Returns the PSI element types that may host injections.
   *
   * @return an array of injection hosts.
   */
  @NotNull
  @Override
  public Class[] getInjectionHosts() {
    // Only XML text nodes may host injections; a new array is returned on each call.
    Class[] cs = {XmlText.class};
    return cs;
  }
}
