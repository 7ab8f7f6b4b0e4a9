/*
 * Builds and queries a disk index of help text for types in the type system, kept in two files in
 * one folder: a text file with lower-cased descriptions and feature names in both cases, and a
 * record file whose fixed-size rows point into that text. rescan walks the type names from
 * HelpLoaderDelegate, records each type and its acceptable properties, constructors and methods,
 * appends a timing row, closes, and reopens read-only through load. search finds the query's
 * positions in the text file, then collects the records whose strings cover them, sorted by owner
 * and feature name.
 */
package com.elnovio.studio.help;

import com.elnovio.logging.LoggerCategory;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;

import gw.lang.GosuShop;
import gw.lang.reflect.IAttributedFeatureInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoId;
import gw.util.IProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

class HelpTextRecordHandler {
  static final String HELP_TEXT_DATA_FILE_NAME = "helptextdata.gwdb";
  static final String HELP_RECORD_DATA_FILE_NAME = "helprecorddata.gwdb";

  private final SavedStringDataFile _helpTextData;
  private final RecordDataFile _helpRecordData;

  /**
   * Opens the existing index read-only; any runtime failure, including a corrupt record file,
   * deletes both files and yields null, so the caller knows a rescan is needed.
   */
  public static HelpTextRecordHandler load(String dataFilesDir) {
    try {
      return new HelpTextRecordHandler(dataFilesDir, true);
    } catch (RuntimeException e) {
      deleteFileIfExists(dataFilesDir, HELP_TEXT_DATA_FILE_NAME);
      deleteFileIfExists(dataFilesDir, HELP_RECORD_DATA_FILE_NAME);
      return null;
    }
  }

  /**
   * A missing file is not an error; a file that exists but cannot be deleted throws.
   */
  private static void deleteFileIfExists(String dataFilesDir, String filename) {
    File file = new File(dataFilesDir, filename);
    if (file.exists() && !file.delete()) {
      throw new RuntimeException("Could not delete file: " + file.getAbsolutePath());
    }
  }

  public static HelpTextRecordHandler rescan(String dataFilesDir, IProgressCallback progress) {
    // The studio folder's db folder does not exist before the first index is written.
    new File(dataFilesDir).mkdirs();
    HelpTextRecordHandler handler = new HelpTextRecordHandler(dataFilesDir, false);
    try {
      long start = System.currentTimeMillis();
      List<String> types = HelpLoaderDelegate.getTypesToProvideHelpOn();
      saveTypeInfos(handler, progress, types);
      long end = System.currentTimeMillis();
      long timeTaken = end - start;
      LoggerCategory.API.info(StudioDisplayKeys.instance().resolve("HelpTextRecordHandler.Reindexing_took__", Long.toString(timeTaken)));
      // The timing row must come after every record, because getTimeTaken reads it back from the
      // last row and the record search leaves the last row out.
      handler.saveTimeTaken(timeTaken);
    } finally {
      handler.close();
    }
    // If reopening fails, load deletes the freshly written files and null is returned.
    return load(dataFilesDir);
  }

  /**
   * Progress length is the number of names and advances once per name before it is tried, so a
   * name that fails or is skipped still moves the bar.
   */
  private static void saveTypeInfos(HelpTextRecordHandler handler, IProgressCallback progress, List<String> typeNames) {
    if (progress != null) {
      progress.setLength(typeNames.size());
    }

    int typeCount = 0;
    for (String typeName : typeNames) {
      if (progress != null) {
        progress.updateProgress(typeCount++, "");
      }
      try {
        // Nested type names written with '$' are turned into dotted names before lookup, e.g.
        // "a.B$C" becomes "a.B.C".
        typeName = typeName.replace('$', '.');
        IType type = TypeSystem.getByFullNameIfValid(typeName);
        if (type != null) {
          ITypeInfo typeInfo = type.getTypeInfo();
          // A name that resolves to type info owned by a differently named type is skipped.
          if (typeInfo.getOwnersType().getName().equals(typeName)) {
            saveTypeInfo(handler, typeInfo);
          }
        }
      } catch (Throwable t) {
        StudioFrame.handleUncaughtException(t);
      }
    }
  }

