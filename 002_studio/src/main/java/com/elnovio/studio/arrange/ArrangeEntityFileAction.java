package com.elnovio.studio.arrange;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Comparator;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * The action to arrange a Elnovio Metadata Entity File
 */
public class ArrangeEntityFileAction extends XmlFileArranger {
  @Nls
  @NotNull
  public String getText() {
    return StudioBundle.message("Arrange.EntityFile.ActionName");
  }

  @Override
  public boolean isAvailable(PsiFile file) {
    boolean customerBuild = StudioApplication.getInstance(file.getProject()).isCustomerBuild();
    // In a customer build, files under config/metadata/entity count as read-only and the action is
    // not offered for them. Entity files elsewhere can still be arranged.
    boolean readOnly = customerBuild && StudioUtilities.isUnderPath(file.getVirtualFile(), "config/metadata/entity");
    return MDUtil.isEntityFile(file) && !readOnly;
  }

  /**
   * Get a {@link Comparator<XmlTag>} object that sorts entity element
   *
   * @return comparator
   */
  @Override
  public Comparator<XmlTag> getTagsComparator() {
    // Column tags come first, then other tags by name. Indexcol tags order by numeric keyposition;
    // other tags and unparsable positions get Integer.MAX_VALUE, tie, and fall through to the name
    // attribute.
    return Comparator
      .comparing(XmlTag::getName, Comparator.comparing(this::tagNamePriority)) // 1. Sort by element name. Column first.
      .thenComparing(XmlTag::getName)                                                   // 2. Sort by element name (the same priority)
      .thenComparing(e -> isTagName(e, "indexcol") ? toInt(e.getAttributeValue("keyposition")) : Integer.MAX_VALUE) // 3. sort by key position
      .thenComparing(e -> e.getAttributeValue("name"), Comparator.nullsLast(Comparator.naturalOrder()));// 4. Sort by name attr. NULLS LAST.
  }

  /**
   * Get an element priority by its name (tag name)
   *
   * @param name element name
   * @return priority number
   */
  private int tagNamePriority(String name) {
    // The match ignores case. Every other name shares MAX_VALUE, so only "column" is lifted.
    switch (name.toLowerCase()) {
      case "column":
        return 0;
      default:
        return Integer.MAX_VALUE;
    }
  }

}
