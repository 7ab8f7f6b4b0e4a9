/*
 * Moves the Gosu code in a PCF page's Code element into a separate Gosu helper class and rewrites
 * the page to call it. For each top-level tag of a .pcf file, the code text is parsed as a class.
 * Each field, property and method is then analyzed for which PCF variables (Require, Variable and
 * CurrentLocation) it reads or writes. That analysis drives both the generated class text and the
 * page edits. The class gets each used PCF variable as a getter block, plus a setter block when
 * the variable is written, passed in through its constructor. File creation and page edits are
 * deferred to a write command on the UI thread.
 */
package com.elnovio.studio.pcf.inspection;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalSimpleInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlUtil;

import gw.gosu.ij.psi.GosuPsiAssignmentExpression;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiElementFactory;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiParameter;
import gw.gosu.ij.psi.GosuPsiPostfixExpression;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiPropertyOwner;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;
import gw.gosu.ij.psi.GosuPsiTypeElement;
import gw.gosu.ij.psi.impl.source.GosuPsiClassImpl;
import gw.gosu.ij.psi.impl.source.tree.java.GosuPsiEvalExpressionImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Global inspection used as a batch refactoring: it reports no problems and instead schedules file
 * generation and PCF edits for every eligible Code block it meets.
 */
public class RemoveCodeBlockInspection extends GlobalSimpleInspectionTool {
  public static final String CODE_TAG_NAME = "Code";
  public static final String VARIABLE_TAG_NAME = "Variable";
  public static final String REQUIRE_TAG_NAME = "Require";
  public static final String NAME_ATTR = "name";
  public static final String TYPE_ATTR = "type";
  public static final String GW_WEB_PACKAGE = "gw.web";
  /**
   * Preferred name of the helper Variable added to the page; fixPCFFile prefixes it with an
   * underscore when a PCF variable already has this name.
   */
  public static final String cODE_BLOCK_HELPER = "code";
  public static final String CODE_BLOCK_HELPER = "Code";
  public static final String INITIAL_VALUE_ATTR = "initialValue";
  public static final String CURRENT_LOCATION = "CurrentLocation";
  /**
   * Top-level PCF tag names whose CurrentLocation has a page-specific type built from the tag's id
   * and mode; any other tag gets the generic location type.
   */
  public static final String[] CURRENT_LOCATION_TYPES = {"Wizard", "ExitPoint", "Worksheet", "WebMessageWorksheet", "PopupWizard", "Forward", "Popup", "LocationGroup", "Page", "LoginPage", "NewClaimWizard", "PolicyRefreshWizard", "PrintOut", "JobWizard"};
  private static Set<String> CURRENT_LOCATION_SPECIFIC_TYPES = new HashSet<String>(Arrays.asList(CURRENT_LOCATION_TYPES));
  private static final String PCFCODE = "pcfcode";
  /**
   * Attributes holding names, types or identifiers rather than Gosu expressions; fixPCFFile never
   * rewrites their values.
   */
  private static String[] ATTR_EXCLUDES = {
      "xmlns:xsi", "xsi:noNamespaceSchemaLocation", "id", "name", "elementName",
      "elementType", "returnType", "type", "valueType", "dataValueType",
      "jobType", "searchResultsType", "searchCriteriaType", "symbolType", "selectionType", "contentType",
      "containerType", "signature", "triggerIds"
  };
  private static Set<String> AttrSkipList = new HashSet<String>(Arrays.asList(ATTR_EXCLUDES));


  /**
   * Only XML files with a .pcf extension, in either letter case, are processed; the inspection
   * context and processors go unused.
   */
  public void checkFile(@NotNull PsiFile file, InspectionManager manager, ProblemsHolder problemsHolder, GlobalInspectionContext context, ProblemDescriptionsProcessor problemDescriptionsProcessor) {
    if (file instanceof XmlFile && "pcf".equalsIgnoreCase(file.getVirtualFile().getExtension())) {
      Module moduleForPsiElement = ModuleUtil.findModuleForPsiElement(file);
      // Modules whose name ends in "-pl" or contains "-pl-" are left untouched.
      if (moduleForPsiElement.getName().endsWith("-pl") ||
          moduleForPsiElement.getName().contains("-pl-")) {
        return;
      }
      checkPcfFile((XmlFile) file, problemsHolder);
    }
  }

  public void inspectionFinished(@NotNull InspectionManager manager, @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
  }