  private static void saveTypeInfo(HelpTextRecordHandler handler, ITypeInfo typeInfo) {
    saveFeatureInfo(handler, typeInfo);
    savePropertyInfos(handler, typeInfo);
    saveConstructorInfos(handler, typeInfo);
    saveMethodInfos(handler, typeInfo);
  }

  /**
   * The owner comes from the feature's container; if that gives no id, any feature other than a
   * type reference falls back to its owner type's info, and throws if that also fails, so only
   * type references reach create with a null owner.
   */
  private static void saveFeatureInfo(HelpTextRecordHandler handler, IFeatureInfo featureInfo) {
    IFeatureInfoId featureInfoID = GosuShop.getFeatureInfoRecordFactory().generateID(featureInfo);
    IFeatureInfoId owningFeatureInfoID = GosuShop.getFeatureInfoRecordFactory().generateID((IFeatureInfo) featureInfo.getContainer());
    if (owningFeatureInfoID == null && featureInfoID.getFeatureType() != IFeatureInfoId.FeatureType.TYPEREF) {
      owningFeatureInfoID = GosuShop.getFeatureInfoRecordFactory().generateID(featureInfo.getOwnersType().getTypeInfo());
      if (owningFeatureInfoID == null) {
        throw new RuntimeException("Found null owner for feature info");
      }
    }
    handler.create(featureInfoID, owningFeatureInfoID, featureInfo.getDescription());
  }

  private static void savePropertyInfos(HelpTextRecordHandler handler, ITypeInfo typeInfo) {
    for (IPropertyInfo propertyInfo : typeInfo.getProperties()) {
      if (isAcceptableFeature(propertyInfo, typeInfo)
          && !propertyInfo.getName().equals("class")) { // ignore class property
        saveFeatureInfo(handler, propertyInfo);
      }
    }
  }

  private static void saveConstructorInfos(HelpTextRecordHandler handler, ITypeInfo typeInfo) {
    for (IConstructorInfo constructorInfo : typeInfo.getConstructors()) {
      if (isAcceptableFeature(constructorInfo, typeInfo)) {
        saveFeatureInfo(handler, constructorInfo);
      }
    }
  }

  private static void saveMethodInfos(HelpTextRecordHandler handler, ITypeInfo typeInfo) {
    for (IMethodInfo methodInfo : typeInfo.getMethods()) {
      if (isAcceptableFeature(methodInfo, typeInfo)
          && !methodInfo.getDisplayName().contains("@")) { // ignore methods with @
        saveFeatureInfo(handler, methodInfo);
      }
    }
  }

  /**
   * Accepts a feature declared directly on this type info or whose owner type's info is this one,
   * and rejects private ones; && binds tighter than ||, so the null check guards only the
   * owner-type test.
   */
  private static boolean isAcceptableFeature(IAttributedFeatureInfo featureInfo, ITypeInfo typeInfo) {
    return (featureInfo.getContainer() == typeInfo || featureInfo.getOwnersType() != null && featureInfo.getOwnersType().getTypeInfo() == typeInfo) && !featureInfo.isPrivate();
  }

