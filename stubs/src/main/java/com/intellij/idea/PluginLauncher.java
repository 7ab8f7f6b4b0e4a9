// Stand-in for the IDE platform's start-up of the plug-ins and the project (not the real platform).
package com.intellij.idea;

import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.XmlHighlightVisitor;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.ide.ApplicationLoadListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ApplicationStarter;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.components.impl.ComponentHolder;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.ClassExtensionPoint;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.xmlb.annotations.Attribute;
import org.w3c.dom.Element;
import org.zalando.intellij.swagger.completion.contributor.SwaggerCompletionContributor;
import org.w3c.dom.Node;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every META-INF/plugin.xml on the class path, registers what it declares (extension points,
 * extensions, services, actions), creates the application components, opens the project folder given
 * as first argument with its project components, and opens the file given as second argument in the
 * editor registered for it. When the first argument is the command of a registered application
 * starter, runs that starter instead with all the arguments: premain first, then main on the event
 * thread, where it may open projects and run read and write actions.
 */
class PluginLauncher {
  private final List<Element> myDescriptors = new ArrayList<>();
  private final List<BaseComponent> myAppComponents = new ArrayList<>();
  private final Map<String, Class<?>> myBeanClasses = new HashMap<>();
  private final Map<Class<?>, String> myProjectExtensions = new java.util.LinkedHashMap<>();
  /** The project extensions made for each project, with their point; those of a closed project leave when the next one opens. */
  private final Map<Project, Map<Object, String>> myProjectExtensionInstances = new HashMap<>();