  /**
   * A file with no root tag is ignored; otherwise each direct child of the root is treated as a
   * separate PCF definition.
   */
  private void checkPcfFile(@NotNull XmlFile file, @NotNull ProblemsHolder problemsHolder) {
    XmlTag rootTag = file.getRootTag();
    if (rootTag == null) {
      return;
    }
    XmlTag[] subTags = rootTag.getSubTags();
    for (XmlTag subTag : subTags) {
      checkPcfTag(subTag, file, problemsHolder);
    }
  }

  /**
   * Handles one PCF definition; only its first Code child is used, and a missing or
   * whitespace-only Code block stops here.
   */
  private void checkPcfTag(XmlTag topPcfTag, @NotNull XmlFile file, @NotNull ProblemsHolder problemsHolder) {
    XmlTag codeTag = topPcfTag.findFirstSubTag(CODE_TAG_NAME);
    if (codeTag == null) {
      return;
    }
    String text = codeTag.getValue().getTrimmedText();
    if (text.trim().length() == 0) {
      return;
    }
    // The variable list is gathered before parsing, because the analysis matches references in the
    // code against these names.
    List<ParameterInfo> pcfVariables = extractPCFVariables(topPcfTag);
    List<String> usesStatements = new ArrayList<String>();
    // Uses lines are removed before parsing so the remaining text can be read as a class body;
    // they are copied back into the generated file later.
    String newCodeText = stripOutUsesStatements(text, usesStatements);
    GosuPsiClass classFromText = GosuPsiElementFactory.SERVICE.getInstance(problemsHolder.getProject()).
        createClassFromText(newCodeText, file);
    List<MethodInfo> methodInfos = analyzeCodeBlockClass(classFromText, pcfVariables);
    doExctract(file, codeTag, pcfVariables, usesStatements, methodInfos);
  }

  /**
   * Reads happen during inspection, but the file creation and XML edits are posted to the UI
   * thread and wrapped in a write command so they run with write access.
   */
  protected void doExctract(final XmlFile file, final XmlTag codeTag, final List<ParameterInfo> pcfVariables, final List<String> usesStatements, final List<MethodInfo> methodInfos) {
    ApplicationManager.getApplication().invokeLater(() -> WriteCommandAction.runWriteCommandAction(file.getProject(),
        (Runnable) () -> generateGosuFile(methodInfos, codeTag, usesStatements, pcfVariables)));
  }

  /**
   * Returns null and leaves the page unchanged when no target package applies or the helper file
   * already exists. Order matters: generateGosuClassText fills constructorParameters and may mark
   * members static, and fixPCFFile relies on both.
   */
  protected VirtualFile generateGosuFile(final List<MethodInfo> methodInfos, final XmlTag codeTag, final List<String> usesStatements, final List<ParameterInfo> pcfVariables) {
    String[] packageNameHolder = new String[1];
    File targetPackage = getTargetPackage(codeTag.getContainingFile(), packageNameHolder);
    if(targetPackage == null) {
      return null;
    }
    String id = codeTag.getParentTag().getAttributeValue("id");
    String mode = codeTag.getParentTag().getAttributeValue("mode");
    // Class name from id, "Code" and the first mode segment, e.g. id "ClaimSummary", mode
    // "Auto|Pip" gives "ClaimSummaryCode_Auto"; with no mode it is "ClaimSummaryCode".
    final String name = id+CODE_TAG_NAME+(mode != null ? "_" + mode.split("\\|")[0] : "");
    final List<ParameterInfo> constructorParameters = new ArrayList<ParameterInfo>();
    final String classText = generateGosuClassText(methodInfos, codeTag, packageNameHolder[0], name, usesStatements, pcfVariables, constructorParameters);
    final File file = doCreateHelperClassWithText(codeTag, targetPackage, name+".gs", classText);
    if(file == null) {
      return null;
    }
    // The page is rewritten only after the class file exists, so an existing file leaves the Code
    // block in place.
    fixPCFFile(methodInfos, codeTag, packageNameHolder[0]+"."+name, constructorParameters, pcfVariables);
    return VfsUtil.findFileByIoFile(file, true);
  }

  /**
   * Creates the .gs file under the given directory, sets its text through the document, commits it
   * so the PSI matches, then reformats it with the project code style. If a file with that name
   * exists, nothing is written and null is returned.
   */
  protected File doCreateHelperClassWithText(XmlTag codeTag, File parent, String className, String classText) {
    VirtualFile fileByIoFileParent = VfsUtil.findFileByIoFile(parent, true);
    VirtualFile findFile = fileByIoFileParent.findChild(className);
    if(findFile != null) {
      System.out.println("File already exists - skipping code block removal for "+className);
      return null;
    }
    VirtualFile vFile = null;
    try {
      vFile = fileByIoFileParent.createChildData(this, className);
    } catch (IOException e) {
      e.printStackTrace();
    }
    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(codeTag.getProject());
    Document document = FileDocumentManager.getInstance().getDocument(vFile);
    // The document has to be committed before reformatting, since the code style manager works on
    // the PSI tree and not on the raw document text.
    document.setText(classText);
    psiDocumentManager.commitDocument(document);
    PsiFile reformatfile = (PsiFile) CodeStyleManager.getInstance(codeTag.getProject()).reformat(psiDocumentManager.getPsiFile(document));
    return VfsUtil.virtualToIoFile(reformatfile.getVirtualFile());
  }

