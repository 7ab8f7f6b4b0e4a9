/*
 * Resolves a Gosu reference under the caret to a member of a class whose qualified name starts
 * with "entity.", then turns that member into a property name and returns one navigation target
 * for each matching tag in the module's metadata for that entity. getEntityProp derives the
 * property name and isEntity checks the class. Each XmlTag found is wrapped in
 * EntityNavigatableElement, so choosing it opens EntityEditor at that tag. When any step fails to
 * resolve, the shared EMPTY array is returned rather than null.
 */
package com.elnovio.studio.metadata.navigation;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.elnovio.studio.metadata.entity.EntityEditor;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.TagFilters;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiMember;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.GosuPsiReferenceExpression;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class EntityGotoDeclarationHandler implements GotoDeclarationHandler {

    /**
     * Shared zero-length result, returned whenever no target applies.
     */
    public static final PsiElement[] EMPTY = new PsiElement[0];
    /**
     * Tag names left out of the search even when their name attribute matches the property.
     */
    public static final Set<String> SKIP_TAGS = ImmutableSet.of(
            "index",
            "remove-index",
            "implementsEntity"
    );

    @Nullable
    @Override
    public PsiElement[] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset, Editor editor) {
        // The lookup is non-strict, so the source element itself counts if it is already a
        // reference expression.
        GosuPsiReferenceExpression ref = PsiTreeUtil.getNonStrictParentOfType(sourceElement, GosuPsiReferenceExpression.class);

        if (ref != null) {
            PsiElement resolvedRef = ref.resolve();

            if (resolvedRef instanceof GosuPsiMember) {
                GosuPsiMember member = (GosuPsiMember) resolvedRef;
                GosuPsiClass containingClass = member.getContainingClass();

                if (containingClass != null && isEntity(containingClass)) {
                    String entityProp = getEntityProp(member);

                    if (entityProp != null) {
                        String entityName = containingClass.getName();
                        Module module = ModuleUtil.findModuleForPsiElement(sourceElement);

                        if (module != null) {
                            // Keeps sub-tags whose tag name is not in SKIP_TAGS and whose name
                            // attribute equals the derived property. For the getter "getStatus" on
                            // entity "Claim", only Claim's tags with name="Status" are returned.
                            return AggregateReader.forEntityName(module, entityName)
                                    .subTags(Predicates.and(tag -> !SKIP_TAGS.contains(tag.getName()), TagFilters.attr("name", entityProp)))
                                    .stream()
                                    .map(EntityNavigatableElement::new)
                                    .toArray(PsiElement[]::new);
                        }
                    }
                }
            }
        }

        return EMPTY;
    }

    /**
     * Maps a member to the metadata property it exposes. A property keeps its own name, a getter
     * or setter loses three letters ("getStatus" gives "Status"), and an "is" method loses two.
     * Any other member, or a member with no name, gives null, so no navigation happens.
     */
    private String getEntityProp(GosuPsiMember psiMember) {
        String name = psiMember.getName();

        if (name == null) {
            return null;
        } else if (psiMember instanceof GosuPsiProperty) {
            return name;
        } else if (psiMember instanceof GosuPsiMethod) {
            if (name.startsWith("set") || name.startsWith("get")) {
                return name.substring(3);
            } else if (name.startsWith("is")) {
                return name.substring(2);
            }
        }

        return null;
    }

    private boolean isEntity(GosuPsiClass psiClass) {
        String fqn = psiClass.getQualifiedName();

        // "entity.Claim" qualifies, while a class with a null qualified name never does.
        return fqn != null && fqn.startsWith("entity.");
    }

    @Nullable
    @Override
    public String getActionText(DataContext context) {
        // Returning null leaves the platform's default action text in place.
        return null;
    }

    private static class EntityNavigatableElement extends NavigatableFakeElement {
        public EntityNavigatableElement(XmlTag target) {
            super(target, EntityEditor.class, target.getContainingFile().getName() + ":" + target.getAttributeValue("name") + "(" + target.getName() + ")" );
        }
    }

}
