/*
 * Builds a project-wide index from each supertype name to the entity names that declare it, read
 * from the root element of top-level entity metadata files. During indexing the platform calls
 * map, which parses one file with SubtypeBuilder and emits at most one supertype-to-entity entry.
 * Keys are wrapped in CaseInsensitiveString so that storing and lookup ignore case. The key
 * descriptor and value externalizer persist those entries, and the two static helpers query the
 * stored index either for one supertype's subtypes or for every supertype seen.
 */
package com.elnovio.studio.metadata.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SubtypeIndex extends FileBasedIndexExtension<SubtypeIndex.CaseInsensitiveString, String>
    implements DataIndexer<SubtypeIndex.CaseInsensitiveString, String, FileContent> {

  /**
   * Key wrapper that keeps the original text for display but compares without regard to case, so
   * "Contact" and "CONTACT" hash alike, are equal, and land on one index key.
   */
  public static class CaseInsensitiveString {

    private final String str;
    private final int hash;

    CaseInsensitiveString(String str) {
      this.str = str;

      // The hash is taken from the lower-cased text so that strings equal under equalsIgnoreCase
      // also share a hash code, as HashMap and the index both require.
      this.hash = str.toLowerCase().hashCode();
    }

    @Override
    public String toString() {

      // Returns the text with its original casing, which is what save writes and what
      // getSupertypeNames reports.
      return str;
    }

    @Override
    public int hashCode() {

      return hash;
    }

    @Override
    public boolean equals(Object obj) {

      if (this == obj) {
        return true;
      } else if (obj instanceof CaseInsensitiveString) {
        return str.equalsIgnoreCase(((CaseInsensitiveString) obj).str);
      } else {
        return false;
      }
    }
  }

  public static final ID<CaseInsensitiveString, String> INDEX_ID = ID.create("Elnovio.Subtype.Index");///< id  of this index.

  /**
   * Persists each key as its original text; read wraps it again, so hashing and equality after a
   * reload follow the same case-insensitive rules.
   */
  private final KeyDescriptor<CaseInsensitiveString> myKeyDescriptor = new KeyDescriptor<CaseInsensitiveString>() {

    @Override
    public int getHashCode(CaseInsensitiveString k) {
      return k.hashCode();
    }

    @Override
    public boolean isEqual(CaseInsensitiveString k1, CaseInsensitiveString k2) {
      return k1.equals(k2);
    }

    @Override
    public void save(@NotNull DataOutput out, @NotNull CaseInsensitiveString value) throws IOException {
      IOUtil.writeUTF(out, value.toString());
    }

    @Override
    public CaseInsensitiveString read(@NotNull DataInput in) throws IOException {
      return new CaseInsensitiveString(IOUtil.readUTF(in));
    }
  };

  private final DataExternalizer<String> myValueExternalizer = new EnumeratorStringDescriptor();

  @NotNull
  @Override
  public ID
  getName() {

    return INDEX_ID;
  }

  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // Only files this filter accepts are handed to map, and map narrows them further to top-level
    // entity files.
    return MetadataFileFilters::isEntityFile;
  }

  @Override
  public int getVersion() {

    // The platform rebuilds this index when this number changes, so it has to be raised whenever
    // map's output or the stored key or value format changes.
    return 1;
  }

  @Override
  public final DataExternalizer<String> getValueExternalizer() {

    return myValueExternalizer;
  }

  @NotNull
  @Override
  public Map<CaseInsensitiveString, String> map(FileContent inputData) {

    // An empty map, returned for files that are not top-level entities or lack either attribute,
    // tells the index the file contributes nothing.
    Map<CaseInsensitiveString, String> result = new HashMap<>();

    if (MetadataFileFilters.isTopLevelEntityFile(inputData.getProject(), inputData.getFile())) {

      final SubtypeBuilder builder = new SubtypeBuilder();
      final Reader reader;

      // Binary-typed content is decoded from raw bytes with the platform default charset; text
      // content is read from the characters the platform already decoded.
      if (inputData.getFileType().isBinary()) {
        reader = new InputStreamReader(new ByteArrayInputStream(inputData.getContent()));
      }
      else {
        reader = CharArrayUtil.readerFromCharSequence(inputData.getContentAsText());
      }

      // The builder stops the parse after the root element's attributes, so only the first element
      // of the file is ever examined.
      NanoXmlUtil.parse(reader, builder);

      try {
        reader.close();
      }
      catch (IOException ignore) {
      }

      // Both names must be present: a root <subtype entity="Person" supertype="Contact"> yields
      // the entry Contact to Person, while a root missing either attribute yields nothing.
      if ((builder.getSupertypeName() != null) && (builder.getEntityName() != null)) {
        result.put(new CaseInsensitiveString(builder.getSupertypeName()), builder.getEntityName());
      }
    }

    return result;
  }

  @NotNull
  @Override
  public DataIndexer getIndexer() {

    return this;
  }

  @Override
  public KeyDescriptor<CaseInsensitiveString> getKeyDescriptor() {

    return myKeyDescriptor;
  }

  @Override
  public boolean dependsOnFileContent() {

    // map reads the file's text, so the platform must supply content and re-index the file when
    // that content changes.
    return true;
  }

  /**
   * Returns every entity name indexed under the supertype across project-scope files, matched
   * without regard to case; several entities may extend one supertype, so the result can hold many
   * names or none.
   */
  public static Collection<String> getSubtypeNames(String supertypeName, Project project) {

    final GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
    return FileBasedIndex.getInstance().getValues(INDEX_ID, new CaseInsensitiveString(supertypeName), scope);
  }

  public static Collection<String> getSupertypeNames(Project project) {

    Collection<CaseInsensitiveString> supertypes = FileBasedIndex.getInstance().getAllKeys(INDEX_ID, project);
    List<String> supertypeNames = new ArrayList<>(supertypes.size());

    for (CaseInsensitiveString s : supertypes) {
      // Unwraps each stored key to its text so callers receive plain strings rather than the key
      // wrapper.
      supertypeNames.add(s.toString());
    }

    return supertypeNames;
  }

  /**
   * Parse callback that reads only the root element: startElement chooses which attribute names to
   * look for from the element name, addAttribute captures matching values, and
   * elementAttributesProcessed ends the parse.
   */
  protected static class SubtypeBuilder extends NanoXmlUtil.IXMLBuilderAdapter {

    private String supertypeName;
    /**
     * These attribute names stay null until the root is recognised, so addAttribute captures
     * nothing for any other root.
     */
    private String supertypeAttrName;
    private String entityName;
    private String entityAttrName;

    public void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) throws Exception {

      if ((supertypeAttrName != null) && key.equals(supertypeAttrName)) {
        supertypeName = value;
      }

      if ((entityAttrName != null) && key.equals(entityAttrName)) {
        entityName = value;
      }
    }

    public void elementAttributesProcessed(String name, String nsPrefix, String nsURI) throws Exception {

      // Stopping here, after the first element's attributes, skips the remainder of the file.
      stop();
    }

    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {

      // A subtype root reads its supertype from "supertype" and a viewEntity root from
      // "supertypeEntity"; both name the entity in "entity".
      if ("subtype".equals(name)) {
        supertypeAttrName = "supertype";
        entityAttrName = "entity";
      }
      else if ("viewEntity".equals(name)) {
        supertypeAttrName = "supertypeEntity";
        entityAttrName = "entity";
      }

      // Any other root leaves the attribute names null, so the parse ends at once and map finds
      // neither name.
      if (supertypeAttrName == null) {
        stop();
      }
    }

    public String getSupertypeName() {

      return supertypeName;
    }

    public String getEntityName() {

      return entityName;
    }
  }
}
