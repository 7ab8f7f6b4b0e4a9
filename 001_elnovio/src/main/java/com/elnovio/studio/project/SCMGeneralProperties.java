/*
 * Holds the project's version-control settings as attributes and one child element of an
 * XML-backed property node, and builds the SCM adapter from them. The adapter is made lazily from
 * the SCM-specific child properties and cached in two forms: the raw adapter, and a dynamic proxy
 * whose slower calls go through ProgressFeedback.runWithPossibleDialog. fireChangeEvent drops both
 * cached adapters before notifying listeners, so the next getSCMAdapter or getSCMAdapterNoProxy
 * call rebuilds them from the current settings. SCMGeneralSettingsPanel reads and writes the
 * attribute accessors here.
 */
package com.elnovio.studio.project;

import com.elnovio.pl.system.resource.IScmConfig;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.scm.ScmConsolePane;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ExceptionUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.util.concurrent.LazyVar;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SCMGeneralProperties extends BasePropertyNode implements IScmConfig
{
  /**
   * The warn options are stored as the enum constant's name() string and parsed back with valueOf
   * in the getters.
   */
  public static final XMLAttributeDeclaration FILE_CREATE_OPTIONS = XMLNodeMetadataBuilder.attribute("create-options", SCMFileWarnEnum.class).required().build();
  public static final XMLAttributeDeclaration FILE_DELETE_OPTIONS = XMLNodeMetadataBuilder.attribute("delete-options", SCMFileWarnEnum.class).required().build();
  /**
   * Booleans are stored as "true"/"false" text; only refresh-on-focus has a declared default,
   * while the other three are written by the constructor.
   */
  public static final XMLAttributeDeclaration EDIT_OPTIONS = XMLNodeMetadataBuilder.attribute("warn-on-edit", Boolean.class).required().build();
  public static final XMLAttributeDeclaration REFRESH_OPTIONS = XMLNodeMetadataBuilder.attribute("refresh-on-focus", Boolean.class).required().withDefault("true").build();
  public static final XMLChildElementDeclaration<SCMPropertiesBase> SCM_OPTIONS = XMLNodeMetadataBuilder.childElement("notused", SCMPropertiesBase.class).required().build();

  private List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

  /**
   * The configuration panel is built on the first getConfigPanel call and the same instance is
   * returned afterwards.
   */
  private LazyVar<PropertyPanel> _propertyPanel = new LazyVar<PropertyPanel>()
  {
    @Override
    protected PropertyPanel init()
    {
      return new SCMPropertiesBasePanel(SCMGeneralProperties.this);
    }
  };

  /**
   * Both adapter fields are set together in maybeRemakeScmAdapter and cleared together in
   * fireChangeEvent; null means the next request rebuilds them.
   */
  private IScmAdapter _scmAdapter = null;
  private IScmAdapter _scmAdapterNoProxy = null;

  @Override
  public PropertyPanel getConfigPanel()
  {
    return _propertyPanel.get();
  }

  public String getDefaultElementName()
  {
    return "scm-adapter";
  }

  @Override
  public Icon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/propertiesSCM.png");
  }

  @Override
  public String getName()
  {
    return StudioDisplayKeys.instance().resolve("SCMGeneralProperties.Version_Control");
  }

  @Override
  public boolean hasConfigPanel()
  {
    return true;
  }

  public SCMGeneralProperties()
  {
    setCreateOptions(SCMFileWarnEnum.SHOW_DIALOG);
    setDeleteOptions(SCMFileWarnEnum.SHOW_DIALOG);
    setWarnOnEdit(true);
  }

  public SCMFileWarnEnum getCreateOptions()
  {
    String options = getAttributeValue(FILE_CREATE_OPTIONS);
    // Enum.valueOf throws if the stored text is null or matches no constant; the constructor's
    // defaults mean a new instance always has a valid value.
    return SCMFileWarnEnum.valueOf(options);
  }
  public void setCreateOptions(SCMFileWarnEnum showDialog)
  {
    this.setAttributeValue(FILE_CREATE_OPTIONS, showDialog.name());
  }
  public SCMFileWarnEnum getDeleteOptions()
  {
    String options = getAttributeValue(FILE_DELETE_OPTIONS);
    return SCMFileWarnEnum.valueOf(options);
  }
  public void setDeleteOptions(SCMFileWarnEnum showDialog)
  {
    this.setAttributeValue(FILE_DELETE_OPTIONS, showDialog.name());
  }

  public boolean isWarnOnEdit()
  {
    String editOptions = getAttributeValue(EDIT_OPTIONS);
    // Boolean.valueOf(String) is true only for "true" ignoring case, so a missing or malformed
    // value reads as false.
    return Boolean.valueOf(editOptions);
  }

  public void setWarnOnEdit(boolean warnOnEdit)
  {
    setAttributeValue(EDIT_OPTIONS, Boolean.toString(warnOnEdit));
  }

  public boolean isRefreshOnFocus()
  {
    String editOptions = getAttributeValue(REFRESH_OPTIONS);
    return Boolean.valueOf(editOptions);
  }

  public void setRefreshOnFocus(boolean refresh)
  {
    setAttributeValue(REFRESH_OPTIONS, Boolean.toString(refresh));
  }

  public SCMPropertiesBase getSCMSpecificProperties()
  {
    // This getter has a side effect: when no child is present, file-system properties are created
    // and stored, so later calls return that same node.
    SCMPropertiesBase base = getChildElement(SCM_OPTIONS);
    if (base == null)
    {
      base = new FileSystemSCMAdapterProperties();
      setSCMSpecificProperties(base);
    }

    return base;
  }

  public void setSCMSpecificProperties(SCMPropertiesBase properties)
  {
    setChildElement(SCM_OPTIONS, properties);
  }

  @Override
  public IScmAdapter getSCMAdapter()
  {
    maybeRemakeScmAdapter();
    // In testing mode the unwrapped adapter is returned, so no calls go through ProgressFeedback.
    if(StudioConfiguration.getInstance().isInTestingMode()){
      return _scmAdapterNoProxy;
    }
    return _scmAdapter;
  }

  @Override
  public IScmAdapter getSCMAdapterNoProxy()
  {
    maybeRemakeScmAdapter();
    return _scmAdapterNoProxy;
  }

  private void maybeRemakeScmAdapter()
  {
    // Only the proxied field is checked; this works because both fields are always assigned or
    // cleared together.
    if(_scmAdapter == null){
      _scmAdapterNoProxy = makeSCMAdapterNoProxy();
      _scmAdapter = makeSCMAdapterWithProxy(_scmAdapterNoProxy);
    }
  }

  private IScmAdapter makeSCMAdapterWithProxy(IScmAdapter scmAdapter)
  {
    // The proxy implements only IScmAdapter, so callers cannot cast it to the adapter's concrete
    // class; every call goes to the invocation handler.
    return (IScmAdapter) Proxy.newProxyInstance(scmAdapter.getClass().getClassLoader(), new Class[]{IScmAdapter.class}, new PleaseBePatientScmInvocationHandler(scmAdapter));
  }

  IScmAdapter makeSCMAdapterNoProxy()
  {
    IScmAdapter scmAdapter = getSCMSpecificProperties().makeAdapter();
    // The console monitor is set on the raw adapter, so the proxied and unproxied forms share it
    // because the proxy delegates to this same instance.
    scmAdapter.setConsoleMonitor(ScmConsolePane.getInstance());
    return scmAdapter;
  }

  public void addChangeListener(ChangeListener l)
  {
    _changeListeners.add(l);
  }

  public void removeChangeListener(ChangeListener l)
  {
    _changeListeners.remove(l);
  }

  void fireChangeEvent()
  {
    // The caches are cleared before listeners run, so a listener that asks for the adapter gets
    // one built from the new settings.
    _scmAdapter = null;
    _scmAdapterNoProxy = null;
    for(ChangeListener changeListener : _changeListeners)
    {
      changeListener.stateChanged(new ChangeEvent(this));
    }
  }

  private static class PleaseBePatientScmInvocationHandler implements InvocationHandler
  {
    /**
     * Calls are matched by method name only, so every overload of these names bypasses the
     * progress dialog and runs directly on the caller's thread.
     */
    private static final Set<String> KNOWN_FAST_METHODS = new HashSet<String>(3);
    private final IScmAdapter _scmAdapter;
    static {
      KNOWN_FAST_METHODS.add("isScmFile");
      KNOWN_FAST_METHODS.add("getDisplayName");
      KNOWN_FAST_METHODS.add("canRevert");
      KNOWN_FAST_METHODS.add("canGetLatest");
    }

    private PleaseBePatientScmInvocationHandler(IScmAdapter scmAdapter)
    {
      _scmAdapter = scmAdapter;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
    {
      if(KNOWN_FAST_METHODS.contains(method.getName())){
        return method.invoke(_scmAdapter, args);
      }

      try
      {
        // Every other adapter method runs inside ProgressFeedback.runWithPossibleDialog with a
        // localized message; the Callable returns the adapter method's result unchanged.
        return ProgressFeedback.runWithPossibleDialog(new Callable<Object>()
        {
          @Override
          public Object call() throws Exception
          {
            return method.invoke(_scmAdapter, args);
          }
        }, StudioDisplayKeys.instance().resolve("SCMGeneralProperties.Studio_is_accessing_your_sour"));
      }
      catch(RuntimeException e)
      {
        // When a RuntimeException escapes, ExceptionUtil looks for an ScmAdapterException in it or
        // its causes; if one is found, that is rethrown so callers see the adapter's own error,
        // otherwise the original exception propagates.
        Throwable scmAdapterException = ExceptionUtil.findExceptionTypeOrCause(ScmAdapterException.class, e);
        if(scmAdapterException == null){
          throw e;
        }
        throw scmAdapterException;
      }

    }
  }
}