  static void launch(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("Usage: com.intellij.idea.Main <project folder> [file to open]");
      System.err.println("   or: com.intellij.idea.Main <command of a registered application starter> [its arguments]");
      System.exit(2);
    }
    PluginLauncher launcher = new PluginLauncher();
    launcher.loadDescriptors();
    launcher.registerDeclarations();
    ProjectManagerEx.getInstanceEx().setProjectInitializer(launcher::initProject);
    ApplicationStarter starter = findStarter(args[0]);
    if (starter != null) {
      starter.premain(args);
      launcher.startApplication();
      SwingUtilities.invokeAndWait(() -> starter.main(args));
      return;
    }
    launcher.startApplication();
    Project project = ProjectManager.getInstance().loadAndOpenProject(new File(args[0]).getAbsolutePath());
    if (args.length > 1) launcher.openFile(project, new File(args[1]));
  }

  /** The registered application starter whose command name is the one given, or null. */
  private static ApplicationStarter findStarter(String command) {
    for (Object starter : Extensions.getRootArea().getExtensionPoint("com.intellij.appStarter").getExtensions()) {
      if (command.equals(((ApplicationStarter) starter).getCommandName())) return (ApplicationStarter) starter;
    }
    return null;
  }

  /** Reads the plug-in descriptors on the class path; a plug-in id found twice is loaded once. */
  private void loadDescriptors() throws Exception {
    ClassLoader loader = PluginLauncher.class.getClassLoader();
    java.util.Set<String> ids = new java.util.HashSet<>();
    for (URL url : Collections.list(loader.getResources("META-INF/plugin.xml"))) {
      try (InputStream in = url.openStream()) {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        if (!ids.add(text(root, "id") != null ? text(root, "id") : text(root, "name"))) continue;
        myDescriptors.add(root);
        PluginManager.registerPlugin(descriptor(root, loader));
      }
    }
  }

  private static IdeaPluginDescriptor descriptor(Element root, ClassLoader loader) {
    String id = text(root, "id") != null ? text(root, "id") : text(root, "name");
    return new IdeaPluginDescriptor() {
      public PluginId getPluginId() {
        return PluginId.getId(id);
      }

      public String getName() {
        return text(root, "name");
      }

      public String getVersion() {
        return text(root, "version");
      }

      public ClassLoader getPluginClassLoader() {
        return loader;
      }

      public boolean isEnabled() {
        return true;
      }
    };
  }

  private void registerDeclarations() {
    ExtensionsAreaImpl area = (ExtensionsAreaImpl) Extensions.getRootArea();
    // the platform's extensions by language: each a bean of its language and its class
    for (String name : new String[]{"com.intellij.annotator", "com.intellij.completion.contributor", "com.intellij.lang.foldingBuilder",
                                    "com.intellij.codeInsight.lineMarkerProvider", "com.intellij.localInspection"}) {
      area.registerExtensionPoint(name, LanguageExtensionPoint.class);
      myBeanClasses.put(name, LanguageExtensionPoint.class);
    }
    // and by the class of element: a bean of that class and its own
    area.registerExtensionPoint("com.intellij.lang.elementManipulator", ClassExtensionPoint.class);
    myBeanClasses.put("com.intellij.lang.elementManipulator", ClassExtensionPoint.class);
    // the OpenAPI plug-in's completion of API descriptions, in YAML and JSON
    for (String language : new String[]{"yaml", "JSON"}) {
      LanguageExtensionPoint<Object> bean = new LanguageExtensionPoint<>();
      bean.language = language;
      bean.implementationClass = SwaggerCompletionContributor.class.getName();
      area.getExtensionPoint("com.intellij.completion.contributor").registerExtension(bean);
    }
    for (Element root : myDescriptors) {
      String pluginId = text(root, "id") != null ? text(root, "id") : text(root, "name");
      for (Element ep : children(root, "extensionPoints", "extensionPoint")) {
        // The extension point's area attribute is ignored, so every point lands in the root area,
        // whereas the platform puts points declared for projects into each project's own extension
        // area.
        String name = ep.hasAttribute("qualifiedName") ? ep.getAttribute("qualifiedName") : pluginId + "." + ep.getAttribute("name");
        String type = ep.hasAttribute("interface") ? ep.getAttribute("interface") : ep.getAttribute("beanClass");
        Class<?> c = type.isEmpty() ? null : load(type);
        if (c != null) area.registerExtensionPoint(name, c);
        if (c != null && ep.hasAttribute("beanClass")) myBeanClasses.put(name, c);
      }
    }
    for (Element root : myDescriptors) {
      for (Element extensions : children(root, null, "extensions")) {
        String ns = extensions.hasAttribute("defaultExtensionNs") ? extensions.getAttribute("defaultExtensionNs") : extensions.getAttribute("xmlns");
        for (Element ext : elements(extensions)) registerExtension(ns, ext);
      }
      for (Element actions : children(root, null, "actions")) {
        for (Element a : elements(actions)) registerAction(a, null);
      }
    }
  }

  private void registerExtension(String ns, Element ext) {
    String tag = ext.getTagName();
    if (tag.equals("applicationService") || tag.equals("projectService")) {
      String iface = ext.getAttribute("serviceInterface");
      String impl = ext.getAttribute("serviceImplementation");
      Class<?> implClass = load(impl);
      if (implClass != null) ComponentHolder.registerServiceImplementation(iface.isEmpty() ? implClass : load(iface), implClass);
      return;
    }
    String name = (ns.isEmpty() ? "com.intellij" : ns) + "." + tag;
    if (tag.equals("localInspection") || tag.equals("globalInspection")) {
      InspectionProfileImpl.registerTool(ext.getAttribute("shortName"), "true".equals(ext.getAttribute("enabledByDefault")));
    }
    if (myBeanClasses.containsKey(name)) {
      Object bean = create(myBeanClasses.get(name), null);
      if (bean != null) {
        fillBean(bean, ext);
        // The order and id attributes of the tag are not read, so extensions keep the order of the
        // descriptors, unlike the platform, which honours order such as first or before.
        Extensions.getRootArea().getExtensionPoint(name).registerExtension(bean);
      }
      return;
    }
    String impl = ext.hasAttribute("implementation") ? ext.getAttribute("implementation")
        : ext.hasAttribute("implementationClass") ? ext.getAttribute("implementationClass") : ext.getAttribute("instance");
    // an intention action names its class in a className child
    if (impl.isEmpty() && text(ext, "className") != null) impl = text(ext, "className");
    if (impl.isEmpty()) return;
    Class<?> c = load(impl);
    // Extensions whose constructors all take the project are made again for each opened project
    // and registered in the root area, where the platform would place them in that project's
    // extension area.
    if (c != null && needsProject(c)) {
      myProjectExtensions.put(c, name);
      return;
    }
    Object instance = create(c, null);
    if (instance == null) return;
    Extensions.getRootArea().getExtensionPoint(name).registerExtension(instance);
  }

  /** True when every constructor of the class takes the project: such extensions are made when the project opens. */
  private static boolean needsProject(Class<?> c) {
    for (Constructor<?> ctor : c.getDeclaredConstructors()) {
      if (!java.util.Arrays.asList(ctor.getParameterTypes()).contains(Project.class)) return false;
    }
    return c.getDeclaredConstructors().length > 0;
  }

  /** Sets the bean's String fields marked @Attribute from the attributes of the extension tag. */
  private static void fillBean(Object bean, Element ext) {
    for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        Attribute a = f.getAnnotation(Attribute.class);
        // Only String fields are filled, unlike the platform's XML binding, which also converts
        // other field types and nested tags.
        if (a == null || f.getType() != String.class) continue;
        String attr = a.value().isEmpty() ? f.getName() : a.value();
        if (!ext.hasAttribute(attr)) continue;
        try {
          f.setAccessible(true);
          f.set(bean, ext.getAttribute(attr));
        }
        catch (ReflectiveOperationException | RuntimeException e) {
          System.err.println("Cannot set " + attr + " of " + c.getName() + ": " + e);
        }
      }
    }
  }

  private void registerAction(Element e, DefaultActionGroup parent) {
    ActionManager manager = ActionManager.getInstance();
    AnAction action = null;
    switch (e.getTagName()) {
      case "action": {
        action = (AnAction) create(load(e.getAttribute("class")), null);
        break;
      }
      case "group": {
        action = (AnAction) (e.hasAttribute("class") ? create(load(e.getAttribute("class")), null) : new DefaultActionGroup(e.getAttribute("text"), "true".equals(e.getAttribute("popup"))));
        if (action instanceof DefaultActionGroup) {
          for (Element child : elements(e)) registerAction(child, (DefaultActionGroup) action);
        }
        break;
      }
      case "separator":
        if (parent != null) parent.addSeparator();
        return;
      case "reference": {
        AnAction ref = manager.getAction(e.hasAttribute("ref") ? e.getAttribute("ref") : e.getAttribute("id"));
        if (parent != null && ref != null) parent.add(ref);
        return;
      }
      case "add-to-group":
        return;
      default:
        return;
    }
    if (action == null) return;
    // Only text, description and id are read from the tag; icons and keyboard-shortcut children
    // declared for an action are ignored, unlike the platform.
    if (e.hasAttribute("text") && !(action instanceof Separator)) action.getTemplatePresentation().setText(e.getAttribute("text"));
    if (e.hasAttribute("description")) action.getTemplatePresentation().setDescription(e.getAttribute("description"));
    if (e.hasAttribute("id")) manager.registerAction(e.getAttribute("id"), action);
    if (parent != null) parent.add(action);
    for (Element add : direct(e, "add-to-group")) {
      AnAction group = manager.getAction(add.getAttribute("group-id"));
      if (group instanceof DefaultActionGroup) {
        Anchor anchor = add.hasAttribute("anchor") ? Anchor.valueOf(add.getAttribute("anchor").toUpperCase()) : Anchor.LAST;
        ((DefaultActionGroup) group).add(action, new Constraints(anchor, add.getAttribute("relative-to-action")));
      }
    }
  }

  private void startApplication() {
    FileTypeConsumer consumer = new FileTypeConsumer() {
      public void consume(FileType fileType) {
        FileTypeManager.getInstance().registerFileType(fileType, fileType.getDefaultExtension());
      }

      public void consume(FileType fileType, String extensions) {
        FileTypeManager.getInstance().registerFileType(fileType, extensions);
      }
    };
    for (FileTypeFactory factory : FileTypeFactory.FILE_TYPE_FACTORY_EP.getExtensions()) factory.createFileTypes(consumer);
    // the platform's own extensions: its text editor and the highlight visitor of XML files
    Extensions.getRootArea().getExtensionPoint(FileEditorProvider.EP_FILE_EDITOR_PROVIDER).registerExtension(TextEditorProvider.getInstance());
    Extensions.getRootArea().getExtensionPoint(HighlightVisitor.EP_HIGHLIGHT_VISITOR).registerExtension(new XmlHighlightVisitor());
    new File(PathManager.getTempPath()).mkdirs();
    for (Object listener : Extensions.getRootArea().getExtensionPoint("com.intellij.ApplicationLoadListener").getExtensions()) {
      ((ApplicationLoadListener) listener).beforeApplicationLoaded(ApplicationManager.getApplication(), PathManager.getConfigPath());
    }
    ComponentHolder app = (ComponentHolder) ApplicationManager.getApplication();
    for (Element root : myDescriptors) {
      for (Element c : children(root, "application-components", "component")) {
        Object component = create(load(text(c, "implementation-class")), null);
        if (component == null) continue;
        String iface = text(c, "interface-class");
        app.registerComponent(iface != null ? load(iface) : component.getClass(), component);
        if (component instanceof ApplicationComponent || component instanceof BaseComponent) myAppComponents.add((BaseComponent) component);
      }
    }
    for (BaseComponent c : myAppComponents) start(c, () -> c.initComponent());
  }

  /** Creates the project components and project extensions of a project being opened, and starts them. */
  private void initProject(Project project) {
    ComponentHolder holder = (ComponentHolder) project;
    List<BaseComponent> components = new ArrayList<>();
    for (Element root : myDescriptors) {
      for (Element c : children(root, "project-components", "component")) {
        Object component = create(load(text(c, "implementation-class")), project);
        if (component == null) continue;
        String iface = text(c, "interface-class");
        holder.registerComponent(iface != null ? load(iface) : component.getClass(), component);
        if (component instanceof BaseComponent) components.add((BaseComponent) component);
      }
    }
    for (java.util.Iterator<Map.Entry<Project, Map<Object, String>>> it = myProjectExtensionInstances.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<Project, Map<Object, String>> closed = it.next();
      if (!closed.getKey().isDisposed()) continue;
      for (Map.Entry<Object, String> e : closed.getValue().entrySet()) Extensions.getRootArea().getExtensionPoint(e.getValue()).unregisterExtension(e.getKey());
      it.remove();
    }
    Map<Object, String> instances = new java.util.LinkedHashMap<>();
    for (Map.Entry<Class<?>, String> e : myProjectExtensions.entrySet()) {
      Object instance = create(e.getKey(), project);
      if (instance == null) continue;
      Extensions.getRootArea().getExtensionPoint(e.getValue()).registerExtension(instance);
      instances.put(instance, e.getValue());
    }
    myProjectExtensionInstances.put(project, instances);
    for (BaseComponent c : components) start(c, () -> c.initComponent());
    for (BaseComponent c : components) if (c instanceof ProjectComponent) start(c, () -> ((ProjectComponent) c).projectOpened());
    registerToolWindows(project);
    StartupManager.getInstance(project).runPostStartupActivities();
  }

  /** Registers the declared tool windows of the project and lets their factories fill them. */
  private void registerToolWindows(Project project) {
    for (Element root : myDescriptors) {
      for (Element extensions : children(root, null, "extensions")) {
        for (Element tw : direct(extensions, "toolWindow")) {
          Object factory = create(load(tw.getAttribute("factoryClass")), project);
          if (!(factory instanceof ToolWindowFactory) || !((ToolWindowFactory) factory).shouldBeAvailable(project)) continue;
          String anchor = tw.getAttribute("anchor");
          ToolWindow window = ToolWindowManager.getInstance(project).registerToolWindow(tw.getAttribute("id"), false,
              anchor.equals("left") ? ToolWindowAnchor.LEFT : anchor.equals("right") ? ToolWindowAnchor.RIGHT
              : anchor.equals("top") ? ToolWindowAnchor.TOP : ToolWindowAnchor.BOTTOM, project, false);
          ((ToolWindowFactory) factory).createToolWindowContent(project, window);
        }
      }
    }
  }

  /** Runs one start step of a component; a failure is reported and the start goes on with the others. */
  private static void start(Object component, Runnable step) {
    try {
      step.run();
    }
    catch (RuntimeException | LinkageError e) {
      System.err.println("Component " + component.getClass().getName() + " failed to start:");
      e.printStackTrace();
    }
  }

  private void openFile(Project project, File file) throws Exception {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(file);
    if (vf == null) {
      Main.showMessage("Cannot open file", "No such file: " + file, true);
      return;
    }
    ApplicationManager.getApplication().invokeAndWait(() -> FileEditorManager.getInstance(project).openFile(vf, true));
  }

  /** Creates an instance from the constructor with the fewest parameters, passing the project, the application or a registered component by type. */
  private static Object create(Class<?> c, Project project) {
    if (c == null) return null;
    try {
      Constructor<?>[] ctors = c.getDeclaredConstructors();
      java.util.Arrays.sort(ctors, java.util.Comparator.comparingInt(Constructor::getParameterCount));
      for (Constructor<?> ctor : ctors) {
        Class<?>[] types = ctor.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
          if (project != null && types[i].isInstance(project)) values[i] = project;
          else if (types[i].isInstance(ApplicationManager.getApplication())) values[i] = ApplicationManager.getApplication();
          else if (project != null) values[i] = project.getComponent(types[i]);
        }
        ctor.setAccessible(true);
        return ctor.newInstance(values);
      }
    }
    catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
      System.err.println("Cannot create " + c.getName() + ": " + e);
      if (e instanceof java.lang.reflect.InvocationTargetException) e.getCause().printStackTrace();
    }
    return null;
  }

  private static Class<?> load(String name) {
    if (name == null || name.isEmpty()) return null;
    try {
      return Class.forName(name.trim(), false, PluginLauncher.class.getClassLoader());
    }
    catch (ClassNotFoundException | LinkageError e) {
      System.err.println("Cannot load " + name + ": " + e);
      return null;
    }
  }

  private static String text(Element parent, String tag) {
    List<Element> found = direct(parent, tag);
    return found.isEmpty() ? null : found.get(0).getTextContent().trim();
  }

  private static List<Element> elements(Element parent) {
    List<Element> result = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) result.add((Element) n);
    return result;
  }

  private static List<Element> direct(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    for (Element e : elements(parent)) if (e.getTagName().equals(tag)) result.add(e);
    return result;
  }

  /** The elements named tag under the sections named section (or the direct children named tag when section is null). */
  private static List<Element> children(Element root, String section, String tag) {
    if (section == null) return direct(root, tag);
    List<Element> result = new ArrayList<>();
    for (Element s : direct(root, section)) result.addAll(direct(s, tag));
    return result;
  }
}
