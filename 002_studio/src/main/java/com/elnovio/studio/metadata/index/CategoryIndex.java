package com.elnovio.studio.metadata.index;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Function;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.IOUtil;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * File-based index over top-level typelist files. The key is a typelist name, ignoring case. The
 * value maps each category code to the category references that name that typelist. The class is
 * its own DataIndexer.
 */
public class CategoryIndex extends FileBasedIndexExtension<CategoryIndex.CaseInsensitiveString, Map<CategoryIndex.CaseInsensitiveString,Collection<CategoryReference>>>
  implements DataIndexer<CategoryIndex.CaseInsensitiveString, Map<CategoryIndex.CaseInsensitiveString,Collection<CategoryReference>>, FileContent> {

  public static final ID<CaseInsensitiveString, Map<CaseInsensitiveString, Collection<CategoryReference>>> INDEX_ID = ID.create("Elnovio.Category.Index");

  private final KeyDescriptor<CaseInsensitiveString> myKeyDescriptor = new KeyDescriptor<CaseInsensitiveString>() {
    @Override
    public int getHashCode(final CaseInsensitiveString value) {
      // Hashing and equality delegate to CaseInsensitiveString, so "Foo" and "FOO" are the same
      // key.
      return value.hashCode();
    }
    @Override
    public boolean isEqual(final CaseInsensitiveString val1, final CaseInsensitiveString val2) {
      return val1.equals(val2);
    }
    @Override
    public void save(@NotNull final DataOutput storage, @NotNull final CaseInsensitiveString value) throws IOException {
      // Stores the original-case text. Reading it back recomputes the lowercase hash.
      IOUtil.writeUTF(storage, value.toString());
    }
    @Override
    public CaseInsensitiveString read(@NotNull final DataInput storage) throws IOException {
      return new CaseInsensitiveString(IOUtil.readUTF(storage));
    }
  };

  /**
   * Stored layout: an int entry count, then for each entry a UTF key, an int reference count and
   * each reference's own data. read() must consume fields in exactly this order.
   */
  private final DataExternalizer<Map<CaseInsensitiveString,Collection<CategoryReference>>> myValueExternalizer = new DataExternalizer<Map<CaseInsensitiveString,Collection<CategoryReference>>>() {
    @Override
    public void save(@NotNull final DataOutput out, final Map<CaseInsensitiveString,Collection<CategoryReference>> map) throws IOException {
      // Make sure we have a linked hash map, so that entries are saved in insertion order.
      assert map instanceof LinkedHashMap : "Not a linked hash map: " + map.getClass();
      // Write out the number of categories.
      out.writeInt(map.size());
      // Write out each category key and its value.
      for (final Map.Entry<CaseInsensitiveString,Collection<CategoryReference>> entry : map.entrySet()) {
        // Write out the key: just the internal string buffer.
        IOUtil.writeUTF(out, entry.getKey().str);
        // Write out the value: we know it's an ArrayList.
        saveCollection(out, entry.getValue());
      }
    }
    private void saveCollection(@NotNull final DataOutput out, final Collection<CategoryReference> collection) throws IOException {
      // Make sure we have an array list, so that the references are saved in order.
      assert collection instanceof ArrayList : "Not an array list: " + collection.getClass();
      // Write out the number of references.
      out.writeInt(collection.size());
      // Write out each reference.
      for (final CategoryReference category : collection) {
        category.save(out);
      }
    }
    @Override
    public Map<CaseInsensitiveString,Collection<CategoryReference>> read(@NotNull final DataInput in) throws IOException {
      final int size = in.readInt();
      // Rebuilt as a LinkedHashMap so entry order survives and a re-saved value still passes the
      // assertion in save().
      final Map<CaseInsensitiveString,Collection<CategoryReference>> map = new LinkedHashMap<CaseInsensitiveString,Collection<CategoryReference>>(size);
     // Read in each key/value pair.
      for (int i = 0; i < size; i++) {
        final CaseInsensitiveString key = new CaseInsensitiveString(IOUtil.readUTF(in));
        final Collection<CategoryReference> value = readCollection(in);
        map.put(key, value);
      }
      return map;
    }
    private Collection<CategoryReference> readCollection(@NotNull final DataInput in) throws IOException {
      // Read in the number of references.
      final int size = in.readInt();
      // An ArrayList, matching the assertion in saveCollection, so references keep their stored
      // order.
      final Collection<CategoryReference> collection = new ArrayList<CategoryReference>(size);
      // Read in each reference.
      for (int i = 0; i < size; i++) {
        final CategoryReference category = new CategoryReference();
        // Each reference reads its own fields, which must match what CategoryReference.save wrote.
        category.read(in);
        collection.add(category);
      }
      return collection;
    }
  };

  /**
   * Null is written as "", and readString turns "" back into null. After a round trip, an empty
   * string and null cannot be told apart.
   */
  static void writeString(final DataOutput out, final String s) throws IOException {
    IOUtil.writeUTF(out, s != null ? s : "");
  }

  static String readString(final DataInput in) throws IOException {
    final String s = IOUtil.readUTF(in);
    return s.isEmpty() ? null : s;
  }

  @Override
  @NotNull
  public ID<CaseInsensitiveString, Map<CaseInsensitiveString,Collection<CategoryReference>>> getName() {
    return INDEX_ID;
  }

  @Override
  @NotNull
  public FileBasedIndex.InputFilter getInputFilter() {
    // Only typelist files reach map(), which narrows further to top-level ones.
    return MetadataFileFilters::isTypeListFile;
  }

  @Override
  public int getVersion() {
    // Must be raised whenever the key or value layout or the map() output changes, so the platform
    // discards previously stored data.
    return 1;
  }

  @NotNull
  public final DataExternalizer<Map<CaseInsensitiveString, Collection<CategoryReference>>> getValueExternalizer() {
    return myValueExternalizer;
  }

  @Override
  @NotNull
  public Map<CaseInsensitiveString,Map<CaseInsensitiveString,Collection<CategoryReference>>> map(@NotNull final FileContent inputData) {
    // An empty result means the file contributes no keys.
    final Map<CaseInsensitiveString,Map<CaseInsensitiveString,Collection<CategoryReference>>> result = new HashMap<CaseInsensitiveString,Map<CaseInsensitiveString,Collection<CategoryReference>>>();
    
    // Only index top-level typelist files.
    if (MetadataFileFilters.isTopLevelTypeListFile(inputData.getProject(), inputData.getFile())) {
      final CategoryBuilder builder = new CategoryBuilder(inputData.getFile());

      final Reader reader;
      if (inputData.getFileType().isBinary()) {
        // InputStreamReader without a charset decodes with the platform default charset.
        reader = new InputStreamReader(new ByteArrayInputStream(inputData.getContent()));
      }
      else {
        reader = CharArrayUtil.readerFromCharSequence(inputData.getContentAsText());
      }
      // Scan the XML
      NanoXmlUtil.parse(reader, builder);
      // Close the reader, quietly.
      try {reader.close();} catch (final IOException ignore) {}
      // Now create the index entries.
      final List<CategoryReference> categories = builder.getCategories();
      // Map the type list+category for each category.
      for (final CategoryReference category : categories) {
        // Skip categories without a type list or code.
        if (category.typelist == null || category.code == null) continue;
        // The key comes from the category's own typelist attribute, not from the file's typelist.
        // A category typelist="B" code="x" inside a typecode of typelist A is indexed under B,
        // then x.
        final CaseInsensitiveString categoryTypelistName = new CaseInsensitiveString(category.typelist);
        final CaseInsensitiveString categoryName = new CaseInsensitiveString(category.code);

        // LinkedHashMap and ArrayList are required by the assertions in the value externalizer's
        // save.
        Map<CaseInsensitiveString, Collection<CategoryReference>> categoryMap = result.computeIfAbsent(categoryTypelistName, k -> new LinkedHashMap<>()); 
        Collection<CategoryReference> categoryReferences = categoryMap.computeIfAbsent(categoryName, k -> new ArrayList<>());
        categoryReferences.add(category);
      }
    }
    return result;
  }

  /**
   * Merges the processor's output across every indexed file in the project. Returns null, not an
   * empty list, when nothing is contributed, and keeps duplicates coming from different files.
   */
  private static <T> List<T> processCategories(Project project, String typelistName, Function<Map<CaseInsensitiveString, Collection<CategoryReference>>, Collection<T>> processor) {
    List<T> result = null;

    // Project scope only, so files outside the project content are not searched.
    final GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    // Get all maps of category to references.
    final List<Map<CaseInsensitiveString,Collection<CategoryReference>>> categoryMapList = FileBasedIndex.getInstance().getValues(INDEX_ID, new CaseInsensitiveString(typelistName), scope);
    // Loop over each map.
    for (final Map<CaseInsensitiveString,Collection<CategoryReference>> categoryMap : categoryMapList) {
      Collection<T> processed = processor.fun(categoryMap);
      
      if (processed != null && !processed.isEmpty()) {
        if (result == null) {
          result = new ArrayList<>();
        }
        result.addAll(processed);
      }
    }
    
    return result;
  }
  
  /**
   * Returns all categories for a typelist defined anywhere in the project.
   * 
   * @param project The current IDEA project
   * @param typelistName The name of the typelist
   * 
   * @return A collection of category names (as case insensitive strings); <code>null</code> if no categories defined.
   */
  public static Collection<CaseInsensitiveString> getCategories(final Project project, final String typelistName) {
    // The same category can be defined in several files, so names may repeat in the result.
    return processCategories(project, typelistName, typelistMap -> typelistMap.keySet());
  }
  
  /**
   * Returns the type references for all typecodes that map to the given category, for the given typelist, and that are defined in the
   * project.
   * 
   * @param project The current project.
   * @param typelistName The name of the typelist.
   * @param categoryName The name of the category.
   * 
   * @return A collection of type references. The key of each pair is the parent type reference; the value is an category reference
   * pointing to the category defined on that type code.
   */
  public static Collection<Pair<TypecodeReference, CategoryReference>> getCategoryTypecodes(final Project project, final String typelistName, final String categoryName) {
    return processCategories(project, typelistName, categoryMap -> {
      final Collection<CategoryReference> categories;

      // Get all category references for the given category of the given type list (if any).
      categories = categoryMap.get(new CaseInsensitiveString(categoryName));

      // If none or zero found, then no more results.
      if (categories == null || categories.isEmpty()) {
        // A null return is treated like an empty one by processCategories.
        return null;
      }

      // Map the references to the parent type reference.
      List<Pair<TypecodeReference, CategoryReference>> result = new ArrayList<>();
      for (final CategoryReference categoryReference : categories) {
        // The parent is the typecode that enclosed the category when it started. It is null for a
        // category outside any typecode.
        result.add(Pair.create(categoryReference.parent, categoryReference));
      }

      return result;
    });
  }

  @Override
  @NotNull
  public DataIndexer<CaseInsensitiveString,Map<CaseInsensitiveString,Collection<CategoryReference>>,FileContent> getIndexer() {
    return this;
  }

  @NotNull
  @Override
  public KeyDescriptor<CaseInsensitiveString> getKeyDescriptor() {
    return myKeyDescriptor;
  }

  @Override
  public boolean dependsOnFileContent() {
    // Keys come from parsed XML content, so the file content must be read.
    return true;
  }

  /**
   * Represents a typelist name or category name as a case-insensitive string.
   */
  public static class CaseInsensitiveString implements Serializable {
    /**
     * Original case is kept for display and serialization. Only hashCode and equals ignore case.
     */
    private final String str;
    private final int hash;
    static final int NULL_HASH = 0;

    CaseInsensitiveString(final String s) {
      str = s;
      // Hashes the lowercased text so values that are equal ignoring case hash alike. A null
      // string hashes to NULL_HASH.
      hash = s == null ? NULL_HASH : s.toLowerCase().hashCode();
    }
    @Override
    public String toString() {
      return str;
    }
    @Override
    public int hashCode() {
      return hash;
    }
    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o instanceof CaseInsensitiveString) {
        final String oStr = ((CaseInsensitiveString)o).str;
        // Two null strings are equal. A null string never equals a non-null one.
        return str == null ? oStr == null : str.equalsIgnoreCase(oStr);
      }
      else {
        return false;
      }
    }
  }
  
  /**
   * Event-driven builder. Each start tag creates the object that the following addAttribute calls
   * fill, so attributes must arrive after startElement for their element.
   */
  protected static class CategoryBuilder extends NanoXmlUtil.IXMLBuilderAdapter {
    private final VirtualFile baseFile;
    private final List<CategoryReference> categories;
    private String element;
    private String typelistName;
    private TypecodeReference typecode;
    private CategoryReference category;

    CategoryBuilder(final VirtualFile baseFile) {
      this.baseFile = baseFile;
      categories = new ArrayList<CategoryReference>();
    }
    
    @Override
    public void addAttribute(final String key, final String nsPrefix, final String nsURI, final String value, final String type) throws Exception {
      if ("category".equalsIgnoreCase(element)) {
        if (key.equalsIgnoreCase("code")) {
          category.code = value;
        }
        else if (key.equalsIgnoreCase("typelist")) {
          category.typelist = value;
        }
      }
      else if ("typecode".equalsIgnoreCase(element)) {
        if (key.equalsIgnoreCase("code")) {
          typecode.code = value;
        }
      }
      else if ("typelist".equalsIgnoreCase(element) || "typelistextension".equalsIgnoreCase(element) || "internaltypelistextension".equalsIgnoreCase(element)) {
        if (key.equalsIgnoreCase("name")) {
          typelistName = value;
        }
      }
    }

    @Override
    public void startElement(final String name, final String nsPrefix, final String nsURI, final String systemID, final int lineNr) throws Exception {
      element = name;
      if ("category".equalsIgnoreCase(element)) {
        category = new CategoryReference();
        // Links the category to the typecode currently open.
        category.parent = typecode;
      }
      else if ("typecode".equalsIgnoreCase(element)) {
        typecode = new TypecodeReference();
        typecode.baseFilePath = baseFile.getPath();
        // Takes the name of the enclosing typelist or extension element, set earlier by
        // addAttribute.
        typecode.typelistName = typelistName;
      }
    }

    @Override
    public void endElement(final String name, final String nsPrefix, final String nsURI) throws Exception {
      if ("category".equalsIgnoreCase(name)) {
        // Every category element is collected, even without a typelist attribute. map() skips
        // those.
        categories.add(category);
        category = null;
      }
      else if ("typecode".equalsIgnoreCase(name)) {
        typecode = null;
      }
      else if ("typelist".equalsIgnoreCase(name) || "typelistextension".equalsIgnoreCase(name) || "internaltypelistextension".equalsIgnoreCase(name)) {
        typelistName = null;
      }
      // Cleared after every end tag, so text outside elements is not matched against a stale
      // element name.
      element = null;
    }

    public String getTypelistName() {
      return typelistName;
    }
    
    public List<CategoryReference> getCategories() {
      return categories;
    }
  }
}