  /**
   * Finds or creates the directory for the helper class and reports the package name through
   * packageNameHolder[0]. For a file under config/web/pcf/..., the result is the gsrc/pcfcode
   * directory beside config, with package "pcfcode".
   */
  private File getTargetPackage(PsiFile pcfFile, String[] packageNameHolder) {
    PsiDirectory containingDirectory = pcfFile.getContainingDirectory();
    VirtualFile sourceRootForFile = ProjectRootManager.getInstance(pcfFile.getProject()).getFileIndex().getSourceRootForFile(pcfFile.getVirtualFile());
    String stopFolderName = "config";
    // When the PCF lies under a source root named "src" or "gtest", no target is chosen and the
    // code block is kept.
    if(sourceRootForFile != null && (sourceRootForFile.getName().equals("src") || sourceRootForFile.getName().equals("gtest"))) {
      return null; //Normal /src folder in config module => code stays in place
    }
    String paths = "";
    // Walks up the directories, prepending each name. It stops at a "config" directory only when
    // the path gathered below it begins with ".web.pcf", e.g. config/web/pcf/claim gives
    // ".web.pcf.claim". Without such a directory the loop runs off the top and the method returns
    // null.
    while (containingDirectory != null) {
      if (stopFolderName.equals(containingDirectory.getName()) && paths.startsWith(".web.pcf")) {
        break;
      }
      paths = "." + containingDirectory.getName() + paths;
      containingDirectory = containingDirectory.getParent();
    }
    packageNameHolder[0] = PCFCODE;
    // The gathered path only served to find the stop directory; the target path is fixed, relative
    // to the parent of config.
    paths = "gsrc.pcfcode";
    PsiDirectory current = containingDirectory != null ? containingDirectory.getParent() : null;
    if(current == null) {
      return null;
    }
    return doCreateTargetPackage(current, paths);
  }

  /**
   * Walks the dot-separated path one segment at a time, reusing existing subdirectories and
   * creating missing ones; e.g. "gsrc.pcfcode" yields parent/gsrc/pcfcode.
   */
  protected File doCreateTargetPackage(PsiDirectory current, String paths) {
    String[] path = paths.split("\\.");
    for (String s : path) {
      PsiDirectory subdirectory = current.findSubdirectory(s);
      if (subdirectory == null) {
        current = current.createSubdirectory(s);
      } else {
        current = subdirectory;
      }
    }
    return VfsUtil.virtualToIoFile(current.getVirtualFile());
  }

