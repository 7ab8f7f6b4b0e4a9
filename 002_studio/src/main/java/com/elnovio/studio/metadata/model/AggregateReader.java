package com.elnovio.studio.metadata.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Reads a stack of XML tags as one element: lookups go through the tags in iteration order, and
 * the first tag that has an answer wins.
 */
public class AggregateReader implements Iterable<XmlTag> {
  private final Iterable<XmlTag> tags;

  /**
   * The iterable is kept as given and walked again on every call, so a lazy view such as
   * Iterables.concat reflects later changes in its sources.
   */
  public AggregateReader(Iterable<XmlTag> tags) {
    this.tags = tags;
  }

  public AggregateReader(XmlTag... tags) {
    // Arrays.asList wraps the varargs array, so the reader has a fixed size.
    this.tags = Arrays.asList(tags);
  }

  public static AggregateReader forEntityName(Project project, String entityName) {
    return forEntityFiles(project, new ArrayList<>(MDUtil.getEntitySourceFiles(project, entityName)));
  }

  public static AggregateReader forEntityName(Module module, String entityName) {
    return forEntityFiles(module.getProject(), new ArrayList<>(MDUtil.getEntitySourceFiles(module, entityName)));
  }

  private static AggregateReader forEntityFiles(Project project, List<VirtualFile> files) {
    MDUtil.sortEntitiesByExt(files);
    // Reverses the sortEntitiesByExt order. Since get() returns the first non-null value, the file
    // that ends up first decides every attribute it sets.
    Collections.reverse(files);
    Iterable<XmlTag> xmlTags = filesToTags(project, files);
    return new AggregateReader(xmlTags);
  }

  public static AggregateReader forTypelistName(Module module, String typelistName) {
    List<VirtualFile> files = new ArrayList<>(MDUtil.getTypelistSourceFiles(module, typelistName));
    MDUtil.sortTypelistsByExt(files);
    Collections.reverse(files);
    Iterable<XmlTag> xmlTags = filesToTags(module.getProject(), files);
    return new AggregateReader(xmlTags);
  }

  /**
   * Returns the value from the first tag that has the attribute. Returns null when no tag has it
   * or the reader is empty.
   */
  public String get(String attr) {
    for (XmlTag tag : tags) {
      String value = tag.getAttributeValue(attr);
      if (value != null) {
        return value;
      }
    }

    return null;
  }

  /**
   * returns a subset of sub tags using a single tag name filter. finds all the
   * immediate children of the embedded tags matching the provided filter.
   *
   * @param name tag name to find
   * @return subset of xml tags
   */
  public AggregateReader subTags(String name) {
    return subTags(xmlTag -> name.equalsIgnoreCase(xmlTag.getName()));
  }

  /**
   * returns a subset of sub tags. finds all the immediate children of the
   * embedded tags matching the provided filter.
   *
   * @param filter xml tag predicate to test on every embedded tag's children
   * @return subset of xml tags
   */
  public AggregateReader subTags(Predicate<XmlTag> filter) {
    // Children are grouped by parent in the parents' order, and duplicates are kept. A name
    // defined in several files therefore appears once per file.
    List<XmlTag> tags = new ArrayList<>();
    for (XmlTag tag : this.tags) {
      for (XmlTag subTag : tag.getSubTags()) {
        if (filter.apply(subTag)) {
          tags.add(subTag);
        }
      }
    }
    return new AggregateReader(tags);
  }

  public static Iterable<XmlTag> filesToTags(Project project, List<VirtualFile> files) {
    // File order is kept, and files that do not resolve to an XmlFile are dropped, so the
    // precedence set by the callers survives.
    return files.stream()
        .map(PsiManager.getInstance(project)::findFile)
        .filter(XmlFile.class::isInstance)
        .map(XmlFile.class::cast)
        .map(XmlFile::getRootTag)
        .filter(tag -> tag != null)
        .collect(Collectors.toList());
  }

  @Override
  public Iterator<XmlTag> iterator() {
    return tags.iterator();
  }

  public List<XmlTag> list() {
    // Returns a new list on each call, so changing it does not affect this reader.
    return Lists.newArrayList(tags);
  }

  public Stream<XmlTag> stream() {
    return StreamSupport.stream(spliterator(), false);
  }
}
