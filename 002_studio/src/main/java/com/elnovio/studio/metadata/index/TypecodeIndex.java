/*
 * Indexes, for each top-level typelist file, every pair of typelist name and typecode it declares,
 * both lower-cased, as keys of a key-only index. map parses the file with TypecodeBuilder, which
 * collects the typelist name and each typecode's code in one pass, and turns them into pairs. The
 * key descriptor writes each pair as two UTF strings. Because keys are lower-cased when indexed
 * and Pair compares exactly, a query must lower-case both parts to match.
 */
package com.elnovio.studio.metadata.index;

import com.intellij.openapi.util.Pair;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TypecodeIndex extends ScalarIndexExtension<Pair<String, String> >
    implements DataIndexer<Pair<String, String> , Void, FileContent> {

  public static final ID<Pair<String, String> , Void> INDEX_ID = ID.create("Elnovio.Typecode.Index");

  private final KeyDescriptor<Pair<String, String> > myKeyDescriptor = new KeyDescriptor<Pair<String, String> >() {
    @Override
    public int getHashCode(Pair <String, String> k) {
      return k.hashCode();
    }

    @Override
    public boolean isEqual(Pair <String, String> k1, Pair <String, String> k2) {
      return k1.equals(k2);
    }

    @Override
    public void save(@NotNull DataOutput out, @NotNull Pair <String,String> value) throws IOException {
      // The first element is written before the second; read relies on Java evaluating arguments
      // left to right, so its first readUTF restores the first element.
      IOUtil.writeUTF(out, value.getFirst());
      IOUtil.writeUTF(out, value.getSecond());
    }

    @Override
    public Pair<String, String> read(@NotNull DataInput in) throws IOException {
      return Pair.create(IOUtil.readUTF(in), IOUtil.readUTF(in));
    }
  };

  @NotNull
  @Override
  public ID<Pair<String, String> , Void> getName() {

    return INDEX_ID;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // Any file accepted here reaches map, which indexes it only if it is also a top-level typelist
    // file.
    return MetadataFileFilters::isTypeListFile;
  }

  @Override
  public int getVersion() {

    // Raising this number makes the platform rebuild the index after map or the key format
    // changes.
    return 1;
  }

  @NotNull
  @Override
  public Map<Pair<String, String> , Void> map(@NotNull FileContent inputData) {

    final Map<Pair<String, String> , Void> result = new HashMap<>();

    if (MetadataFileFilters.isTopLevelTypeListFile(inputData.getProject(), inputData.getFile())) {
      final TypecodeBuilder builder = new TypecodeBuilder();
      final Reader reader;

      // Binary-typed content is decoded from raw bytes with the default charset; text types reuse
      // the decoded characters.
      if (inputData.getFileType().isBinary()) {
        reader = new InputStreamReader(new ByteArrayInputStream(inputData.getContent()));
      }
      else {
        reader = CharArrayUtil.readerFromCharSequence(inputData.getContentAsText());
      }
      NanoXmlUtil.parse(reader, builder);
      try {
        reader.close();
      }
      catch (IOException ignore) {
      }

      String typelistName = builder.getTypelistName();
      // Without a typelist name no pair can be formed, so the file contributes no keys even if it
      // lists codes.
      if (typelistName != null) {
        // Lower-casing both parts makes the keys case-insensitive: a typelist named "Color"
        // holding a typecode with code "Red" gives the key ("color", "red").
        typelistName = typelistName.toLowerCase();
        final List<String> typecodes = builder.getTypecodes();
        for (String typecode : typecodes) {
          result.put(new Pair<>(typelistName, typecode.toLowerCase()), null);
        }
      }
    }

    return result;
  }

  @NotNull
  @Override
  public DataIndexer<Pair<String, String> , Void, FileContent> getIndexer() {

    return this;
  }

  @NotNull
  @Override
  public KeyDescriptor<Pair<String, String> > getKeyDescriptor() {

    return myKeyDescriptor;
  }

  @Override
  public boolean dependsOnFileContent() {

    return true;
  }

  /**
   * Single-pass parse callback: startElement records the current element name, addAttribute files
   * each attribute under that name, and endElement clears it again.
   */
  protected static class TypecodeBuilder extends NanoXmlUtil.IXMLBuilderAdapter {

    private final List<String> typecodes = new ArrayList<>();
    /**
     * If several typelist-like elements carry a name, the last one reported wins.
     */
    private String typelistName;
    /**
     * Name of the element whose attributes are being reported, or null after an element closes.
     */
    private String element;

    TypecodeBuilder() {
    }

    public void addAttribute(String key, String nsPrefix, String nsURI, String value, String type) throws Exception {

      if ("typecode".equals(element)) {
        if (key.equals("code")) {
          // Codes accumulate in document order; duplicates stay in this list but collapse into one
          // key in map.
          typecodes.add(value);
        }
      }
      else if ("typelist".equals(element) ||
          "typelistextension".equals(element) ||
          "internaltypelistextension".equals(element)) {
        if (key.equals("name")) {
          typelistName = value;
        }
      }
    }

    public void startElement(String name, String nsPrefix, String nsURI, String systemID, int lineNr) throws Exception {

      element = name;
    }

    public void endElement(String name, String nsPrefix, String nsURI) throws Exception {

      // Attributes are reported right after their element starts, so clearing the name only keeps
      // a closed element's name from lingering until the next startElement.
      element = null;
    }

    public String getTypelistName() {

      return typelistName;
    }

    public List<String> getTypecodes() {

      // Returns the builder's own list, so any change by a caller alters the builder's state.
      return typecodes;
    }
  }
}
