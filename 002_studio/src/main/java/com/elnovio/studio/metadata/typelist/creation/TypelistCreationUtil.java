/*
 * Writes new typelist and typelist-extension XML files inside `WriteCommandAction`s, so each file
 * is created and filled within a single write command. `create` writes "<name>.tti" with a
 * typelist root element. The `createExtension` overloads write an internaltypelistextension or
 * typelistextension element whose desc is copied from the existing typelist's aggregated
 * definition.
 */
package com.elnovio.studio.metadata.typelist.creation;

import com.google.common.base.Charsets;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public class TypelistCreationUtil {

  public static VirtualFile create(final Module module, final String typelistName, final String description, final VirtualFile parent) throws IOException {
    return WriteCommandAction.runWriteCommandAction(module.getProject(), new Computable<VirtualFile>() {
      public VirtualFile compute() {
        // The description is XML-escaped and null becomes empty, while the name is inserted
        // exactly as given.
        String content = "<?xml version=\"1.0\"?>\n" +
                "<typelist xmlns=\"http://elnovio.com/typelists\" name=\"" + typelistName + "\" desc=\"" +
                (description == null ? "" : StringUtil.escapeXmlEntities(description)) + "\">\n" +
                "</typelist>";
        // For example, "Foo" produces "Foo.tti" in the given parent folder.
        String fileName = typelistName + '.' + "tti";
        try {
          VirtualFile file = parent.createChildData(TypelistCreationUtil.class, fileName);
          file.setBinaryContent(content.getBytes(Charsets.UTF_8));
          return file;
        } catch (IOException e) {
          // `Computable.compute` cannot throw checked exceptions, so the `IOException` is wrapped
          // in a `RuntimeException`.
          throw new RuntimeException(e);
        }
      }
    });
  }


  public static VirtualFile createExtension(Module module, String typelistName, boolean internalExtension, VirtualFile parent) throws IOException {
    // Builds the default file name from the kind, so "Foo" gives "Foo.tix" when internal and
    // "Foo.ttx" otherwise.
    String extension = internalExtension ? "tix" : "ttx";
    return createExtension(module, typelistName, typelistName + '.' + extension, parent, internalExtension);
  }

  public static VirtualFile createExtension(final Module module, final String typelistName, final String fileName, final VirtualFile parent, final boolean internalExtension) throws IOException {
    Project project = module.getProject();
    return WriteCommandAction.runWriteCommandAction(project, new Computable<VirtualFile>() {
      public VirtualFile compute() {
        String tag = internalExtension ? "internaltypelistextension" : "typelistextension";
        // The desc attribute is read from the aggregated definition of the typelist being
        // extended, and a missing value becomes an empty string.
        String desc = AggregateReader.forTypelistName(module, typelistName).get("desc");
        if (desc == null) {
          desc = "";
        }
        // Double quotes in desc become &quot; so they cannot end the attribute value early.
        String content = "<?xml version=\"1.0\"?>\n<" + tag + " xmlns=\"http://elnovio.com/typelists\" name=\"" + typelistName + "\" desc=\"" +
                desc.replace("\"", "&quot;") + "\">\n" +
                "</" + tag + ">";
        try {
          VirtualFile file = parent.createChildData(TypelistCreationUtil.class, fileName);
          file.setBinaryContent(content.getBytes(Charsets.UTF_8));
          return file;
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    });
  }
}