  /**
   * The text file opens first because the record file is given it; if the record file fails, the
   * text file is closed before the error is rethrown, and IOExceptions become RuntimeExceptions,
   * which load catches.
   */
  HelpTextRecordHandler(String dataFilesDir, boolean readOnly) {
    try {
      _helpTextData = new SavedStringDataFile(dataFilesDir + "/" + HELP_TEXT_DATA_FILE_NAME, readOnly);
      try {
        _helpRecordData = new RecordDataFile(dataFilesDir + "/" + HELP_RECORD_DATA_FILE_NAME, readOnly, _helpTextData);
      } catch (IOException e) {
        _helpTextData.close();
        throw e;
      } catch (RuntimeException e) {
        _helpTextData.close();
        throw e;
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public HelpTextRecord create(IFeatureInfoId featureInfoID, IFeatureInfoId owningFeatureInfoID, String helpText) {
    SavedFeatureInfoID featureInfo = createSavedFeatureInfoID(featureInfoID);
    SavedFeatureInfoID owningFeatureInfo = createSavedFeatureInfoID(owningFeatureInfoID);
    // Descriptions are stored lower-cased so the lower-cased query in search can match them; a
    // null description stays null.
    SavedString description = _helpTextData.appendText(helpText == null ? null : helpText.toLowerCase());
    HelpTextRecord record = new HelpTextRecord(featureInfo, owningFeatureInfo, description);
    _helpRecordData.addRowData(record);

    return record;
  }

  /**
   * Appends the name twice, lower-cased then as written, and returns one id with both start
   * offsets and a single shared length; a null id or name maps to the shared empty constant.
   */
  private SavedFeatureInfoID createSavedFeatureInfoID(IFeatureInfoId featureInfoID) {
    if (featureInfoID == null || featureInfoID.getFeatureName() == null) {
      return SavedFeatureInfoID.NULL_SAVED_FEATURE_INFO_ID;
    }
    String name = featureInfoID.getFeatureName().toString();
    SavedString lowerCaseOffset = _helpTextData.appendText(name.toLowerCase());
    SavedString originalCase = _helpTextData.appendText(name);
    // toLowerCase can change a string's length for some characters, which would break the single
    // stored length.
    assert lowerCaseOffset.getLength() == originalCase.getLength() : StudioDisplayKeys.instance().resolve("HelpTextRecordHandler.Lower_case_and_upper_case_le") + (name);
    return new SavedFeatureInfoID(lowerCaseOffset.getStartOffset(), originalCase.getStartOffset(), lowerCaseOffset.getLength(), featureInfoID.getFeatureType());
  }

  String getHelpText(SavedString savedString) {
    return _helpTextData.getText(savedString);
  }

  public void close() {
    _helpTextData.close();
    _helpRecordData.close();
  }

  void saveTimeTaken(long timeTaken) {
    _helpRecordData.saveTimeTaken(timeTaken);
  }

  public long getTimeTaken() {
    return _helpRecordData.getTimeTaken();
  }

  public long getLastIndexed() {
    return _helpRecordData.getLastIndexed();
  }

  public SortedSet<HelpTextRecord> search(IProgressCallback cbProgress, String text) {
    text = text.toLowerCase(); // descriptions and feature names are indexed in lower case

    List<Integer> listOfPositions = _helpTextData.search(cbProgress, text);
    if (cbProgress != null && cbProgress.isAbort()) {
      return new TreeSet<HelpTextRecord>();
    }
    // A TreeSet keeps one element per comparator-equal key, so records matching on owner and
    // feature name in both cases collapse into one result; ordering is case-insensitive first,
    // with original case breaking ties.
    return _helpRecordData.search(cbProgress, listOfPositions, text, new Comparator<HelpTextRecord>() {
      @Override
      public int compare(HelpTextRecord o1, HelpTextRecord o2) {
        int comp = o1.getOwningFeature().getLowerCaseText().compareTo(o2.getOwningFeature().getLowerCaseText());
        if (comp != 0) {
          return comp;
        }
        comp = o1.getOwningFeature().getOriginalCaseText().compareTo(o2.getOwningFeature().getOriginalCaseText());
        if (comp != 0) {
          return comp;
        }
        comp = o1.getFeature().getLowerCaseText().compareTo(o2.getFeature().getLowerCaseText());
        if (comp != 0) {
          return comp;
        }
        return o1.getFeature().getOriginalCaseText().compareTo(o2.getFeature().getOriginalCaseText());
      }
    });
  }

}
