/*
 * Sorts the properties of a properties file by key and rewrites the whole document text in one
 * replacement. A settings flag chooses case-insensitive or case-sensitive key order, and another
 * flag adds blank lines between first-letter groups. Each property carries with it the
 * non-whitespace siblings just before it, such as comments. The text before and after the property
 * list is kept verbatim, and the file is marked as plain text around the write and then restored.
 */
package com.elnovio.studio.arrange;

import com.google.common.base.MoreObjects;
import com.elnovio.studio.l10n.DisplayKeyBundle;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.lang.properties.psi.PropertiesList;
import com.intellij.lang.properties.psi.Property;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.file.exclude.EnforcedPlainTextFileTypeManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.NotNull;

public class SortDisplayKeysAction extends AbstractArrangeCodeAction {

  /**
   * A missing name compares as the empty string, so such properties sort first.
   */
  private static Comparator<Property> INSENSETIVE_COMPARATOR = (o1, o2) -> {
    String name1 = MoreObjects.firstNonNull(o1.getName(), "");
    String name2 = MoreObjects.firstNonNull(o2.getName(), "");
    return name1.compareToIgnoreCase(name2);
  };

  private static Comparator<Property> SENSETIVE_COMPARATOR = (o1, o2) -> {
    String s1 = MoreObjects.firstNonNull(o1.getName(), "");
    String s2 = MoreObjects.firstNonNull(o2.getName(), "");
    return s1.compareTo(s2);
  };

  /**
   * Sorts in place; the comparator is picked from settings on each call.
   */
  public static void sort(List<Property> props) {
    props.sort(getComparator());
  }

  public static Comparator<Property> getComparator() {
    return StudioSettings.getInstance().isDisplayKeysCaseInsensetiveSorting() ? INSENSETIVE_COMPARATOR : SENSETIVE_COMPARATOR;
  }

  @Override
  public void invoke(PsiFile file) throws IncorrectOperationException {

    if (!FileModificationService.getInstance().prepareFileForWrite(file)) {
      return;
    }

    PropertiesList pl = PsiTreeUtil.getChildOfType(file, PropertiesList.class);
    if (pl == null) {
      return;
    }

    boolean splitIntoSection = StudioSettings.getInstance().isDisplayKeysSplitIntoSection();

    // Null when the list has no Property children, so an empty file is left untouched.
    Property[] found = PsiTreeUtil.getChildrenOfType(pl, Property.class);
    if (found == null) {
      return;
    }
    // The list is backed by the array, so sorting reorders the array too.
    List<Property> props = Arrays.asList(found);
    sort(props);

    String lastLetter = null;
    List<PsiElement> slaves = new ArrayList<>();
    Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    StringBuilder builder = new StringBuilder(document.getTextLength());
    // Keeps everything before the property list unchanged.
    builder.append(document.getText(new TextRange(0, pl.getTextOffset())));

    int size = props.size();
    for (int i = 0; i < size; i++) {
      Property prop = props.get(i);

      if (splitIntoSection) {
        String name = prop.getName();
        if (name != null && !name.isEmpty()) {
          String c = name.substring(0, 1);
          if (lastLetter != null && !lastLetter.equalsIgnoreCase(c)) {
            // A blank line goes in at a letter change only if the new group or the group just
            // ended has two or more keys. For keys a1, a2, b1, c1: at b1, a1 two back shares 'a',
            // so a blank line is added; at c1 there is no next key and a2 is not 'b', so none.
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
      // Walks back to the previous property, so comments above a key move with it after sorting.
      for (PsiElement sibling = prop.getPrevSibling(); sibling != null && !(sibling instanceof Property); sibling = sibling.getPrevSibling()) {
        if (!(sibling instanceof PsiWhiteSpace)) {
          slaves.add(sibling);
        }
      }

      // The siblings were gathered in reverse, so iterating backwards restores document order.
      ListIterator<PsiElement> it = slaves.listIterator(slaves.size());
      while (it.hasPrevious()) {
        PsiElement slave = it.previous();
        builder.append(slave.getText()).append("\n");
      }
      builder.append(prop.getText()).append("\n");
    }

    // Keeps everything after the property list unchanged.
    builder.append(document.getText(new TextRange(pl.getTextRange().getEndOffset(), document.getTextLength())));

    EnforcedPlainTextFileTypeManager typeManager = EnforcedPlainTextFileTypeManager.getInstance();
    typeManager.markAsPlainText(file.getProject(), new VirtualFile[]{file.getVirtualFile()});
    // A write action is taken here because startInWriteAction returns false.
    ApplicationManager.getApplication().runWriteAction(() -> document.setText(builder));
    typeManager.resetOriginalFileType(file.getProject(), new VirtualFile[]{file.getVirtualFile()});
  }

  /**
   * Compares first letters ignoring case, whatever the sort setting. A null or empty name never matches.
   */
  private boolean hasSameFirstLetter(String s1, String s2) {
    // s1 must be non-null; callers pass a one-character first letter.
    if (s2 == null || s1.isEmpty() || s2.isEmpty()) {
      return false;
    }
    return Character.toLowerCase(s1.charAt(0)) == Character.toLowerCase(s2.charAt(0));
  }

  @NotNull
  @Override
  public String getText() {
    return DisplayKeyBundle.message("Action.SortProperties");
  }

  @Override
  public boolean startInWriteAction() {
    // Lets invoke run outside a write action and take one only for the document change.
    return false;
  }

  @Override
  public boolean isAvailable(PsiFile file) {
    return file instanceof PropertiesFile;
  }

}
