/*
 * Stops trailing-space stripping for any document whose text begins with an XML declaration; every
 * other document may still be stripped.
 */
package com.elnovio.studio.entitynames;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.StripTrailingSpacesFilter;
import com.intellij.openapi.editor.StripTrailingSpacesFilterFactory;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityNameEditorNoStripTrailingSpacesFilterFactory extends StripTrailingSpacesFilterFactory {
  @Override
  @NotNull
  public StripTrailingSpacesFilter createFilter(@Nullable Project project, @NotNull Document document) {
    return new MyFilter(document);
  }

  private static class MyFilter implements StripTrailingSpacesFilter {
    @NotNull
    private Document myDocument;

    MyFilter(@NotNull Document document) {
      myDocument = document;
    }

    @Override
    public boolean isStripSpacesAllowedForLine(int line) {
      // trailing spaces are kept in XML documents
      CharSequence text = myDocument.getImmutableCharSequence();
      // The check looks at the whole document, not the given line, so every line gets the same
      // answer; text with anything before <?xml, even whitespace, counts as non-XML.
      return !(text.length() >= 5 && "<?xml".contentEquals(text.subSequence(0, 5)));
    }
  }
}