  /**
   * Removes the Code tag, then rewrites the Gosu expressions in the PCF tag's attributes so calls
   * to moved methods and properties go through the helper. Static members are prefixed with the
   * class's full name, and the others with the helper variable. Returns the resulting page text.
   */
  protected String fixPCFFile(List<MethodInfo> methodInfos, final XmlTag codeTag, String fqnHelperName, List<ParameterInfo> constructorParameters, List<ParameterInfo> pcfVariables) {
    XmlFile pcfFile = (XmlFile) codeTag.getContainingFile();
    XmlTag pcfTag = codeTag.getParentTag();
    // The Code tag is deleted before attributes are scanned, so the code text itself is never
    // rewritten.
    codeTag.delete();

    String prefixHelper = fqnHelperName+".";
    String staticPrefixHelper = fqnHelperName+".";
    // A helper instance is only needed when the class has a constructor or some member stayed
    // non-static; otherwise every call is made through the class name and no Variable is added.
    if(!constructorParameters.isEmpty() || ContainerUtil.exists(methodInfos, m -> !m.isStatic)) {
      String helperVarName = cODE_BLOCK_HELPER;
      // Avoids shadowing: if a PCF variable is already named "code", the helper becomes "_code".
      // Only that one name is checked.
      for (ParameterInfo pcfVariable : pcfVariables) {
        if (helperVarName.equals(pcfVariable.name)) {
          helperVarName = "_" + helperVarName;
          break;
        }
      }
      createHelperVariable(methodInfos, fqnHelperName, constructorParameters, pcfTag, helperVarName);
      prefixHelper = helperVarName+".";
    }

    // Collects attributes at any depth below the PCF tag, not only on the tag itself.
    Collection<XmlAttribute> attributes = PsiTreeUtil.findChildrenOfType(pcfTag, XmlAttribute.class);
    for (XmlAttribute attribute : attributes) {
      if(!AttrSkipList.contains(attribute.getName())) {
        // The mode attribute of the top-level PCF definition, whose parent tag is the PCF root, is
        // a selector and not an expression, so it is skipped.
        if(("mode".equals(attribute.getName()) && "PCF".equals(attribute.getParent().getParentTag().getName()))) {
          continue;
        }
        String attrValue = attribute.getValue();
        if(attrValue == null) {
          continue;
        }
        String unescape = XmlUtil.unescape(attrValue);
        GosuPsiElementFactory gosuFactory = GosuPsiElementFactory.SERVICE.getInstance(attribute.getProject());
        // Wraps the value in a dummy function so it can be parsed as Gosu, e.g. "canEdit()" is
        // parsed as "function dummY_fuNc_reaLly_bAd_nAmE(){canEdit()}".
        GosuPsiMethod methodFromText = gosuFactory.createMethodFromText(DUMMY_FUNC_NAME + unescape + "}", attribute);
        StringBuilder mutableValue = new StringBuilder(unescape);
        GosuPsiReferenceExpression[] referenceCandidates = findReferenceCandidates(methodFromText).toArray(new GosuPsiReferenceExpression[0]);
        boolean hasChanged = false;
        // Replaces from the last candidate backwards, so each replacement lengthens the text only
        // after the offsets still to be used.
        for (int i = referenceCandidates.length-1; i >= 0; i--) {
          GosuPsiReferenceExpression referenceCandidate = referenceCandidates[i];
          for (MethodInfo methodInfo : methodInfos) {
            // Field names are skipped, so a field reference in an attribute keeps its original
            // text.
            if(methodInfo.isField) {
              continue;
            }
            PsiElement referenceNameElement = referenceCandidate.getReferenceNameElement();
            if(methodInfo.name.equals(referenceNameElement.getText())) {
              // Maps the offset in the parsed dummy function back into the attribute value. In the
              // "canEdit()" example, the name sits just after the prefix, so it maps to 0 and the
              // value becomes "code.canEdit()" or "pcfcode.XCode.canEdit()".
              int textOffset = referenceNameElement.getTextOffset() - DUMMY_FUNC_LENGTH;
              mutableValue.replace(
                  textOffset,
                  textOffset + methodInfo.name.length(),
                  (methodInfo.isStatic ? staticPrefixHelper : prefixHelper) + methodInfo.name
              );
              hasChanged = true;
              break;
            }
          }
        }
        if(hasChanged) {
          // Values are unescaped for parsing and escaped again for XML; attributes with no match
          // are left byte for byte.
          attribute.setValue(XmlUtil.escape(mutableValue.toString()));
        }
      }
    }
    return pcfFile.getText();
  }

  /**
   * Builds a Variable tag whose initialValue constructs the helper. It is inserted before the
   * first existing Variable, otherwise after the last Require, otherwise appended, so it is
   * declared next to the other page variables.
   */
  protected PsiElement createHelperVariable(List<MethodInfo> methodInfos, String fqnHelperName, List<ParameterInfo> constructorParameters, XmlTag pcfTag, String helperVarName) {
    XmlTag[] requires = pcfTag.findSubTags(REQUIRE_TAG_NAME);
    XmlTag[] variables = pcfTag.findSubTags(VARIABLE_TAG_NAME);
    XmlTag helperVarTag = pcfTag.createChildTag(VARIABLE_TAG_NAME, null, null, false);
    helperVarTag.setAttribute(INITIAL_VALUE_ATTR, getInitialValue(fqnHelperName, methodInfos, constructorParameters));
    // Must run after the first attribute is set and before the others, since the whitespace it
    // replaces is what separates the tag name from initialValue.
    insertLineBreakBeforeFirstAttribute(pcfTag, helperVarTag);
    helperVarTag.setAttribute(NAME_ATTR, helperVarName);
    helperVarTag.setAttribute(TYPE_ATTR, fqnHelperName);
    if (variables.length != 0) {
      return pcfTag.addBefore(helperVarTag, ArrayUtil.getFirstElement(variables));
    } else if (requires.length != 0) {
      return pcfTag.addAfter(helperVarTag, ArrayUtil.getLastElement(requires));
    } else {
      return pcfTag.addSubTag(helperVarTag, true);
    }
  }

