/*
 * Handles go-to-declaration from Gosu code into typelist metadata in two cases. A reference that
 * resolves to a "TC_" field on a class under "typekey." leads to the typecode tags whose code
 * attribute matches the rest of the field name. A reference that resolves to a class implementing
 * gw.entity.TypeKey leads to the typelist itself. Both lookups use AggregateReader.forTypelistName
 * for the source element's module, and each result is wrapped in a NavigatableFakeElement subclass
 * that opens TypelistEditor. Every other case returns the shared EMPTY array.
 */
package com.elnovio.studio.metadata.navigation;

import com.google.common.base.Predicates;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.TagFilters;
import com.elnovio.studio.metadata.typelist.TypelistEditor;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiType;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class TypelistGotoDeclarationHandler implements GotoDeclarationHandler {
    public static final PsiElement[] EMPTY = new PsiElement[0];

    @Nullable
    @Override
    public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor) {
        PsiReference ref = getReference(sourceElement);

        if (ref != null) {
            PsiElement resolvedRef = ref.resolve();

            // Field case, for a typecode constant such as TC_OPEN on typekey.ClaimState.
            if (resolvedRef instanceof GosuPsiField) {
                GosuPsiField field = (GosuPsiField) resolvedRef;
                GosuPsiClass containingClass = field.getContainingClass();

                if (containingClass != null && isTypelist(containingClass)) {
                    String name = field.getName();

                    if (name != null && name.startsWith("TC_")) {
                        // Strips the three-character "TC_" prefix, so "TC_OPEN" becomes the code
                        // "OPEN".
                        String code = name.substring(3);
                        String typelistName = containingClass.getName();
                        Module module = ModuleUtil.findModuleForPsiElement(sourceElement);

                        if (module != null) {
                            // Keeps only tags named "typecode" whose code attribute equals the
                            // stripped code.
                            return AggregateReader.forTypelistName(module, typelistName)
                                    .subTags(Predicates.and(TagFilters.tagName("typecode"), TagFilters.attr("code", code)))
                                    .stream()
                                    .map(TypecodeNavigatableElement::new)
                                    .toArray(PsiElement[]::new);
                        }
                    }
                }
            } else if (resolvedRef instanceof GosuPsiClass) {
                // Class case, for the typelist type itself, which is recognised by its implements
                // list rather than by its package.
                GosuPsiClass psiClass = (GosuPsiClass) resolvedRef;
                // Compares the canonical text of each implements-list entry exactly against
                // "gw.entity.TypeKey".
                boolean implementsTypeKey = Arrays.stream(psiClass.getImplementsListTypes())
                        .map(GosuPsiType::getCanonicalText)
                        .anyMatch(typeText -> "gw.entity.TypeKey".equals(typeText));

                if (implementsTypeKey) {
                    String typelistName = psiClass.getName();
                    Module module = ModuleUtil.findModuleForPsiElement(sourceElement);

                    // With no sub-tag filter, each XmlTag that the reader streams becomes one
                    // TypelistNavigatableElement, labelled with its file name.
                    return AggregateReader.forTypelistName(module, typelistName)
                            .stream()
                            .map(TypelistNavigatableElement::new)
                            .toArray(PsiElement[]::new);
                }
            }
        }

        return EMPTY;
    }

    @Nullable
    private PsiReference getReference(PsiElement el) {
        for ( ; el != null; el = el.getParent()) {
            if (el instanceof PsiReference) {
                return (PsiReference) el;
            }
        }

        return null;
    }

    private boolean isTypelist(GosuPsiClass psiClass) {
        String fqn = psiClass.getQualifiedName();

        // "typekey.ClaimState" qualifies, while a null qualified name never does.
        return fqn != null && fqn.startsWith("typekey.");
    }

    @Nullable
    @Override
    public String getActionText(DataContext context) {
        return null;
    }

    private static class TypecodeNavigatableElement extends NavigatableFakeElement {
        public TypecodeNavigatableElement(XmlTag target) {
            super(target, TypelistEditor.class, target.getContainingFile().getName() + ":" + target.getAttributeValue("code"));
        }
    }

    /**
     * The label is just the file name, because the whole typelist is the target.
     */
    private static class TypelistNavigatableElement extends NavigatableFakeElement {
        public TypelistNavigatableElement(XmlTag rootTag) {
            super(rootTag, TypelistEditor.class, rootTag.getContainingFile().getName());
        }
    }
}
