// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module.impl;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.JpsUrlList;
import org.jetbrains.jps.model.library.JpsLibrary;
import org.jetbrains.jps.model.library.JpsLibraryCollection;
import org.jetbrains.jps.model.library.JpsLibraryType;
import org.jetbrains.jps.model.library.JpsOrderRootType;
import org.jetbrains.jps.model.library.JpsTypedLibrary;
import org.jetbrains.jps.model.library.sdk.JpsSdk;
import org.jetbrains.jps.model.library.sdk.JpsSdkType;
import org.jetbrains.jps.model.module.JpsDependenciesList;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.module.JpsModuleSourceRoot;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;
import org.jetbrains.jps.util.JpsPathUtil;

/** A module of the build's model: its content roots and source roots by url, and its JDK; no dependencies or libraries. */
public class JpsModuleImpl implements JpsModule {
  private final JpsProject myProject;
  private final String myName;
  private final List<String> myContentRoots = new ArrayList<>();
  private final List<JpsModuleSourceRoot> mySourceRoots = new ArrayList<>();
  private JpsSdk<JpsDummyElement> mySdk;

  public JpsModuleImpl(JpsProject project, String name) {
    myProject = project;
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public JpsProject getProject() {
    return myProject;
  }

  @Override
  public JpsUrlList getContentRootsList() {
    return () -> myContentRoots;
  }

  public void addContentRoot(String url) {
    myContentRoots.add(url);
  }

  @Override
  public List<JpsModuleSourceRoot> getSourceRoots() {
    return mySourceRoots;
  }

  public void addSourceRoot(String url, JpsModuleSourceRootType<?> type) {
    mySourceRoots.add(new JpsModuleSourceRoot() {
      @Override
      public String getUrl() {
        return url;
      }

      @Override
      public File getFile() {
        return JpsPathUtil.urlToFile(url);
      }

      @Override
      public Path getPath() {
        return getFile().toPath();
      }

      @Override
      public JpsModuleSourceRootType<?> getRootType() {
        return type;
      }
    });
  }

  @Override
  public JpsDependenciesList getDependenciesList() {
    // Always empty in this stub, whatever the module holds; in JPS it is the module's own
    // dependency list.
    return Collections::emptyList;
  }

  @Override
  public JpsLibraryCollection getLibraryCollection() {
    // Always empty in this stub: no library is ever listed, whatever the type asked for.
    return new JpsLibraryCollection() {
      @Override
      public List<JpsLibrary> getLibraries() {
        return Collections.emptyList();
      }

      @Override
      public <P extends JpsElement> Iterable<JpsTypedLibrary<P>> getLibraries(JpsLibraryType<P> type) {
        return Collections.emptyList();
      }
    };
  }

  @Override
  @SuppressWarnings("unchecked")
  public <P extends JpsElement> JpsSdk<P> getSdk(JpsSdkType<P> type) {
    // The type argument is ignored: any SDK type gets the one JDK set by setSdk, or null before
    // that, unlike JPS, which looks the SDK up by its type.
    return (JpsSdk<P>) mySdk;
  }

  /** Sets the module's JDK: its home, version and class roots (urls). */
  public void setSdk(String homePath, String versionString, List<String> classRoots) {
    JpsTypedLibrary<JpsSdk<JpsDummyElement>> library = new JpsTypedLibrary<JpsSdk<JpsDummyElement>>() {
      @Override
      public String getName() {
        return homePath;
      }

      @Override
      public List<String> getRootUrls(JpsOrderRootType rootType) {
        // Only class roots are kept; every other root type, sources included, gives an empty list
        // in this stub.
        return rootType == JpsOrderRootType.COMPILED ? classRoots : Collections.emptyList();
      }
    };
    mySdk = new JpsSdk<JpsDummyElement>() {
      @Override
      public String getHomePath() {
        return homePath;
      }

      @Override
      public String getVersionString() {
        return versionString;
      }

      @Override
      public JpsTypedLibrary<JpsSdk<JpsDummyElement>> getParent() {
        return library;
      }

      @Override
      public String toString() {
        return homePath;
      }
    };
  }
}