  /**
   * Takes the newline and indentation from a throwaway parsed tag and swaps it in for the first
   * whitespace of helperVarTag, putting the first attribute on its own indented line.
   */
  protected void insertLineBreakBeforeFirstAttribute(XmlTag pcfTag, XmlTag helperVarTag) {
    XmlTag tagFromText = XmlElementFactory.getInstance(pcfTag.getProject()).createTagFromText("<Foo\n      fooAttr=\"name\"\n/>");
    ((PsiWhiteSpace) PsiTreeUtil.findChildOfType(helperVarTag, PsiWhiteSpace.class)).replace(PsiTreeUtil.findChildOfType(tagFromText, PsiWhiteSpace.class));
  }

  /**
   * Builds the helper constructor call, passing a getter block for each constructor parameter and,
   * for a written variable, a setter block right after it. The order matches the generated
   * construct signature. E.g. with x read and y written, this gives "new F(\ ->x, \ ->y, \
   * newVal-> {y = newVal} )" before XML escaping.
   */
  protected String getInitialValue(String fqn, List<MethodInfo> methodInfos, List<ParameterInfo> constructorParameters) {
    StringBuilder constructor = new StringBuilder();
    constructor.append("new ").append(fqn).append("(");
    Set<String> allExternalVariablesWrites = getAllExternalVariablesWrites(methodInfos);
    for (ParameterInfo constructorParameter : constructorParameters) {
      constructor.append("\\ ->").append(constructorParameter.name).append(", ");
      if(allExternalVariablesWrites.contains(constructorParameter.name)) {
        constructor.append("\\ newVal-> {").append(constructorParameter.name).append(" = newVal}").append(", ");
      }
    }
    if(!constructorParameters.isEmpty()) {
      // Deletes only the comma of the final ", ", leaving a space before the closing parenthesis.
      constructor.delete(constructor.length()-2, constructor.length()-1);
    }
    constructor.append(")");
    return XmlUtil.escape(constructor.toString());
  }

  /**
   * Writes the helper class source and fills constructorParameters as a side output. For each used
   * PCF variable, the class holds a private block field plus a private property of the original
   * name, so the moved code compiles unchanged while reading and writing through the blocks.
   */
  protected String generateGosuClassText(List<MethodInfo> methodInfos, XmlTag codeTag, String packageName, String className, List<String> usesStatements, List<ParameterInfo> pcfVariables, List<ParameterInfo> constructorParameters) {
    StringBuilder sb = new StringBuilder();
    sb.append("package ").append(packageName).append("\n");
    for (String usesStatement : usesStatements) {
      sb.append(usesStatement).append("\n");
    }
    sb.append("\nuses gw.api.locale.DisplayKey\n");
    sb.append("uses pcf.*\n\n");
    sb.append("@Export\n");
    sb.append("public class ").append(className).append(" {\n");

    // These are TreeSets, so variables are visited in alphabetical order, and
    // constructorParameters takes the same order.
    Set<String> allExternalVariables = getAllExternalVariables(methodInfos);
    Set<String> allExternalVariablesWrites = getAllExternalVariablesWrites(methodInfos);

    // A used name with no matching PCF variable adds nothing; the inner break stops at the first
    // match.
    for (String externalVariable : allExternalVariables) {
      for (ParameterInfo pcfVariable : pcfVariables) {
        if(pcfVariable.name.equals(externalVariable)) {
          String newLocalVarName = getGetterMethodName(pcfVariable.name);
          sb.append("private var ").append(newLocalVarName).append(" : block() : ").append(pcfVariable.type).append("\n");
          sb.append("private property get ").append(pcfVariable.name).append("() : ").append(pcfVariable.type).append("{\n")
              .append("return ").append(newLocalVarName).append("()\n")
              .append("}\n");
          if(allExternalVariablesWrites.contains(pcfVariable.name)) {
            String newSetterLocalVarName = getSetterMethodName(pcfVariable.name);
            sb.append("private var ").append(newSetterLocalVarName).append(" : block( ").append(newSetterLocalVarName).append("_param :").append(pcfVariable.type).append(")")
                .append("\n");
            sb.append("private property set ").append(pcfVariable.name).append("( ").append(newSetterLocalVarName).append("_param :").append(pcfVariable.type).append("){\n")
                .append(newSetterLocalVarName).append("(").append(newSetterLocalVarName).append("_param ").append(")")
                .append("}\n");
          }

          constructorParameters.add(pcfVariable);
          break;
        }
      }
    }
    // The constructor stores each incoming block in its field, e.g. "_x_getter = __x_getter"; no
    // construct is written when no PCF variable is used.
    if(constructorParameters.size() > 0) {
      StringBuilder varInitBlock = new StringBuilder();
      sb.append("construct(");
      for (ParameterInfo constructorParameter : constructorParameters) {
        String getterMethodName = getGetterMethodName(constructorParameter.name);
        sb.append("_").append(getterMethodName).append(" : block() : ").append(constructorParameter.type).append(", ");
        varInitBlock.append(getterMethodName).append(" = _").append(getterMethodName).append("\n");
        if(allExternalVariablesWrites.contains(constructorParameter.name)) {
          String setterMethodName = getSetterMethodName(constructorParameter.name);
          sb.append("_").append(setterMethodName).append(" : block( ").append(setterMethodName).append("_param :").append(constructorParameter.type).append(")").append(", ");
          varInitBlock.append(setterMethodName).append(" = _").append(setterMethodName).append("\n");
        }
      }
      // Removes the comma of the final ", " left by the parameter loop.
      sb.delete(sb.length()-2, sb.length()-1);
      sb.append(")  {\n")
          .append(varInitBlock)
      .append("\n}\n");
    }
    // With no PCF variables used and no fields, every member is made static. isStatic
    // is updated so that fixPCFFile prefixes the class name.
    boolean canBeStatic = allExternalVariables.size() == 0 && !ContainerUtil.exists(methodInfos, m -> m.isField);
    for (MethodInfo methodInfo : methodInfos) {
      methodInfo.text.trim();
      if(canBeStatic && !methodInfo.isStatic) {
        sb.append("static ");
        methodInfo.isStatic = true;
      }
      sb.append(methodInfo.text).append("\n");
    }
    sb.append("\n}");
    return sb.toString();
  }

