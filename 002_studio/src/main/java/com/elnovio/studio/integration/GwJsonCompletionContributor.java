/*
 * Offers a fixed list of format keywords as basic completion when the caret sits in the string
 * value after a "format" key, only in .schema.json files whose directory path contains
 * config/integration/schemas. The element pattern holds the key position and the file check, and a
 * single stateless provider adds every keyword on each call.
 */
package com.elnovio.studio.integration;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.InitialPatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.PsiFilePattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GwJsonCompletionContributor extends CompletionContributor
{
  public static final String SCHEMA_EXTENSION = ".schema.json";
  public static final String MAPPING_EXTENSION = ".mapping.json";
  /**
   * Either slash or backslash may separate the segments, and a separator must follow schemas, so
   * the directory path needs a trailing separator to match.
   */
  public static final Pattern SCHEMA_DIR_PATH_PATTERN = Pattern.compile(".*[\\\\/]config[\\\\/]integration[\\\\/]schemas[\\\\/].*");
  public static final Pattern MAPPINGS_DIR_PATH_PATTERN = Pattern.compile(".*[\\\\/]config[\\\\/]integration[\\\\/]mappings[\\\\/].*");

  // Value position of a "format" key inside a schema file
  private static final PsiElementPattern.Capture<PsiElement> AFTER_FORMAT_KEY =
          (PsiElementPattern.Capture) PlatformPatterns.psiElement().afterLeaf(":").withParent(PlatformPatterns.psiElement(JsonStringLiteral.class).afterSiblingSkipping(PlatformPatterns.psiElement(JsonElementTypes.COLON), (ElementPattern) PlatformPatterns.psiElement().withText("\"format\""))).and(PlatformPatterns.psiElement().inFile(schemaPsiFile()));


  public GwJsonCompletionContributor() {
    // Basic completion only; other completion types get nothing from this contributor.
    this.extend(CompletionType.BASIC, AFTER_FORMAT_KEY, MyKeywordsCompletionProvider.INSTANCE);
  }

  private static class MyKeywordsCompletionProvider extends CompletionProvider<CompletionParameters> {
    /**
     * The provider keeps no state, so one shared instance is enough.
     */
    private static final MyKeywordsCompletionProvider INSTANCE = new MyKeywordsCompletionProvider();

    /**
     * These are the only suggestions; the result set then narrows them against the typed prefix.
     */
    private static final String[] KEYWORDS = new String[]{
            "int32",
            "int64",
            "float",
            "double",
            "date-time",
            "date",
            "time",
            "gw-bigdecimal",
            "gw-biginteger",
            "gw-money",
            "byte"};

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      for (String keyword : KEYWORDS) {
        result.addElement(LookupElementBuilder.create(keyword));
      }
    }
  }

  private static PsiFilePattern.Capture<PsiFile> schemaPsiFile() {
    return new PsiFilePattern.Capture<>(new InitialPatternCondition<PsiFile>(PsiFile.class) {
      @Override
      public boolean accepts(@Nullable Object o, ProcessingContext context) {
        if (o instanceof PsiFile) {
          PsiFile psiFile = (PsiFile) o;
          // The original file is used because completion runs on a copy; with no containing
          // directory the file is rejected.
          if (psiFile.getOriginalFile().getContainingDirectory() != null) {
            // The "/" is appended so a directory ending in schemas still matches; for example,
            // .../config/integration/schemas becomes .../config/integration/schemas/, and the file
            // order.schema.json is accepted.
            String dirPathString = psiFile.getOriginalFile().getContainingDirectory().toString() + "/";
            // The name is taken from the file being completed, while the directory comes from the
            // original file.
            return SCHEMA_DIR_PATH_PATTERN.matcher(dirPathString).matches() && psiFile.getName().endsWith(SCHEMA_EXTENSION);
          }
        }
        return false;
      }
    });
  }

}
