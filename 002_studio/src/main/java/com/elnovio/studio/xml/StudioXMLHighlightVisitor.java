/*
 * Swaps the project's XML highlight visitor for this subclass. The subclass greys out a .pcf tag
 * that carries a __disabled attribute, on itself or on an ancestor, and does not visit that tag's
 * contents. During the token walk, the start-tag token of such a tag begins a skip. Later tokens
 * are ignored until the tag's last child is reached, and then a single information highlight
 * covers the whole disabled tag. Highlights are added to the superclass's private holder, which is
 * reached by reflection.
 */
package com.elnovio.studio.xml;

import com.elnovio.studio.pcf.PCFBundle;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Used to replace the default HighlightVisitor for XML files; tags marked "__disabled" in PCF files
 * are highlighted as unused instead of being visited.
 */
public class StudioXMLHighlightVisitor extends XmlHighlightVisitor {
  public static void redefineVisitor(Project project) {
    ExtensionsArea area = Extensions.getArea(project);
    ExtensionPoint<HighlightVisitor> extensionPoint = area.getExtensionPoint(
        HighlightVisitor.EP_HIGHLIGHT_VISITOR);

    // Only the first XmlHighlightVisitor found is replaced, and if none is registered the project
    // is left unchanged.
    HighlightVisitor xmlVisitor = Stream.of(extensionPoint.getExtensions())
        .filter(m -> m instanceof XmlHighlightVisitor)
        .findFirst()
        .orElse(null);

    if (xmlVisitor != null) {
      // The old visitor is removed first, so the old and new visitors are not registered together.
      extensionPoint.unregisterExtension(xmlVisitor);
      extensionPoint.registerExtension(new StudioXMLHighlightVisitor());
    }
  }

  public StudioXMLHighlightVisitor() {
    // Field initializers run before the constructor body, so myHolder has already been looked up
    // here, and making it accessible lets addResult read the private field.
    if (myHolder != null) {
      myHolder.setAccessible(true);
    }
  }

  @NotNull
  @Override
  public HighlightVisitor clone() {
    // Returns a fresh instance whose skip state is empty, rather than a copy of the current state.
    return new StudioXMLHighlightVisitor();
  }

  /**
   * When stopToken is non-null, tokens are being skipped until that element is visited, and
   * startToken is the start-tag token that began the skip.
   */
  private PsiElement stopToken = null;
  private XmlToken startToken = null;
  // The superclass keeps its HighlightInfoHolder in a private field, reached here by reflection
  private Field myHolder = Arrays.stream(getClass().getSuperclass().getDeclaredFields())
      .filter(f -> f.getType().equals(HighlightInfoHolder.class))
      .findFirst().orElse(null);

  /**
   * If the holder field was not found or cannot be read, the highlight is dropped, and the access
   * failure is only printed.
   */
  private void addResult(HighlightInfo info) {
    if (myHolder != null) {
      try {
        ((HighlightInfoHolder)myHolder.get(this)).add(info);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void visitXmlToken(XmlToken token) {
    // Skipped tokens reach neither this code nor the superclass, and only the stop token ends the
    // skip and emits the highlight.
    if (stopToken != null) {
      if (token.equals(stopToken)) {
        markDisabledRange(getDisabledTag(startToken));
        stopToken = null;
        startToken = null;
      }
      return;
    }
    if (token.getTokenType() == XmlTokenType.XML_START_TAG_START &&
        "pcf".equals(token.getContainingFile().getVirtualFile().getExtension()) &&
        isDisabled(token)) {
      // Taking the tag's last child as the stop token makes the skip run to the end of the tag.
      // The start token itself is also kept from the superclass.
      stopToken = token.getParent().getLastChild();
      startToken = token;
      return;
    }
    super.visitXmlToken(token);
  }

  private void markDisabledRange(XmlTag disabledTag) {
    final String tagName = disabledTag.getName();

    final String id = disabledTag.getAttributeValue("id");

    // The message key depends on whether the tag has an id attribute, and the id is passed as an
    // extra argument when it does.
    final String message = id == null
        ? PCFBundle.message("pcf.highlight.disabled.tag", tagName)
        : PCFBundle.message("pcf.highlight.disabled.tag.with.id", tagName, id);
    TextRange textRange = disabledTag.getTextRange();

    // INFORMATION severity combined with the unused-element colours greys out the tag without
    // reporting a problem.
    HighlightInfo info = HighlightInfo.newHighlightInfo(HighlightInfoType.INFORMATION)
        .range(textRange)
        .descriptionAndTooltip(message)
        .textAttributes(CodeInsightColors.NOT_USED_ELEMENT_ATTRIBUTES)
        .createUnconditionally();
    addResult(info);
  }

  private static boolean isDisabled(XmlToken token) {
    return getDisabledTag(token) != null;
  }

  private static XmlTag getDisabledTag(XmlToken token) {
    PsiElement e = token.getParent();
    while (e != null) {
      // The walk starts at the token's parent, so the tag itself is checked before its ancestors.
      // It returns the nearest tag that has a __disabled attribute, whatever that attribute's
      // value.
      if (e instanceof XmlTag && ((XmlTag)e).getAttribute("__disabled") != null) return (XmlTag)e;
      e = e.getParent();
    }
    return null;
  }
}