  /**
   * For a variable "claim", the block field is "_claim_getter" and the constructor parameter
   * "__claim_getter".
   */
  private String getGetterMethodName(String pcfVariableName) {
    return "_"+pcfVariableName+"_getter";
  }

  private String getSetterMethodName(String pcfVariableName) {
    return "_"+pcfVariableName+"_setter";
  }

  /**
   * Trims every line and splits off those beginning "uses " into usesStatements. The rest is
   * returned newline-joined, so indentation is lost and a "uses" inside a multi-line string would
   * also be taken out.
   */
  private String stripOutUsesStatements(String originalText, List<String> usesStatements) {
    StringBuilder sb = new StringBuilder();
    String[] lineSplit = originalText.split("\\n");
    for (String line : lineSplit) {
      line = line.trim();
      if (line.startsWith("uses ")) {
        usesStatements.add(line);
      } else {
        sb.append(line).append("\n");
      }
    }
    return sb.toString();
  }

  /**
   * Union over all members of the PCF variable names they read or write, sorted by name.
   */
  private Set<String> getAllExternalVariables(List<MethodInfo> methodInfos) {
    Set<String> allExternalVars = new TreeSet<String>();
    for (MethodInfo methodInfo : methodInfos) {
      allExternalVars.addAll(methodInfo.externalVars);
    }
    return allExternalVars;
  }

  private Set<String> getAllExternalVariablesWrites(List<MethodInfo> methodInfos) {
    Set<String> allExternalVars = new TreeSet<String>();
    for (MethodInfo methodInfo : methodInfos) {
      allExternalVars.addAll(methodInfo.externalVarWrites);
    }
    return allExternalVars;
  }

  /**
   * Returns Require entries, then Variable entries, then CurrentLocation. Types are XML-unescaped
   * so generic types such as "List&lt;String&gt;" become usable Gosu.
   */
  private List<ParameterInfo> extractPCFVariables(XmlTag pcfTopTag) {
    XmlTag[] requires = pcfTopTag.findSubTags(REQUIRE_TAG_NAME);
    XmlTag[] variables = pcfTopTag.findSubTags(VARIABLE_TAG_NAME);

    List<ParameterInfo> result = new ArrayList<ParameterInfo>();
    for (XmlTag require : requires) {
      result.add(new ParameterInfo(
          require.getAttributeValue(NAME_ATTR),
          XmlUtil.unescape(require.getAttributeValue(TYPE_ATTR))
      ));
    }
    for (XmlTag variable : variables) {
      result.add(new ParameterInfo(
          variable.getAttributeValue(NAME_ATTR),
          XmlUtil.unescape(variable.getAttributeValue(TYPE_ATTR))
      ));
    }
    // E.g. a Page with id "Summary" and mode "A|B" gets "pcf.Summary_A"; other tags get the
    // generic location type.
    String pcfTypeName = "pcf.api.Location";
    if(CURRENT_LOCATION_SPECIFIC_TYPES.contains(pcfTopTag.getName())) {
      String id = pcfTopTag.getAttributeValue("id");
      String mode = pcfTopTag.getAttributeValue("mode");
      pcfTypeName = "pcf."+id+(mode != null ? "_" + mode.split("\\|")[0] : "");
    }
    result.add(new ParameterInfo(
        CURRENT_LOCATION,
        pcfTypeName
    ));
    return result;
  }

