/*
 * Wraps the Maven resolver so callers can read POM models, fetch single artifacts, read artifact
 * descriptors and resolve compile and runtime dependency trees. A helper is built around a local
 * repository path. That path is given directly or taken from the effective Maven settings, falling
 * back to .m2/repository under the user home. The constructor wires file and HTTP transports into
 * a repository system, fixes two remote repositories and opens one session. Every resolve method
 * reuses that system, session and repository list, while readModel and getEffectiveSettings are
 * static and need no instance.
 */
package com.elnovio.studio.codegen.lookup;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.model.building.DefaultModelBuilderFactory;
import org.apache.maven.model.building.DefaultModelBuildingRequest;
import org.apache.maven.model.building.ModelBuildingException;
import org.apache.maven.model.building.ModelBuildingRequest;
import org.apache.maven.model.building.ModelBuildingResult;
import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.apache.maven.settings.Settings;
import org.apache.maven.settings.building.DefaultSettingsBuilder;
import org.apache.maven.settings.building.DefaultSettingsBuilderFactory;
import org.apache.maven.settings.building.DefaultSettingsBuildingRequest;
import org.apache.maven.settings.building.SettingsBuildingException;
import org.apache.maven.settings.building.SettingsBuildingResult;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.connector.basic.BasicRepositoryConnectorFactory;
import org.eclipse.aether.graph.DefaultDependencyNode;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.DependencyFilter;
import org.eclipse.aether.impl.DefaultServiceLocator;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.repository.RepositoryPolicy;
import org.eclipse.aether.resolution.ArtifactDescriptorException;
import org.eclipse.aether.resolution.ArtifactDescriptorRequest;
import org.eclipse.aether.resolution.ArtifactDescriptorResult;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.eclipse.aether.spi.connector.RepositoryConnectorFactory;
import org.eclipse.aether.spi.connector.transport.TransporterFactory;
import org.eclipse.aether.transport.file.FileTransporterFactory;
import org.eclipse.aether.transport.http.HttpTransporterFactory;
import org.eclipse.aether.util.filter.DependencyFilterUtils;

public class AetherHelper {
  private final RepositorySystem system;
  private final DefaultRepositorySystemSession session;
  /**
   * The two repositories searched by every resolve call, built from literals at construction
   * rather than from settings mirrors or profiles.
   */
  private final List<RemoteRepository> remoteRepositories;

  public static AetherHelper createWithDefaultLocalRepository() {
    return createWithDefaultLocalRepository(null, null);
  }
  /**
   * Settings serve only to find the local repository path. A SettingsBuildingException is
   * swallowed, so a missing or broken settings file still yields a working helper.
   */
  public static AetherHelper createWithDefaultLocalRepository(File settings, File globalSettings) {
    String localRepository = null;
    try {
      Settings effectiveSettings = getEffectiveSettings(settings, globalSettings);
      localRepository = effectiveSettings.getLocalRepository();
    }
    catch (SettingsBuildingException e) {
      // ignore missing or malformed settings
    }
    // Reached when settings failed to build and when they name no local repository. With user.home
    // set to /home/dev the path becomes /home/dev/.m2/repository/.
    if (localRepository == null) {
      localRepository = System.getProperty("user.home") + "/.m2/repository/";
    }
    return new AetherHelper(localRepository);
  }

  public AetherHelper(String localRepository) {
    DefaultServiceLocator locator = MavenRepositorySystemUtils.newServiceLocator();
    // Registering file and HTTP transporters plus the basic connector lets the system reach both
    // local file repositories and remote http or https ones.
    locator.addService(TransporterFactory.class, FileTransporterFactory.class);
    locator.addService(TransporterFactory.class, HttpTransporterFactory.class);
    locator.addService(RepositoryConnectorFactory.class, BasicRepositoryConnectorFactory.class);
    system = locator.getService(RepositorySystem.class);

    // Both repositories enable snapshots with update policy always and checksum policy warn.
    // Snapshot metadata is therefore rechecked on each resolve, and a checksum mismatch is only
    // logged.
    remoteRepositories = Arrays.asList(
      new RemoteRepository.Builder("central", "default", "https://nexus.artifacts.example/content/groups/releases-group/")
              .setSnapshotPolicy(new RepositoryPolicy(true, "always", "warn")).build(),
            new RemoteRepository.Builder("gw.snapshots", "default", "https://nexus.artifacts.example/content/groups/snapshots-group/")
                    .setSnapshotPolicy(new RepositoryPolicy(true, "always", "warn")).build()
    );
    // This must follow the assignment of system, because newLocalRepositorySystemSession calls
    // system.newLocalRepositoryManager.
    session = newLocalRepositorySystemSession(localRepository);
  }

