/*
 * Variant of the code-block removal inspection that writes its output straight to disk with
 * java.io. Extraction is handed to generateGosuFile. The rewritten PCF text overwrites the
 * original file, each helper class is created as a new file after reformatting, and target package
 * folders are made with mkdirs. I/O failures print a stack trace and turn into null returns.
 */
package com.elnovio.studio.pcf.inspection;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.GosuFileType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class RemoveCodeBlockInspectionOffline extends RemoveCodeBlockInspection {

  /**
   * Name of the throwaway in-memory PSI file used only to parse and reformat helper class text.
   * Its extension is Gosu's default, so the text parses as Gosu.
   */
  private final static String DUMMY_FILE_NAME = "_Dummy_." + GosuFileType.INSTANCE.getDefaultExtension();

  @Override
  protected void doExctract(XmlFile file, XmlTag codeTag, List<ParameterInfo> pcfVariables, List<String> usesStatements, List<MethodInfo> methodInfos) {
    generateGosuFile(methodInfos, codeTag, usesStatements, pcfVariables);
  }

  @Override
  protected String fixPCFFile(List<MethodInfo> methodInfos, XmlTag codeTag, String fqnHelperName,
            List<ParameterInfo> constructorParameters, List<ParameterInfo> pcfVariables) {
    try {
      // Parses a copy of the PCF text so that the base rewrite receives a Code tag from the copy
      // rather than the original codeTag. That tag is the first Code child of the root's first
      // sub-tag, so a root without sub-tags throws.
      XmlFile fileFromText = (XmlFile) PsiFileFactory.getInstance(codeTag.getProject()).createFileFromText("dummy.xml", XmlFileType.INSTANCE, codeTag.getContainingFile().getText());
      String s = super.fixPCFFile(methodInfos, fileFromText.getRootTag().getSubTags()[0].findFirstSubTag("Code"), fqnHelperName,
                constructorParameters, pcfVariables);
      // Overwrites the original PCF file on disk with the returned text; closing in finally
      // releases the writer even when the write fails.
      FileWriter fwpcf = new FileWriter(VfsUtil.virtualToIoFile(codeTag.getContainingFile().getVirtualFile()));
      try {
        fwpcf.write(s);
        fwpcf.flush();
      } finally {
        fwpcf.close();
      }
      return s;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected File doCreateHelperClassWithText(XmlTag codeTag, File parent, String className, String classText) {
    File findFile = new File(parent, className);
    try {
      // createNewFile returns false when the file exists, so an existing helper is never
      // overwritten and null is returned instead.
      if (!findFile.createNewFile()) {
        System.out.println("File already exists - skipping code block removal for " + className);
        return null;
      }
      FileWriter fw = new FileWriter(findFile);
      try {
        PsiFile fileFromText = PsiFileFactory.getInstance(codeTag.getProject()).createFileFromText(DUMMY_FILE_NAME, GosuFileType.INSTANCE, classText);
        fw.write(CodeStyleManager.getInstance(codeTag.getProject()).reformat(fileFromText).getText());
        fw.flush();
      } finally {
        fw.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Deletes the partly written file so that a later run can create it again rather than
      // stopping at the exists check.
      findFile.delete();
      return null;
    }
    return findFile;
  }

  @Override
  protected File doCreateTargetPackage(PsiDirectory current, String paths) {
    File currentIO = VfsUtil.virtualToIoFile(current.getVirtualFile());
    // A dotted package such as a.b.c becomes the relative path a/b/c under the current directory.
    // The result of mkdirs is ignored, so a folder that already exists is fine.
    File target = new File(currentIO, paths.replaceAll("\\.", "/"));
    target.mkdirs();
    return target;
  }

  @Override
  protected PsiElement createHelperVariable(List<MethodInfo> methodInfos, String fqnHelperName,
            List<ParameterInfo> constructorParameters, XmlTag pcfTag, String helperVarName) {
    PsiElement createHelperVariable = super.createHelperVariable(methodInfos, fqnHelperName, constructorParameters, pcfTag, helperVarName);
    // Reformats the element built by the base class and returns the reformatted result in its
    // place.
    return CodeStyleManager.getInstance(pcfTag.getProject()).reformat(createHelperVariable);
  }
}
