// Stand-in for the IDE platform's checks of DOM files (not the real platform).
package com.intellij.util.xml.highlighting;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.Required;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The required-value check of the DOM: a child that the model marks @Required must exist and, unless
 * allowed, must not be empty. The problems of each file are kept from its last check.
 */
public class DomElementAnnotationsManager {
  private static final Map<Project, DomElementAnnotationsManager> ourInstances = new WeakHashMap<>();
  private final Map<XmlFile, List<Problem>> myProblems = new WeakHashMap<>();

  /** A problem of a value: the tag that holds it, the value's name, whether it is an attribute (else a sub-tag) and what is wrong. */
  public static class Problem {
    public final XmlTag tag;
    public final String name;
    public final boolean attribute;
    public final String message;

    Problem(XmlTag tag, String name, boolean attribute, String message) {
      this.tag = tag;
      this.name = name;
      this.attribute = attribute;
      this.message = message;
    }
  }

  public static synchronized DomElementAnnotationsManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new DomElementAnnotationsManager());
  }

  /** Checks the file's DOM and keeps its problems. */
  public List<Problem> check(DomFileElement<?> fileElement) {
    List<Problem> problems = new ArrayList<>();
    check(fileElement.getRootElement(), problems);
    synchronized (this) {
      myProblems.put(fileElement.getFile(), problems);
    }
    return problems;
  }

  /** The problems of the value from the last check of its file. */
  public synchronized List<String> getProblems(DomElement value) {
    List<String> result = new ArrayList<>();
    XmlTag tag = value instanceof GenericAttributeValue ? value.getXmlTag() : value.getParent() == null ? null : value.getParent().getXmlTag();
    if (tag == null) return result;
    List<Problem> problems = myProblems.get(tag.getContainingFile());
    if (problems == null) return result;
    boolean attribute = value instanceof GenericAttributeValue;
    for (Problem p : problems) if (p.tag == tag && p.attribute == attribute && p.name.equals(value.getXmlElementName())) result.add(p.message);
    return result;
  }

  private static void check(DomElement element, List<Problem> problems) {
    element.acceptChildren(new DomElementVisitor() {
      @Override
      public void visitDomElement(DomElement child) {
        Required required = child.getAnnotation(Required.class);
        String name = child.getXmlElementName();
        boolean attribute = child instanceof GenericAttributeValue;
        if (required != null && required.value()) {
          if (!child.exists()) {
            problems.add(new Problem(element.getXmlTag(), name, attribute, (attribute ? "Attribute " : "Sub-tag ") + name + " is required"));
          }
          else if (required.nonEmpty() && child instanceof GenericValue && isBlank(((GenericValue<?>) child).getStringValue())) {
            problems.add(new Problem(element.getXmlTag(), name, attribute, "Value of " + name + " must not be empty"));
          }
        }
        if (!attribute && child.exists()) check(child, problems);
      }
    });
  }

  private static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }
}
