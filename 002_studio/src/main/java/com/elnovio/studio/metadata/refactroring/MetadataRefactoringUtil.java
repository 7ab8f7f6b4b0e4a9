/*
 * Keeps the name recorded inside a metadata XML file in step with the file's own name, by choosing
 * the root attribute that holds it and overwriting that attribute's value.
 */
package com.elnovio.studio.metadata.refactroring;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class MetadataRefactoringUtil {
     /**
      * Takes the file name up to its first dot, so "Contact.xml" gives "Contact" and "Contact.a.b"
      * also gives "Contact".
      */
     public static String getResourceName(PsiFile psiFile){
         String name= psiFile.getVirtualFile().getName();
         return name.substring(0,name.indexOf('.'));
     }

    /**
     * The root tag's name decides which attribute holds the name: "entity" for the entity-like
     * roots, "entityName" for the extension roots, and "name" for delegate and typelist roots. A
     * missing root tag, or any other root name, leaves the file unchanged.
     */
    public static void changeResourceName(XmlFile xmlFile, String entityName) {
        XmlTag rootTag = xmlFile.getRootTag();
        if (rootTag==null){
            return;
        }
        switch (rootTag.getName()){
            case "entity":
            case "subtype":
            case "viewEntity":
            case "nonPersistentEntity":
                renameAttribute("entity", entityName, rootTag);
                break;
            case "extension":
            case "internalExtension":
            case "viewEntityExtension":
                renameAttribute("entityName", entityName, rootTag);
                break;
            case "delegate":
            case "typelist":
            case "typelistextension":
            case "internaltypelistextension":
                renameAttribute("name", entityName, rootTag);
                break;
            default:
                break;
        }
    }

    /**
     * When the attribute is absent nothing happens, and no new attribute is added.
     */
    private static void renameAttribute(String attributeName, String entityName, XmlTag rootTag) {
        XmlAttribute subtypeAttribute = rootTag.getAttribute(attributeName);
        if(subtypeAttribute!=null){
            subtypeAttribute.setValue(entityName);
        }
    }
}
