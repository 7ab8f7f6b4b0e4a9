/*
 * Provides the candidate checks and the path lookup shared by the navigation handlers. The
 * candidate checks decide whether a clicked leaf is the string value of a $ref or mapper key in a
 * file of the expected kind: YAML for the Swagger check, or JSON with a .schema.json or
 * .mapping.json name. resolveUsingPathFinder turns a #/a/b reference into a PathFinder expression
 * and searches the file that contains the given element.
 */
package com.elnovio.studio.integration.navigation.refNavigation;

import com.elnovio.studio.integration.navigation.YamlJsonFilePathUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLQuotedText;
import org.jetbrains.yaml.psi.impl.YAMLKeyValueImpl;
import org.zalando.intellij.swagger.traversal.path.PathFinder;

public class SwaggerGotoHandlerUtil {
    private static final String $_REF = "$ref";
    private static final String MAPPER = "mapper";
    private static final String EMPTY_STRING = "";

    /**
     * Accepts a leaf only in a YAML file, inside a quoted scalar, whose grandparent is a key-value
     * with the key $ref. Unquoted YAML scalars therefore never qualify.
     */
    public static boolean isSwaggerRefGotoDeclarationCandidate(final PsiElement sourceElement) {
        if (sourceElement == null) {
            return false;
        }
        PsiFile containingFile = sourceElement.getContainingFile();
        PsiElement sourceElementParent = sourceElement.getParent();
        // The grandparent is fetched through resolveNullableChain and must be a YAMLKeyValue
        // before its name is read.
        PsiElement parent = YamlJsonFilePathUtil.resolveNullableChain(sourceElementParent::getParent);
        if (!(parent instanceof YAMLKeyValue)) {
            return false;
        }
        String keyText = ((YAMLKeyValueImpl)parent).getName();
        return containingFile != null && containingFile instanceof YAMLFile &&
                (sourceElementParent instanceof YAMLQuotedText) &&
                $_REF.equals(keyText);
    }

    /**
     * The element must be non-null: the file name is read before any other check. The handlers
     * test for null before calling.
     */
    public static boolean isJsonRefGotoDeclarationCandidate(PsiElement sourceElement) {
        return getContaingFileName(sourceElement).endsWith(".schema.json") &&
                (sourceElement.getParent() instanceof JsonStringLiteral) &&
                $_REF.equals(getKeyText(sourceElement));
    }

    public static boolean isJsonMapperGotoDeclarationCandidate(PsiElement sourceElement) {
        return getContaingFileName(sourceElement).endsWith(".mapping.json") &&
                (sourceElement.getParent() instanceof JsonStringLiteral) &&
                MAPPER.equals(getKeyText(sourceElement));
    }

    /**
     * Returns the name of the property whose value is the clicked string, found two levels up from
     * the leaf. It returns the empty string when the element is null or when there is no such
     * property, so key comparisons simply fail.
     */
    private static String getKeyText(PsiElement sourceElement) {
        String keyText = EMPTY_STRING;
        if (sourceElement != null) {
            PsiElement parent = YamlJsonFilePathUtil
                    .resolveNullableChain(() -> sourceElement.getParent().getParent());
            if (parent instanceof JsonProperty) {
                keyText = ((JsonProperty) parent).getName();
            }
        }
        return keyText;
    }
    /**
     * Returns an empty name for non-JSON files, so the endsWith checks in the candidate methods
     * reject them.
     */
    private static String getContaingFileName(PsiElement sourceElement) {
        String containingFileName = EMPTY_STRING;
        PsiFile containingFile = sourceElement.getContainingFile();
        if (containingFile != null && containingFile instanceof JsonFile) {
            containingFileName = containingFile.getName();
        }
        return containingFileName;
    }

    /**
     * The reference must start with a two-character prefix such as "#/". For example,
     * "#/definitions/Foo.Bar" splits into definitions and Foo.Bar. Dots are escaped so they are
     * not read as path separators, giving "$.definitions.Foo\.Bar".
     */
    public static PsiElement resolveUsingPathFinder(@NotNull PsiElement element, @NotNull String originalRefValue) {
        String pathExpression = Arrays.stream(originalRefValue.substring(2, originalRefValue.length()).split("/"))
                .map(s -> s.replace(".", "\\."))
                .collect(Collectors.joining(".", "$.", EMPTY_STRING));
        // The search runs in the file containing the element. The handlers can therefore pass
        // either a file or any element inside one.
        PsiFile psiFile = element.getContainingFile();
        return new PathFinder().findByPathFrom(pathExpression, psiFile).orElse(null);
    }
}
