// Stand-in for the application platform's GX type loader (not the real platform).
package com.elnovio.commons.system.gx;

import gw.lang.reflect.IType;
import com.elnovio.commons.config.CommonsConfigResourceKeys;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.ITypeLoader;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The GX models of the configuration's class folders.
 */
public class GXTypeLoader implements IStudioLoadableTypeLoader, ITypeLoader {
  public static class Schema {
    private final GXModellerXMLModel _model;

    Schema(GXModellerXMLModel model) {
      _model = model;
    }

    public Object getContext() {
      return _model;
    }
  }

  public Set<GXModellerXMLModel> getAllGXModels() {
    final Set<GXModellerXMLModel> models = new LinkedHashSet<GXModellerXMLModel>();
    collect(CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir().resolve(), "", models);
    return models;
  }

  private void collect(File[] dirs, String pkg, Set<GXModellerXMLModel> models) {
    for (File dir : dirs) {
      File[] files = dir.listFiles();
      if (files == null) {
        continue;
      }
      for (File file : files) {
        if (file.isDirectory()) {
          collect(new File[]{file}, pkg + file.getName() + ".", models);
        } else if (file.getName().endsWith(".gx")) {
          try {
            models.add(new GXModellerXMLModel(pkg + file.getName().substring(0, file.getName().length() - 3), file.toURI().toURL()));
          } catch (IOException e) {
            // an unreadable model is left out
          }
        }
      }
    }
  }

  public Schema findSchemaForNamespace(String name) {
    for (GXModellerXMLModel model : getAllGXModels()) {
      if (model.getName().equals(name)) {
        return new Schema(model);
      }
    }
    return null;
  }

  public void refreshSchema(String name) {
  }

  public void refreshSchemas() {
  }

  public IType getType(String fullyQualifiedName) {
    return null;
  }
}
