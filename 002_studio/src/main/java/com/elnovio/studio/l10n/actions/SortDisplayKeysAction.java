/*
 * Intention for properties files that rewrites the document with its properties sorted by name,
 * each carried with the non-whitespace elements, such as comments, just before it. StudioSettings
 * chooses the sort order and whether first-letter groups are set apart by blank lines, and both
 * are read on each call. Text before and after the properties list is copied unchanged, and invoke
 * opens its own write action because startInWriteAction returns false.
 */
package com.elnovio.studio.l10n.actions;

import com.google.common.base.Objects;
import com.elnovio.studio.l10n.DisplayKeyBundle;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.PropertiesList;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SortDisplayKeysAction implements IntentionAction {

  /**
   * Null names compare as empty strings, so they sort first. Case is ignored, so "apple" and
   * "Apple" compare equal and, because the sort is stable, keep their file order.
   */
  private static Comparator<Property> INSENSETIVE_COMPARATOR = (o1, o2) -> {
    String name1 = Objects.firstNonNull(o1.getName(), "");
    String name2 = Objects.firstNonNull(o2.getName(), "");
    return name1.compareToIgnoreCase(name2);
  };

  /**
   * Compares by char value, so "Zeta" sorts before "alpha" because uppercase letters have lower
   * codes.
   */
  private static Comparator<Property> SENSETIVE_COMPARATOR = (o1, o2) -> {
    String s1 = Objects.firstNonNull(o1.getName(), "");
    String s2 = Objects.firstNonNull(o2.getName(), "");
    return s1.compareTo(s2);
  };

  /**
   * Sorts in place, so the list must allow set, as the fixed-size list from Arrays.asList does.
   */
  public static void sort(List<Property> props) {
    Collections.sort(props, getComparator());
  }

  public static Comparator<Property> getComparator() {
    StudioSettings settings = StudioSettings.getInstance();
    return settings.isDisplayKeysCaseInsensetiveSorting() ? INSENSETIVE_COMPARATOR : SENSETIVE_COMPARATOR;
  }

  public void invoke(@NotNull Project project, @Nullable Editor editor, PsiFile file) throws IncorrectOperationException {
    // If the file cannot be made writable, the intention leaves it untouched.
    if (!FileModificationService.getInstance().prepareFileForWrite(file)) {
      return;
    }

    PropertiesList pl = PsiTreeUtil.getChildOfType(file, PropertiesList.class);
    if (pl == null) {
      return;
    }

    boolean splitIntoSection = StudioSettings.getInstance().isDisplayKeysSplitIntoSection();

    Property[] propArray = PsiTreeUtil.getChildrenOfType(pl, Property.class);
    if (propArray == null) {
      return;
    }
    List<Property> props = Arrays.asList(propArray);
    sort(props);

    String lastLetter = null;
    List<PsiElement> slaves = new ArrayList<>();

    Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    StringBuilder builder = new StringBuilder(document.getTextLength());
    // Copies everything before the properties list verbatim, and the loop then writes the sorted
    // block.
    builder.append(document.getText(new TextRange(0, pl.getTextOffset())));
    int size = props.size();
    for (int i = 0; i < size; i++) {
      Property prop = props.get(i);

      if (splitIntoSection) {
        String name = prop.getName();
        if (name != null && !name.isEmpty()) {
          String c = name.substring(0, 1);

          // A blank line goes before a new letter only when the new group has a second member or
          // the previous group had at least two, tested by the name two back. With sorted names
          // a1, a2, b1, the step at b1 finds a1 at i-2 and adds a gap. With a1, b1, c1, neither
          // test holds, so runs of single-letter groups stay together.
          if (lastLetter != null && !lastLetter.equalsIgnoreCase(c)) {
            boolean nextGroup = i < size - 1 && hasSameFirstLetter(c, props.get(i + 1).getName());
            boolean prevGroup = i > 1 && hasSameFirstLetter(lastLetter, props.get(i - 2).getName());
            if (prevGroup || nextGroup) {
              builder.append("\n");
            }
          }
          lastLetter = c;
        }
      }

      slaves.clear();
      // Walks back to the previous property, collecting each non-whitespace element in between,
      // nearest first. Whitespace is dropped and rebuilt as one newline per element.
      PsiElement sibling = prop.getPrevSibling();
      while (sibling != null && !(sibling instanceof Property)) {
        if (!(sibling instanceof PsiWhiteSpace)) {
          slaves.add(sibling);
        }
        sibling = sibling.getPrevSibling();
      }
      // Iterates from the end so the collected elements come out in their original file order,
      // ahead of their property.
      for (ListIterator<PsiElement> it = slaves.listIterator(slaves.size()); it.hasPrevious(); ) {
        PsiElement slave = it.previous();
        builder.append(slave.getText()).append("\n");
      }
      builder.append(prop.getText()).append("\n");
    }

    // Appends everything after the properties list unchanged.
    builder.append(document.getText(new TextRange(pl.getTextRange().getEndOffset(), document.getTextLength())));

    // The whole text is replaced with one setText call inside a write action, and the cast selects
    // the Runnable overload.
    ApplicationManager.getApplication().runWriteAction((Runnable) () -> document.setText(builder));
  }

  /**
   * Case-insensitive first-character test; an empty string on either side, or a null second
   * string, gives false. The first argument may not be null.
   */
  private boolean hasSameFirstLetter(String s1, String s2) {
    if (s2 == null || s1.isEmpty() || s2.isEmpty()) {
      return false;
    } else {
      return Character.toLowerCase(s1.charAt(0)) == Character.toLowerCase(s2.charAt(0));
    }
  }

  @NotNull
  public String getText() {
    return DisplayKeyBundle.message("Action.SortProperties");
  }

  @NotNull
  public String getFamilyName() {
    return "properties";
  }

  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
    return psiFile instanceof PropertiesFile;
  }

  public boolean startInWriteAction() {
    return false;
  }
}
