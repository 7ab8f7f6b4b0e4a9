/*
 * Provides references from Gosu string literals that must be property keys to properties in a
 * named resource bundle. GosuI18nUtil supplies the literal's key value and, through
 * mustBePropertyKey, decides whether it is a key; the resourceBundle entry of the parameter map is
 * then evaluated as a constant with the Gosu or Java evaluator and, if that yields a value, one
 * StudioPropertyReference is built from key, element and bundle name. Every other case returns an
 * empty array.
 */
package com.elnovio.studio.l10n;

import com.intellij.lang.properties.IProperty;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import gw.gosu.ij.psi.GosuPsiExpression;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiLiteralExpression;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class StudioPropertiesReferenceProvider extends PsiReferenceProvider
{
    /**
     * Soft flag used as the starting value when building references; a literal that must be a key
     * overrides it to false.
     */
    private final boolean myDefaultSoft;

    /**
     * Same as passing false.
     */
    public StudioPropertiesReferenceProvider() {
        this(false);
    }

    public StudioPropertiesReferenceProvider(final boolean defaultSoft) {
        myDefaultSoft = defaultSoft;
    }

    /**
     * Only IProperty targets are accepted.
     */
    public boolean acceptsTarget(@NotNull PsiElement target) {
        if (target == null) {
            $$$reportNull$$$0(0);
        }
      return target instanceof IProperty;
    }

    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (element == null) {
            $$$reportNull$$$0(1);
        }
        if (context == null) {
            $$$reportNull$$$0(2);
        }
       // value stays null for any element that is not a Gosu literal, which then goes straight to
       // the empty result.
       Object value = null;
       boolean soft = myDefaultSoft;
       if (element instanceof GosuPsiLiteralExpression) {
           GosuPsiLiteralExpression literalExpression = (GosuPsiLiteralExpression)element;
           value = GosuI18nUtil.getValue(literalExpression);
           // A literal with no key value gives no references.
           if (value == null) {
               PsiReference[] references = PsiReference.EMPTY_ARRAY;
               if (references == null) {
                   $$$reportNull$$$0(3);
               }
               return references;
           }
           // The bundle expression is read back from this map after mustBePropertyKey returns; if
           // the entry is still null or of another type, no reference is made.
           Map<String, Object> annotationParams = new HashMap<String, Object>();
           annotationParams.put("resourceBundle", null);
           if (GosuI18nUtil.mustBePropertyKey(element.getProject(), literalExpression, annotationParams)) {
               // A literal that must be a key gets a hard reference, so an unknown key is reported
               // rather than ignored.
               soft = false;
               Object resourceBundleName = annotationParams.get("resourceBundle");
               // The bundle entry may be a Gosu or a Java expression; each is evaluated with its
               // own language's constant helper.
               if (resourceBundleName instanceof GosuPsiExpression) {
                   GosuPsiExpression expr = (GosuPsiExpression)resourceBundleName;
                   Object bundleValue = GosuPsiFacade.getInstance(expr.getProject())
                           .getConstantEvaluationHelper().computeConstantExpression(expr);
                   // A bundle expression that is not a constant evaluates to null and yields no
                   // reference; otherwise String.valueOf turns the constant into the bundle name.
                   if (bundleValue != null) {
                       PsiReference[] references = new PsiReference[] {
                               new StudioPropertyReference(String.valueOf(value), element, String.valueOf(bundleValue), soft)};
                       if (references == null) {
                           $$$reportNull$$$0(4);
                       }
                       return references;
                   }
               } else if (resourceBundleName instanceof PsiExpression) {
                   PsiExpression expr = (PsiExpression)resourceBundleName;
                   Object bundleValue = JavaPsiFacade.getInstance(expr.getProject()).
                           getConstantEvaluationHelper().computeConstantExpression(expr);
                   if (bundleValue != null) {
                       PsiReference[] references = new PsiReference[] {
                               new StudioPropertyReference(String.valueOf(value), element, String.valueOf(bundleValue), soft)};
                       if (references == null) {
                           $$$reportNull$$$0(5);
                       }
                       return references;
                   }
               }
           }
       }
       // Reached for non-literals, literals that need not be keys, and bundle entries that are
       // absent or not constant.
       PsiReference[] references = PsiReference.EMPTY_ARRAY;
       if (references == null) {
           $$$reportNull$$$0(6);
       }
       return references;
  }

    // Won't happen
    private static void $$$reportNull$$$0(int p0) {
        String message;
        // Indexes 3 to 6 stand for the return points of getReferencesByElement; 0 to 2 name the
        // target, element and context parameters.
        switch (p0) {
            default:
                message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                message = "@NotNull method %s.%s must not return null";
                break;
        }
        switch (p0) {
            default:
                message = String.format(message,
                    new Object[]{
                        "target",
                        "com/guidewire/studio/l10n/StudioPropertiesReferenceProvider",
                        "acceptsTarget"
                    });
                break;
            case 1:
                message = String.format(message,
                    new Object[]{"element", "com/guidewire/studio/l10n/StudioPropertiesReferenceProvider", "getReferencesByElement"});
                break;
            case 2:
                message = String.format(message,
                    new Object[]{"context", "com/guidewire/studio/l10n/StudioPropertiesReferenceProvider", "getReferencesByElement"});
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                message = String.format(message,
                    new Object[]{"com/guidewire/studio/l10n/StudioPropertiesReferenceProvider", "getReferencesByElement"});
                break;
        }
        // Return-value cases throw IllegalStateException, parameter cases
        // IllegalArgumentException.
        switch (p0) {
            default:
                throw new IllegalArgumentException(message);
            case 3:
            case 4:
            case 5:
            case 6:
                break;
        }
        throw new IllegalStateException(message);
  }
}
