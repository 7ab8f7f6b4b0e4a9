/*
 * Acts as a background highlighting pass for the entity-names editor: collectInformation builds a
 * map of at most one HighlightInfo per XML attribute, and applyInformationToEditor passes that map
 * to the editor. Gosu code injected into beanPath and sortBeanPath attribute values is checked
 * first with GosuHighlightVisitorImpl. BeanPathProgramHighlighter runs on an injected file only
 * when that first run found no error. Duplicate name attributes among Column tags are then added
 * as errors. Each collection starts from a fresh map, so an early return leaves the editor with no
 * errors.
 */
package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.filetype.BeanPathProgramHighlighter;
import com.intellij.codeHighlighting.HighlightingPass;
import com.intellij.codeInsight.daemon.impl.CollectHighlightsUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ui.BasicDomElementComponent;

import gw.gosu.ij.codeInsight.daemon.impl.analysis.GosuHighlightVisitorImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class EntityNameHighlightingPass implements HighlightingPass {
  /**
   * volatile because the platform may call collectInformation and applyInformationToEditor on
   * different threads; the reference is replaced on each run rather than shared.
   */
  private volatile Map<XmlAttribute, HighlightInfo> errors = new HashMap<>();

  private EntityNamesDomFileEditor editor;

  public EntityNameHighlightingPass(EntityNamesDomFileEditor parentEditor) {
    editor = parentEditor;
    editor.getPsiFile();
  }

  @Override
  public void collectInformation(@NotNull ProgressIndicator progress) {
    // Replacing the map drops the previous run's results; a run that returns early then applies an
    // empty map, which clears old highlights.
    if (errors != null) {
      errors.clear();
      errors = new HashMap<>();
    }

    BasicDomElementComponent domComponent = editor.getDomComponent();
    if (domComponent == null) {
      return;
    }
    DomElement domElement = domComponent.getDomElement();
    // Without a live DOM root there is nothing trustworthy to analyse, so only the empty map is
    // applied.
    if (domElement == null || !domElement.isValid()) {
      return;
    }

    collectInformationForGosuAttributes(progress);
    errors.putAll(findDuplicateColumnNames(editor.getPsiFile())); // duplicate column errors
  }

  @Override
  public void applyInformationToEditor() {
    editor.applyBackgroundHighlighting(errors);
  }

  private void collectInformationForGosuAttributes(@NotNull ProgressIndicator progress) {
    progress.checkCanceled();
    XmlFile xmlFile = editor.getPsiFile();
    if (xmlFile == null || !xmlFile.isValid()) {
      return;
    }

    InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(xmlFile.getProject());
    // One holder serves every attribute; reportGosuErrorsAndCleanHolder empties it after each run,
    // so results never carry over to the next file or attribute.
    HighlightInfoHolder holder = new HighlightInfoHolder(xmlFile);
    GosuHighlightVisitorImpl defaultGosuVisitor = new GosuHighlightVisitorImpl(xmlFile.getProject());
    BeanPathProgramHighlighter beanPathProgramHighlighter = new BeanPathProgramHighlighter();
    Collection<XmlAttribute> attributeValues = PsiTreeUtil.findChildrenOfType(xmlFile, XmlAttribute.class);
    for (XmlAttribute xmlAttribute : attributeValues) {
      progress.checkCanceled();
      String name = xmlAttribute.getName();
      // Only these two attribute names carry Gosu bean paths here; all other attributes are
      // skipped.
      if (!"beanPath".equals(name) && !"sortBeanPath".equals(name)) {
        continue;
      }
      XmlAttributeValue xmlAttributeValue = xmlAttribute.getValueElement();
      if (xmlAttributeValue == null) {
        continue;
      }
      List<Pair<PsiElement, TextRange>> injectedPsiFiles = injectedLanguageManager.getInjectedPsiFiles(xmlAttributeValue);
      if (injectedPsiFiles == null) {
        continue;
      }
      for (Pair<PsiElement, TextRange> injectedPsiFile : injectedPsiFiles) {
        runGosuHighlighters((PsiFile) injectedPsiFile.first, holder, progress, defaultGosuVisitor);
        // An error from the general Gosu visitor is enough for this attribute, so the bean path
        // highlighter is not run on that injected file.
        if (reportGosuErrorsAndCleanHolder(holder, xmlAttribute)) {
          continue;
        }

        runGosuHighlighters((PsiFile) injectedPsiFile.first, holder, progress, beanPathProgramHighlighter);
        // The return value is not needed here because the loop moves on either way.
        reportGosuErrorsAndCleanHolder(holder, xmlAttribute);
      }
    }
    progress.checkCanceled();
  }

  /**
   * Records the first ERROR-severity info for the attribute and returns true; infos of lower
   * severity are dropped. For example, a holder with [WARNING, ERROR] stores the ERROR and returns
   * true. In every case the holder is cleared.
   */
  private boolean reportGosuErrorsAndCleanHolder(HighlightInfoHolder holder, XmlAttribute attribute) {
    for (int i = 0; i < holder.size(); i++) {
      HighlightInfo highlightInfo = holder.get(i);
      if (highlightInfo.getSeverity() == HighlightSeverity.ERROR) {
        // A later error for the same attribute, for example from another injected file, overwrites
        // this one.
        errors.put(attribute, highlightInfo);
        holder.clear();
        return true;
      }
    }

    holder.clear();
    return false;
  }

  private void runGosuHighlighters(PsiFile fileToVerify, HighlightInfoHolder holder, @NotNull ProgressIndicator progress, HighlightVisitor visitor) {
    progress.checkCanceled();
    // The elements are collected across the whole file range before analysis starts, so the
    // visitor sees every element in the file.
    final List<PsiElement> elements = CollectHighlightsUtil.getElementsInRange(fileToVerify, 0, fileToVerify.getTextLength());
    // analyze sets up the visitor for this file and holder and then runs the lambda, which does
    // the per-element visiting.
    visitor.analyze(fileToVerify, true, holder, () -> {
      for (PsiElement element : elements) {
        progress.checkCanceled();
        try {
          visitor.visit(element);
        }
        catch (Throwable e) {
          // a failing element must not stop highlighting of the others
        }
      }
    });
  }

  /**
   * Public and static, so the duplicate check can be used without an editor. Each name value is
   * reported from its second occurrence on; for Column names A, B, A only the third column gets an
   * error.
   */
  public static Map<XmlAttribute, HighlightInfo> findDuplicateColumnNames(final XmlFile xmlFile) {
    if (xmlFile == null || !xmlFile.isValid()) {
      // A null or invalid file yields an empty map instead of an exception.
      return Collections.EMPTY_MAP;
    }

    // Collects tags named Column at any depth, in document order, and that order decides which
    // occurrence counts as the first.
    List<XmlTag> columns = PsiTreeUtil.findChildrenOfType(xmlFile, XmlTag.class)
                                      .stream()
                                      .filter(column -> column.getName().equals("Column"))
                                      .collect(Collectors.toList());
    Set<String> seen = new HashSet<>();
    Map<XmlAttribute, HighlightInfo> duplicates = new HashMap<>();

    for (XmlTag column : columns) {
      XmlAttribute attribute = column.getAttribute("name");
      // Column tags without a name attribute are skipped.
      if (attribute == null) {
        continue;
      }
      // Set.add returns false for a value already seen, which marks a duplicate.
      if (!seen.add(attribute.getValue())) {
        HighlightInfo highlightInfo = HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                                                   .descriptionAndTooltip(EntityNamesBundle.message("error.message.duplicate.name", attribute.getValue()))
                                                   .range(attribute.getParent())
                                                   .create();
        duplicates.put(attribute, highlightInfo);
      }
    }
    return duplicates;
  }
}