  /**
   * Builds merged user and global settings. A null or missing user file falls back to
   * ~/.m2/settings.xml, and a null or missing global file falls back to M2_HOME/conf/settings.xml
   * when that variable is set. Any file that still does not exist is left off the request.
   */
  public static Settings getEffectiveSettings(File settings, File globalSettings)
      throws SettingsBuildingException
  {
    DefaultSettingsBuilderFactory settingsBuilderFactory = new DefaultSettingsBuilderFactory();

    DefaultSettingsBuilder settingsBuilder = settingsBuilderFactory.newInstance();
    DefaultSettingsBuildingRequest req = new DefaultSettingsBuildingRequest();
    if (settings == null || !settings.exists()) {
      settings = new File(System.getProperty("user.home") + "/.m2/settings.xml");
    }
    if (settings.exists()) {
      req.setUserSettingsFile(settings);
    }
    if (globalSettings == null || !globalSettings.exists()) {
      String m2home = System.getenv("M2_HOME");
      if (m2home != null) {
        globalSettings = new File(m2home + "/conf/settings.xml");
      }
    }
    if (globalSettings != null && globalSettings.exists()) {
      req.setGlobalSettingsFile(globalSettings);
    }

    SettingsBuildingResult result = settingsBuilder.build(req);

    return result.getEffectiveSettings();
  }

  private DefaultRepositorySystemSession newLocalRepositorySystemSession(String repoPath) {
    DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();

    LocalRepository localRepo = new LocalRepository(repoPath);
    session.setLocalRepositoryManager(system.newLocalRepositoryManager(session, localRepo));

    // Keeping the session online lets it download from the remote repositories whenever an
    // artifact is absent from the local repository.
    session.setOffline(false);

    return session;
  }

  public static ModelBuildingResult readModel(File pomFile) throws ModelBuildingException {
    ModelBuildingRequest req = new DefaultModelBuildingRequest();
    // Builds the model of one POM file with minimal validation, plugin processing off and
    // single-phase building, so only the effective model is computed.
    req.setValidationLevel(ModelBuildingRequest.VALIDATION_LEVEL_MINIMAL);
    req.setProcessPlugins(false);
    req.setTwoPhaseBuilding(false);
    req.setPomFile(pomFile);

    return new DefaultModelBuilderFactory()
            .newInstance()
            .build(req);
  }

  public List<ArtifactResult> resolveDependencies(Artifact artifact) throws DependencyResolutionException {
    // Keeps nodes on the compile or runtime classpath, which excludes test-scoped dependencies
    // from the results.
    DependencyFilter classpathFilter = DependencyFilterUtils.classpathFilter("compile", "runtime");

    CollectRequest collectRequest = new CollectRequest();
    // The artifact itself is the compile-scoped root, so it is resolved alongside its transitive
    // dependencies.
    collectRequest.setRoot(new Dependency(artifact, "compile"));
    collectRequest.setRepositories(remoteRepositories);

    DependencyRequest dependencyRequest = new DependencyRequest(collectRequest, classpathFilter);


    List<ArtifactResult> artifactResults =
            system.resolveDependencies(session, dependencyRequest)
                    .getArtifactResults();

    return artifactResults;
  }

  public ArtifactResult resolve(Artifact artifact) throws ArtifactResolutionException {
    // The hand-built node with a null scope exists only to carry the remote repository list into
    // the ArtifactRequest.
    Dependency dependency = new Dependency(artifact, null);
    DefaultDependencyNode root = new DefaultDependencyNode(dependency);
    root.setRepositories(remoteRepositories);
    ArtifactRequest artifactRequest = new ArtifactRequest(root);

    ArtifactResult result = system.resolveArtifact(session, artifactRequest);

    // Every successful resolution is also printed to standard output.
    System.out.println("Resolved to: " + result);
    return result;
  }

  public ArtifactDescriptorResult resolveDescriptor(Artifact art) throws ArtifactDescriptorException {
    // Reads the artifact's POM descriptor against the fixed remote repositories with a null
    // request context, without resolving any dependency files.
    ArtifactDescriptorRequest req = new ArtifactDescriptorRequest(art, remoteRepositories, null);
    ArtifactDescriptorResult result = system.readArtifactDescriptor(session, req);

    return result;
  }
}