  /**
   * Produces one MethodInfo per field, per property and per plain method, in that order.
   */
  private List<MethodInfo> analyzeCodeBlockClass(GosuPsiClass psiClass, List<ParameterInfo> pcfVariables) {
    List<GosuPsiMethod> allMethods = ((GosuPsiClassImpl) psiClass).getOwnMethods();
    List<MethodInfo> result = new ArrayList<MethodInfo>();
    List<GosuPsiField> allFields = ((GosuPsiClassImpl) psiClass).getOwnFields();
    for (GosuPsiField field : allFields) {
      MethodInfo fInfo = new MethodInfo();
      fInfo.name = field.getName();
      fInfo.text = field.getText();
      fInfo.isField = true;
      result.add(fInfo);
    }
    List<GosuPsiProperty> allProperties = ((GosuPsiClassImpl) psiClass).getOwnProperties();
    for (GosuPsiProperty property : allProperties) {
      MethodInfo fInfo = new MethodInfo();
      // A property is analyzed through its getter if it has one, otherwise through its setter. Its
      // name comes from the property. A setter beside a getter becomes a member of its own.
      if(property.getGetterMethod() != null) {
        fInfo = analyseCodeBlockMethod(property.getGetterMethod(), pcfVariables);
      } else if(property.getSetterMethod() != null) {
        fInfo = analyseCodeBlockMethod(property.getSetterMethod(), pcfVariables);
      }
      fInfo.name = property.getName();
      fInfo.isProperty = true;
      result.add(fInfo);
      if(property.getGetterMethod() != null && property.getSetterMethod() != null) {
        MethodInfo setterInfo = analyseCodeBlockMethod(property.getSetterMethod(), pcfVariables);
        setterInfo.name = property.getName();
        setterInfo.isProperty = true;
        result.add(setterInfo);
      }
    }
    // Accessor methods were already recorded through their property, so they are skipped here to
    // avoid duplicates.
    for (GosuPsiMethod method : allMethods) {
      if(method instanceof GosuPsiPropertyOwner) {
        if(((GosuPsiPropertyOwner) method).getProperty() != null) {
          continue; //Property getter or setter method (already parsed above)
        }
      }
      result.add(analyseCodeBlockMethod(method, pcfVariables));
    }
    return result;
  }

  private MethodInfo analyseCodeBlockMethod(GosuPsiMethod method, List<ParameterInfo> pcfVariables) {
    MethodInfo methodInfo = getMethodInfo(method, pcfVariables);
    return methodInfo;
  }

