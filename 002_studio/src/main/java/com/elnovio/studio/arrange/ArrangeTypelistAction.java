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
 * The action to arrange a Elnovio Metadata Typelist file
 */
public class ArrangeTypelistAction extends XmlFileArranger {

  /**
   * Get a {@link Comparator<XmlTag>} object that sorts typelist elements
   *
   * @return comparator
   */
  @Override
  public Comparator<XmlTag> getTagsComparator() {
    // Typecodes come first, then categories, then other tags by name. Typecodes order by numeric
    // priority (missing or non-numeric last), then identifierCode falling back to code. Categories
    // order by typelist, then code. Missing values sort after present ones.
    return Comparator
      .comparing(XmlTag::getName, Comparator.comparing(this::tagNamePriority)) // 1. Sort by element name. Typecode first.
      .thenComparing(XmlTag::getName)                                          // 2. Sort by element name (the same priority)
      .thenComparing(e -> isTagName(e, "typecode") ? toInt(e.getAttributeValue("priority")) : Integer.MAX_VALUE) // 3. Sort by priority
      .thenComparing(e -> isTagName(e, "typecode")
                          ? firstNotNullAttr(e, "identifierCode", "code")
                          : null, Comparator.nullsLast(Comparator.naturalOrder())) // 4. Sort by typecode value. NULLS LAST.
      .thenComparing(e -> isTagName(e, "category") ? firstNotNullAttr(e, "typelist") : null, // 5. Sort by typelist value
                     Comparator.nullsLast(Comparator.naturalOrder()))                         // NULLS LAST.
      .thenComparing(e -> isTagName(e, "category") ? firstNotNullAttr(e, "code") : null,      // 6. Sort by code value
                     Comparator.nullsLast(Comparator.naturalOrder()));                        // NULLS LAST.
  }

  /**
   * Get an element priority by its name (tag name)
   *
   * @param name element name
   * @return priority number
   */
  private int tagNamePriority(@NotNull String name) {
    // Names not listed here tie at MAX_VALUE and are ordered by step 2 of the comparator.
    switch (name.toLowerCase()) {
      case "typecode":
        return 0;
      case "category":
        return 1;
      default:
        return Integer.MAX_VALUE;
    }
  }

  @Nls
  @NotNull
  public String getText() {
    return StudioBundle.message("Arrange.TypelistFile.ActionName");
  }

  @Override
  public boolean isAvailable(PsiFile file) {
    boolean customerBuild = StudioApplication.getInstance(file.getProject()).isCustomerBuild();
    // In a customer build, files under config/metadata/typelist count as read-only and the action
    // is not offered for them.
    boolean readOnly = customerBuild && StudioUtilities.isUnderPath(file.getVirtualFile(), "config/metadata/typelist");
    return MDUtil.isTypelistFile(file) && !readOnly;
  }

  /**
   * Get first not null XML attr value of specific XML element by attr names array
   *
   * @param e         XML element
   * @param attrNames XML attr names array
   * @return attr value
   */
  protected String firstNotNullAttr(XmlTag e, String... attrNames) {
    // Names are tried in the order given. An attribute that is present with an empty value counts
    // as found. Returns null if no name matches or no names are passed.
    for (String attrName : attrNames) {
      String value = e.getAttributeValue(attrName);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

}
