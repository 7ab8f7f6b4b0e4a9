/*
 * Sets up the server-side services Studio uses, on one shared instance. initBootstrapDependencies
 * enables the product. initDependencies prepares Gosu, the type loaders, locale and configuration,
 * and installs the PL, server and product dependency sets. startDependencies then starts the
 * services registered by initDependencies, so it must come after it, and then loads PCF files and
 * installs an unauthenticated service token. Business calendars use fixed holiday and weekday
 * models for every zone or address.
 */
package com.elnovio.studio.shell;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.entity.type2.CarbonEntityTypeLoader;
import com.elnovio.commons.entity.type2.TypelistTypeLoader;
import com.elnovio.commons.metadata.converter.ConverterFactoryImpl;
import com.elnovio.commons.metadata.i18n.LocaleFactoryImpl;
import com.elnovio.commons.metadata.i18n.NoCurrentLocaleProvider;
import com.elnovio.logging.LoggerCategory;
import com.elnovio.pl.domain.calendar.tl.HolidayTagCode;
import com.elnovio.pl.domain.calendar.tl.Weekdays;
import com.elnovio.pl.domain.contact.AddressBase;
import com.elnovio.pl.domain.geodata.zone.Zone;
import com.elnovio.pl.system.calendar.HolidayModel;
import com.elnovio.pl.system.calendar.HolidayModelFactory;
import com.elnovio.pl.system.calendar.WeekdayModel;
import com.elnovio.pl.system.calendar.WeekdayModelFactory;
import com.elnovio.pl.system.calendar.impl.BusinessCalendarImpl;
import com.elnovio.pl.system.calendar.impl.SimpleHolidayModelImpl;
import com.elnovio.pl.system.calendar.impl.SimpleWeekdayModelImpl;
import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ProductionPLDependencySet;
import com.elnovio.pl.system.dependency.ProductionServerDependencySet;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.integration.messaging.config.MessagingConfigurationImpl;
import com.elnovio.pl.system.locale.GosuDisplayKeys;
import com.elnovio.pl.system.locale.LocalesImpl;
import com.elnovio.pl.system.server.config.manager.SystemConfigurationImpl;
import com.elnovio.pl.system.service.ServiceFactoryMock;
import com.elnovio.pl.system.service.context.ServiceToken;
import com.elnovio.pl.system.service.context.ServiceTokenManagerImpl;
import com.elnovio.studio.util.DateTimeUtil;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.StudioGosuDisplayKeyLocaleResolver;
import com.elnovio.studio.main.SplashScreen;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.gx.GXResourceController;
import com.elnovio.studio.shell.misc.MiscResourceTypeLoader;
import com.elnovio.studio.util.StudioApplication;

import gw.config.CommonServices;
import gw.config.Registry;
import gw.lang.reflect.ReflectUtil;
import gw.lang.reflect.TypeSystem;
import gw.util.concurrent.LazyVar;

import java.io.File;

import org.apache.axis.management.ServiceAdmin;
import org.apache.axis.server.AxisServer;

public class StudioDependenciesManager {

  private static StudioDependenciesManager _instance = new StudioDependenciesManager();

  /**
   * Every lookup returns the same SimpleHolidayModelImpl, whatever zone, address or tag code is
   * given.
   */
  private static HolidayModelFactory HOLIDAY_MODEL_FACTORY = new HolidayModelFactory() {
    private HolidayModel _simpleModel = new SimpleHolidayModelImpl();
    public HolidayModel createForZone(Zone zone) {return _simpleModel;}
    public HolidayModel createForAddress(AddressBase address) {return _simpleModel;}
    public HolidayModel createForHolidayTagCode(HolidayTagCode code) {return _simpleModel;}
  };
  private static WeekdayModelFactory WEEKDAY_MODEL_FACTORY = new WeekdayModelFactory() {
    // The model is built on the first get and shared afterwards. Its date argument is the current
    // day, trimmed to the day, at the moment of that first get.
    private LazyVar<WeekdayModel> _simpleModel = new LazyVar<WeekdayModel>() {
      protected WeekdayModel init() {return new SimpleWeekdayModelImpl(
          new boolean [] { false, true, true, true, true, true, false },
          8, 17, Weekdays.TC_FRIDAY.get(),
        DateTimeUtil.trimToDay(DateTimeUtil.newCalendar(DateTimeUtil.getNow())));
      }
    };
    public WeekdayModel createForZone(Zone zone) {return _simpleModel.get();}
    public WeekdayModel createForAddress(AddressBase address) {return _simpleModel.get();}
    public WeekdayModel createDefault() {return _simpleModel.get();}
  };

  public static StudioDependenciesManager getInstance() {
    return _instance;
  }

  private StudioDependenciesManager() {
  }