  /**
   * Records the member's signature and text, and the PCF variables it reads and writes.
   */
  private MethodInfo getMethodInfo(GosuPsiMethod method , List<ParameterInfo> pcfVariables) {
    MethodInfo info = new MethodInfo();
    info.name = method.getName();
    info.text = method.getText();
    info.isStatic = method.hasModifierProperty("static");
    GosuPsiTypeElement returnType = method.getReturnTypeElement();
    if(returnType == null) {
      // An empty return type stands for no declared return type.
      info.returnType = ""; //void
    } else {
      info.returnType = returnType.getText();
    }
    GosuPsiParameter[] parameters = method.getParameterList().getParameters();
    for (GosuPsiParameter parameter : parameters) {
      info.parameterNames.add(parameter.getName());
    }
    // An eval expression may touch any PCF variable, so all of them count as used
    if(PsiTreeUtil.findChildOfType(method, GosuPsiEvalExpressionImpl.class) != null) {
      for (ParameterInfo pcfVariable : pcfVariables) {
        info.externalVars.add(pcfVariable.name);
        if(CURRENT_LOCATION.equals(pcfVariable.name)) {
          //CurrentLocation is treated as read-only
        } else {
          info.externalVarWrites.add(pcfVariable.name);
        }
      }
      return info;
    }
    // Only unqualified references can name a PCF variable; "a.claim" is a member access and is
    // skipped.
    Collection<GosuPsiReferenceExpression> candidatesForExternalVars = PsiTreeUtil.findChildrenOfType(method, GosuPsiReferenceExpression.class);
    for (GosuPsiReferenceExpression candidate : candidatesForExternalVars) {
      if(candidate.getQualifierExpression() != null) {
        continue;
      }
      PsiElement referenceNameElement = candidate.getReferenceNameElement();
      if(referenceNameElement == null) {
        continue;
      }
      String varName = referenceNameElement.getText();
      ParameterInfo possibleMatch = new ParameterInfo(varName, null);
      // ParameterInfo equality compares names only, so a probe with a null type matches; a
      // parameter with the same name shadows the PCF variable.
      if(pcfVariables.contains(possibleMatch) && !info.parameterNames.contains(varName)) {
        info.externalVars.add(varName);
        // A reference counts as written only when it is the left side of its nearest enclosing
        // assignment, e.g. "count = 1" but not "x = count".
        GosuPsiAssignmentExpression assignmentParent = (GosuPsiAssignmentExpression) PsiTreeUtil.getParentOfType(candidate, GosuPsiAssignmentExpression.class);
        if(assignmentParent != null) {
          if (assignmentParent.getLExpression().equals(candidate)) {
            info.externalVarWrites.add(varName);
          }
        }
        // Increment and decrement on the variable, e.g. "count++", also count as a write.
        GosuPsiPostfixExpression postfixParent = (GosuPsiPostfixExpression) PsiTreeUtil.getParentOfType(candidate, GosuPsiPostfixExpression.class);
        if(postfixParent != null) {
          if (postfixParent.getOperand().equals(candidate)) {
            info.externalVarWrites.add(varName);
          }
        }
        GosuPsiPostfixExpression prefixParent = (GosuPsiPostfixExpression) PsiTreeUtil.getParentOfType(candidate, GosuPsiPostfixExpression.class);
        if(prefixParent != null) {
          if (prefixParent.getOperand().equals(candidate)) {
            info.externalVarWrites.add(varName);
          }
        }
      }
    }
    return info;
  }

  /**
   * Prefix that makes an attribute expression parseable as a method body; fixPCFFile subtracts its
   * length to map offsets back.
   */
  public static final String DUMMY_FUNC_NAME = "function dummY_fuNc_reaLly_bAd_nAmE(){";
  public static final int DUMMY_FUNC_LENGTH = DUMMY_FUNC_NAME.length();
  /**
   * Collects unqualified reference expressions in tree traversal order, which follows their
   * position in the text; a null element yields an empty list.
   */
  public static Collection<GosuPsiReferenceExpression> findReferenceCandidates(@Nullable PsiElement element) {
    if (element == null) {
      return ContainerUtil.emptyList();
    }
    PsiElementProcessor.CollectFilteredElements<GosuPsiReferenceExpression> processor = new PsiElementProcessor.CollectFilteredElements<GosuPsiReferenceExpression>(each -> {
        if(each instanceof GosuPsiReferenceExpression) {
          return ((GosuPsiReferenceExpression) each).getQualifierExpression() == null;
        }
        return false;
    });
    PsiTreeUtil.processElements(element, processor);
    return processor.getCollection();
  }

  /**
   * Debug dump of a member's name, return type, parameters and external variables to standard
   * output.
   */
  private void printMethodInfo(MethodInfo info) {
    System.out.println();
    System.out.println("MethodName: "+info.name);
    System.out.println("MethodReturnType: "+info.returnType);
    for (String s : info.parameterNames) {
      System.out.println("  ParameterName: "+s);
    }
    for (String s : info.externalVars) {
      System.out.println("  ExternalVar: "+s);
    }
  }

  /**
   * Analysis result for one field, property accessor or method. isStatic may be set to true later
   * by generateGosuClassText, and fixPCFFile reads that updated value.
   */
  protected class MethodInfo {
    protected boolean isStatic = false;
    protected boolean isField = false;
    protected boolean isProperty = false;
    protected String name = "";
    protected String returnType = "";
    protected String text = "";
    protected Set<String> parameterNames = new TreeSet<String>();
    protected Set<String> externalVars = new TreeSet<String>();
    protected Set<String> externalVarWrites = new TreeSet<String>();
  }

  /**
   * A PCF variable's name and Gosu type; equality depends only on the name.
   */
  protected class ParameterInfo {
    protected String name;
    protected final String type;

    protected ParameterInfo(@NotNull String name, String type) {
      this.name = name;
      this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
      if(this == obj) {
        return true;
      }
      if(!(obj instanceof ParameterInfo)) {
        return false;
      }
      ParameterInfo other = (ParameterInfo) obj;
      return name.equals(other.name);
    }
  }
}
