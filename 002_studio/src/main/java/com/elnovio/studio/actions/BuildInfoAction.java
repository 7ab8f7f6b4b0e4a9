/*
 * Developer-only action that shows the key/value contents of two bundled build-info property
 * resources, plus the project's current Gosu SDK version, in a scrollable read-only dialog. The
 * static helpers load those resources and derive a Studio version string with any
 * release-candidate suffix removed.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.ui.components.JBScrollPane;

import gw.gosu.ij.sdk.GosuProjectProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;

public class BuildInfoAction extends DumbAwareAction {
  /**
   * Whole-string match. For example, "4.1.2-rc3-SNAPSHOT" captures "4.1.2", while "4.1.2-SNAPSHOT"
   * does not match and stays unchanged.
   */
  private static final Pattern RELEASE_CANDIDATE_SUFFIX = Pattern.compile("(.*)-rc.*-SNAPSHOT");
  public static final String STUDIO_BUILD_INFO = "/ij-studio-build-info";
  public static final String GOSU_BUILD_INFO = "/ij-gosu-build-info";
  private static final Logger LOG = Logger.getInstance(BuildInfoAction.class);

  public BuildInfoAction() {
    super("Studio Build Info...");
  }

  @Override
  public void actionPerformed(AnActionEvent event) {
    // Fixed size of 11 rows by 53 columns. The scroll pane handles longer content.
    JTextArea textArea = new JTextArea(11, 53);
    StringBuilder out = new StringBuilder();

    // Each resource becomes its own "=== name ===" section. A missing resource still prints its
    // heading with no entries.
    render(STUDIO_BUILD_INFO, "Studio", out);
    render(GOSU_BUILD_INFO, "Studio Gosu Plugin", out);

    out.append("Gosu Compiler SDK: " + GosuProjectProperties.getCustomProperties(event.getProject()).getCurrentGosuSDKVersion());
    out.append("\n");

    textArea.setEditable(false);
    textArea.setText(out.toString());

    JScrollPane scrollPane = new JBScrollPane(textArea);
    JOptionPane.showMessageDialog(null, scrollPane);
  }

  public void update(@NotNull AnActionEvent e) {
    // Shown only with an open project, outside customer builds, and when at least one of the two
    // resources is on the classpath.
    e.getPresentation().setVisible(e.getProject() != null && !StudioApplication.getInstance(e.getProject()).isCustomerBuild() &&
        (exists(STUDIO_BUILD_INFO) || exists(GOSU_BUILD_INFO)));
  }

  private boolean exists(String resource) {
    return getClass().getResource(resource) != null;
  }

  private void render(String resource, String name, StringBuilder out) {
    Properties properties = getProperties(resource);

    out.append("=== ").append(name).append(" ===").append("\n");
    // Properties are iterated in hash-table order, so lines may not follow the file's order.
    for (Map.Entry<Object, Object> e : properties.entrySet()) {
      out.append(e.getKey()).append(": ").append(e.getValue()).append("\n");
    }
    out.append("\n");
  }

  /**
   * Never returns null. A missing or unreadable resource logs a warning and yields an empty, or
   * partly filled, set.
   */
  public static Properties getProperties(String resource) {
    Properties props = new Properties();
    try (InputStream res = BuildInfoAction.class.getResourceAsStream(resource)) {
      if (res != null) {
        props.load(res);
      } else {
        LOG.warn("Failed to find build info file " + resource);
      }
    } catch (IOException e) {
      LOG.warn("Failed to read build info file " + resource, e);
    }

    return props;
  }

  public static String getStudioVersion() {
    Properties props = getProperties(STUDIO_BUILD_INFO);
    if (props == null) {
      return null;
    }
    // Null when the resource lacks a VERSION key. adjustVersionString passes null through.
    String version = props.getProperty("VERSION");

    // Strip a release candidate "-rc...-SNAPSHOT" suffix
    version = adjustVersionString(version);

    return version;
  }

  public static String adjustVersionString(final String version) {
    if (version == null) {
      return null;
    }
    Matcher matcher = RELEASE_CANDIDATE_SUFFIX.matcher(version);
    return matcher.matches() ? matcher.group(1) : version;
  }
}