  public void initBootstrapDependencies() {

    LoggerCategory.CONFIG.info("Studio starting...");

    // The product is enabled before StudioApplication.initialize runs.
    StudioApplication.getProduct().enableProduct();
    StudioApplication.initialize();
  }

  /**
   * The class name is built from the product code: "ab" gives
   * com.elnovio.ab.system.dependency.ProductionABDependencySet. Its setDependencies must be
   * static and take no arguments. Any failure is only printed and startup goes on.
   */
  private void setProductDependencies(String strProductCode) {
    try {
      Class<?> appDeps = Class.forName("com.elnovio." + strProductCode + ".system.dependency.Production" + strProductCode.toUpperCase() + "DependencySet");
      appDeps.getMethod("setDependencies").invoke(null);
    } catch (Exception e) {
      System.out.println("Warning: setDependencies method on Production" + strProductCode.toUpperCase() + "DependencySet not found.  Dependencies may not have been initialized correctly. Exception was:");
      e.printStackTrace(System.out);
    }
  }

  public void initDependencies() {
    // The Gosu registry location and display-key locale resolver are set before
    // TypeSystem.initDefaultEnvironment further down.
    StudioDependenciesManager.getInstance().initGosu();

    // This call is made by reflection with a single false argument, so renaming that class or
    // method only fails at run time.
    ReflectUtil.invokeStaticMethod("gw.internal.gosu.parser.VersionedNonProxyTypeCache","setUseSharedCache",new Object[]{false});

    ServiceAdmin.setEngine(new AxisServer(),"studio");
    TypeSystem.initDefaultEnvironment();
    ServiceTokenManagerImpl.init();

    CarbonEntityTypeLoader.initDefault();
    TypelistTypeLoader.initDefault();
    ConverterFactoryImpl.init();
    NoCurrentLocaleProvider.init();
    LocaleFactoryImpl.init();
    SystemConfigurationImpl.initWithoutValidation();
    LocalesImpl.init();
    ServiceFactoryMock.init();
    // The shared PL and server sets are installed here. The product-specific set follows later,
    // after the business calendar and the SCM adapter.
    ProductionPLDependencySet.setDependencies();
    ProductionServerDependencySet.setDependencies();
    MessagingConfigurationImpl.initWithoutValidation();

    // The calendar gets the fixed holiday and weekday factories defined above.
    BusinessCalendarImpl.init(HOLIDAY_MODEL_FACTORY, WEEKDAY_MODEL_FACTORY);
    PLDependencies.setScmConfig(ProjectProperties.getInstance().getSCMAdapter());

    String strProductCode = StudioApplication.getProductCode();

    setProductDependencies(strProductCode);
    // The misc type loader is pushed after the product dependencies, and the GX controller is
    // initialized last.
    TypeSystem.pushGlobalTypeLoader(new MiscResourceTypeLoader());
    GXResourceController.initDefault();
  }

  public void startDependencies() {
    // Any exception while starting is rethrown unchecked and stops the remaining starts. PCF
    // loading and token setup are then skipped.
    try {
      ServerDependencies.getSystemConfiguration().start();
      PLDependencies.getServiceTokenManager().start();
      PLDependencies.getLocales().start();
      PLDependencies.getGWSecurityManager().start();
      PLDependencies.getBusinessCalendar().start();
      PLDependencies.getMessagingConfiguration().start();
      DatabaseDependencies.getTableMetadataFactory().start();
      PLDependencies.getMetadataValidator().start();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    loadPCFFiles();
    // The token is created only after the token manager has been started above.
    ServiceToken unathenticatedToken = PLDependencies.getServiceTokenManager().createUnathenticatedToken();
    PLDependencies.getCommonDependencies().setServiceToken(unathenticatedToken);
  }


  public void initGosu() {
    try {
      // Any Throwable, including a missing registry file or a bad URL, is wrapped in a
      // RuntimeException with the Gosu context message.
      File file = CommonsConfigResourceKeys.REGISTRY_GOSU_XML.getFile();
      Registry.setLocation(file.toURI().toURL());
      ((GosuDisplayKeys) CommonServices.getGosuLocalizationService()).setLocaleResolver(new StudioGosuDisplayKeyLocaleResolver());
    } catch (Throwable t) {
      throw new RuntimeException("While initializing Gosu", t);
    }
  }

  private void loadPCFFiles() {
    // The splash text is updated before the PCF service is started.
    SplashScreen.instance().setFeedbackText(StudioDisplayKeys.instance().resolve("StudioDependenciesManager.Loading_PCF_Files___"));
    try {
      // The flag is set before the PCF service starts, so it is already on while PCF files load.
      PCF2TypeLoader.setRunningInStudio(true);
      PLDependencies.getPCFService().start();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
