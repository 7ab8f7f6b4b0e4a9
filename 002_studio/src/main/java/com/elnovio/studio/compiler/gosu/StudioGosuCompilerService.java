package com.elnovio.studio.compiler.gosu;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;
import com.elnovio.studio.compiler.settings.ErrorReportingMode;
import com.elnovio.studio.compiler.settings.jps.JpsStudioSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;

import gw.gosu.ij.compiler.jps.service.JpsGosuCompilerService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.model.JpsProject;

public class StudioGosuCompilerService implements JpsGosuCompilerService {
  private Map<String, FileCache> index = new HashMap<>();
  private static final Logger LOG = Logger.getInstance(StudioGosuCompilerService.class);

  public String getName() {
    return "Studio";
  }

  public List<String> getGosuClasspath(JpsProject project) {
    JpsGosuClasspath classpath = (JpsGosuClasspath) project.getContainer().getChild(JpsGosuClasspath.ROLE);
    return classpath != null ? classpath.getClassPath() : null;
  }

  public String getErrorMessage() {
    return StudioBundle.message("gosu.compiler.not.found");
  }

  public List<CompilerMessage> convertMessage(CompilerMessage message, CompileContext context, ModuleBuildTarget target) {
    String path = message.getSourcePath();
    CompilerMessage converted = null;
    if (path != null) {
      FileCache fileCache = getFileCache(path);
      Integer targetLine = (int) message.getLine();
      targetLine = fileCache.floorKey(targetLine);
      if (targetLine != null) {
        LineInfo lineInfo = fileCache.get(targetLine);
        File sourceFilePath = findFile(context, target, fileCache);
        if (sourceFilePath != null) {
          converted = new CompilerMessage(message.getCompilerName(), message.getKind(), message.getMessageText(), FileUtil.toSystemIndependentName(sourceFilePath.getAbsolutePath()), 0,0,0, (long) lineInfo.lineNum, (long) lineInfo.colNum);
        }
      }
    }

    List<CompilerMessage> messages = new ArrayList<>();
    switch (getErrorReportingMode(context)) {
      case SOURCE_THEN_GENERATED:
        if (converted != null) {
          messages.add(converted);
        }
        messages.add(message);
        break;
      case GENERATED_THEN_SOURCE:
        messages.add(message);
        if (converted != null) {
          messages.add(converted);
        }
        break;
      case SOURCE_ONLY:
        if (converted != null) {
          messages.add(converted);
        } else {
          messages.add(message);
        }
        break;
      case GENERATED_ONLY:
        messages.add(message);
        break;
    }
    return messages;
  }

  public String getModuleOutput(ModuleBuildTarget target) {
    if (StudioBuilder.isCustomerBuild()) {
      Path path = JpsUtil.getPluginsGosuOutput(target.getModule());
      return path.toAbsolutePath().toString();
    } else {
      return null;
    }
  }

  @NotNull
  private ErrorReportingMode getErrorReportingMode(CompileContext context) {
    ErrorReportingMode reportingMode = JpsStudioSettings.getSettings(context.getProjectDescriptor().getProject()).getErrorReporingMode();
    if (reportingMode == null) {
      reportingMode = ErrorReportingMode.SOURCE_THEN_GENERATED;
    }
    ErrorReportingMode mode = reportingMode;
    if (mode == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "com/elnovio/studio/compiler/gosu/StudioGosuCompilerService", "getErrorReportingMode"));
    }
    return mode;
  }

  private File findFile(CompileContext context, ModuleBuildTarget target, FileCache fileCache) {
    String sourceFilePath = fileCache.sourceFilePath;

    for (JavaSourceRootDescriptor root : context.getProjectDescriptor().getBuildRootIndex().getTargetRoots(target, context)) {
      File rootFile = root.getRootFile().getParentFile();
      File file = new File(rootFile, sourceFilePath);
      if (file.exists()) {
        return file;
      }
    }
    return null;
  }

  private FileCache getFileCache(String path) {
    FileCache cache = index.get(path);
    if (cache == null) {
      try (LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(path))) {
        cache = new FileCache();
        String text;
        while ((text = lineNumberReader.readLine()) != null) {
          text = text.trim();
          if (text.startsWith("//")) {
            java.util.regex.Pattern pattern = Pattern.compile("//.+at\\s([^:]+):\\s+line\\s+(\\d+),\\s+column\\s+(\\d+)");
            Matcher matcher = pattern.matcher(text);
            if (matcher.matches()) {
              if (cache.sourceFilePath == null) {
                cache.sourceFilePath = matcher.group(1);
                LOG.warn("@javax.annotation.Generated() missing from source file " + path);
              } else if (!cache.sourceFilePath.endsWith(matcher.group(1))) {
                LOG.warn(path + ": File in message (" + matcher.group(1) + ") does not match path in @Generated(\"" + cache.sourceFilePath + "\",...) annotation?");
              }
              String line = matcher.group(2);
              String col = matcher.group(3);
              int lineNum =  Integer.parseInt(line);
              int colNum =  Integer.parseInt(col);
              cache.put(lineNumberReader.getLineNumber(), new LineInfo(lineNum, colNum, text));
            }
          } else if (text.startsWith("@")) {
            java.util.regex.Pattern pattern = Pattern.compile("@\\s*javax\\s*\\.\\s*annotation\\s*\\.(?:\\s*processing\\s*\\.)?\\s*Generated\\s*\\(\\s*\"(.*?)\".*");
            Matcher matcher = pattern.matcher(text);
            if (matcher.matches()) {
              if (cache.sourceFilePath == null) {
                cache.sourceFilePath = matcher.group(1);
              } else {
                assert cache.sourceFilePath.equals(matcher.group(1)) : path + ": More than one @Generated() file referenced in source file";
              }
            }
          }
        }

        index.put(path, cache);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    if (cache.sourceFilePath == null) {
      LOG.warn("file cache for file " + path + " does not have sourceFilePath set.");
    }
    return cache;
  }

  private class LineInfo {
    private final int lineNum;
    private final int colNum;
    private final String text;

    public LineInfo(int lineNum, int colNum, String text) {
      this.lineNum = lineNum;
      this.colNum = colNum;
      this.text = text;
    }
  }
  private class FileCache extends TreeMap<Integer, LineInfo> {
    public String sourceFilePath;
  }
}
