/*
 * Builds a file-based index over RBS files that maps each declared method name to the set of
 * signature features its declarations carry, and answers queries for one name across a search
 * scope. The indexer walks the PSI tree and folds alias, attribute and method declarations into
 * one map per file, where several declarations of the same name union their properties. Values are
 * stored as a count followed by each enum entry. The query side unions the sets from all matching
 * files and stops early once every property has been seen.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.psi.RbsPsiRecursiveVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationMembers;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationRestrictedMembersOwner;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.EnumDataDescriptor;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RbsMethodNamePropertiesIndex
    extends FileBasedIndexExtension<@NlsSafe String, @NotNull EnumSet<RbsMethodNamePropertiesIndex.Property>> {

  /**
   * Shared by getName and the lookup in getMethodProperties, so both refer to the same stored
   * index.
   */
  private static final ID<@NlsSafe String, @NotNull EnumSet<Property>> KEY = ID.create("rbs.methodName.property");

  @Override
  public boolean dependsOnFileContent() {
    // The values come from parsing the file's PSI, so the index must be rebuilt whenever the file
    // text changes.
    return true;
  }

  @Override
  public @NotNull DataIndexer<String, EnumSet<Property>, FileContent> getIndexer() {
    return new DataIndexer<>() {
      @Override
      public @NotNull Map<@NlsSafe String, @NotNull EnumSet<Property>> map(@NotNull FileContent content) {
        var data = new HashMap<@NlsSafe String, @NotNull EnumSet<Property>>();

        content.getPsiFile().acceptChildren(new RbsPsiRecursiveVisitor() {
          @Override
          public void visitElement(@NotNull PsiElement element) {
            ProgressManager.checkCanceled();
            // Only these containers are descended into; any other element that no specific visit
            // method handles is not walked further.
            if (element instanceof RbsDeclarationRestrictedMembersOwner || element instanceof RbsDeclarationMembers) {
              element.acceptChildren(this);
            }
          }

          @Override
          public void visitAliasDeclarationElement(@NotNull RbsAliasDeclarationElement element) {
            var name = element.getAliasMethodName();
            if (name != null) {
              // An alias name is marked with every property without looking at the aliased method,
              // so a lookup for it never rules out a feature.
              data.computeIfAbsent(name, k -> EnumSet.noneOf(Property.class)).addAll(EnumSet.allOf(Property.class));
            }
          }

          @Override
          public void visitAttributeDeclarationElement(@NotNull RbsAttributeDeclarationElement element) {
            var name = element.getName();
            if (name == null) {
              return;
            }
            var signature = element.getTypeSignature();
            // An attribute without a type signature adds no entry at all, not even an empty set.
            if (signature == null) {
              return;
            }
            data.computeIfAbsent(name, k -> EnumSet.noneOf(Property.class)).add(Property.HAS_TYPE_SIGNATURE);

            // Accessors and writers also define a setter named with a trailing '=', which takes a
            // value and so is recorded with parameters. For example, an accessor foo yields "foo"
            // with HAS_TYPE_SIGNATURE and "foo=" with both signature properties. Readers and any
            // other attribute type get only the plain name.
            switch (element.getAttributeType()) {
              case ATTRIBUTE_ACCESSOR, ATTRIBUTE_WRITER -> {
                Set<Property> properties = Set.of(Property.HAS_TYPE_SIGNATURE, Property.HAS_TYPE_SIGNATURE_WITH_PARAMETERS);
                data.computeIfAbsent(name + '=', k -> EnumSet.noneOf(Property.class)).addAll(properties);
              }
            }
          }

          @Override
          public void visitMethodDeclarationElement(@NotNull RbsMethodDeclarationElement element) {
            var name = element.getName();
            if (name == null) {
              return;
            }

            // Properties are unioned over all overloads, so one overload that takes a block is
            // enough to set the block properties.
            Set<Property> properties = EnumSet.noneOf(Property.class);

            for (var signature : element.getMethodTypeSignatures()) {
              properties.add(Property.HAS_TYPE_SIGNATURE);
              // Untyped parameters count as parameters even when the parameter list is empty.
              if (signature.hasUntypedParameters() || !signature.getParameters().isEmpty()) {
                properties.add(Property.HAS_TYPE_SIGNATURE_WITH_PARAMETERS);
              }
              var blockTypeSignature = signature.getBlockTypeSignature();
              if (blockTypeSignature != null) {
                properties.add(Property.HAS_BLOCK_TYPE_SIGNATURE);
                if (blockTypeSignature.hasUntypedParameters() || !blockTypeSignature.getParameters().isEmpty()) {
                  properties.add(Property.HAS_BLOCK_TYPE_SIGNATURE_WITH_PARAMETERS);
                }
                if (blockTypeSignature.getSelfTypeSignature() != null) {
                  properties.add(Property.HAS_BLOCK_TYPE_SIGNATURE_WITH_SELF_TYPE);
                }
              }
            }

            // A method with no signatures still gets an entry, holding an empty set, so its name
            // is present in the index.
            data.computeIfAbsent(name, k -> EnumSet.noneOf(Property.class)).addAll(properties);
          }
        });

        return data;
      }
    };
  }

  @Override
  public FileBasedIndex.@NotNull InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(RbsFileType.INSTANCE);
  }

  @Override
  public @NotNull KeyDescriptor<@NlsSafe String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull ID<@NlsSafe String, @NotNull EnumSet<Property>> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataExternalizer<EnumSet<RbsMethodNamePropertiesIndex.Property>> getValueExternalizer() {
    return new DataExternalizer<>() {
      private final DataExternalizer<Property> myDataExternalizer = new EnumDataDescriptor<>(Property.class);

      @Override
      public void save(@NotNull DataOutput out, @NotNull EnumSet<Property> values) throws IOException {
        // The size goes first so read knows how many entries follow. For example,
        // {HAS_TYPE_SIGNATURE, HAS_BLOCK_TYPE_SIGNATURE} is written as 2 followed by those two
        // entries in enum order, which is the order EnumSet iterates in.
        DataInputOutputUtil.writeINT(out, values.size());
        for (var value : values) {
          myDataExternalizer.save(out, value);
        }
      }

      @Override
      public @NotNull EnumSet<Property> read(@NotNull DataInput in) throws IOException {
        var size = DataInputOutputUtil.readINT(in);
        // A size of zero returns an empty set without reading any entries.
        if (size == 0) {
          return EnumSet.noneOf(Property.class);
        }
        var result = EnumSet.<Property>noneOf(Property.class);
        for (int i = 0; i < size; i++) {
          result.add(myDataExternalizer.read(in));
        }
        return result;
      }
    };
  }

  @Override
  public int getVersion() {
    // Raising this number makes the platform discard and rebuild the stored data, so it must
    // change whenever the indexer output or value format changes.
    return 2;
  }

  public static @NotNull Set<@NotNull Property> getMethodProperties(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NlsSafe @NotNull String name
  ) {
    // A blank name returns an empty set without touching the index.
    if (name.isBlank()) {
      return EnumSet.noneOf(Property.class);
    }
    // processValues needs a global scope, so a local search scope is converted first.
    var globalSearchScope = GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project);
    EnumSet<Property> properties = EnumSet.noneOf(Property.class);
    Set<Property> allProperties = EnumSet.allOf(Property.class);
    // stop scanning once every property has been collected
    FileBasedIndex.getInstance().processValues(KEY, name, null, (file, values) -> {
      ProgressManager.checkCanceled();
      // Sets from every file in scope are unioned. A name declared without a block in one file and
      // with a block in another reports both.
      properties.addAll(values);
      return !properties.equals(allProperties);
    }, globalSearchScope);

    // The caller gets a read-only view and cannot change the collected set.
    return Collections.unmodifiableSet(properties);
  }

  /**
   * Each constant is a feature that at least one indexed declaration of the name has. The indexer
   * sets each WITH_ variant only together with its base property.
   */
  public enum Property {
    HAS_TYPE_SIGNATURE,
    HAS_TYPE_SIGNATURE_WITH_PARAMETERS,
    HAS_BLOCK_TYPE_SIGNATURE,
    HAS_BLOCK_TYPE_SIGNATURE_WITH_PARAMETERS,
    HAS_BLOCK_TYPE_SIGNATURE_WITH_SELF_TYPE,
  }
}
