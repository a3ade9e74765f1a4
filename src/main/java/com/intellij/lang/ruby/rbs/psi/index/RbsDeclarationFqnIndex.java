/*
 * Builds a file-based index over RBS files that maps each declaration kind (class, module,
 * interface, constant, type alias, class alias, module alias) to the normalized fully qualified
 * names declared in a file. The indexer walks the PSI tree and files each valid Fqn under its Type
 * key in visit order. The value externalizer stores each list as a count followed by the
 * serialized names. getAllValues reads one Type key across every file in a scope and merges the
 * lists into one ordered set with no duplicates.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.psi.RbsPsiRecursiveVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsConstantDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationMembers;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationRestrictedMembersOwner;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumDataDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SequencedSet;

import org.jetbrains.annotations.NotNull;

public final class RbsDeclarationFqnIndex extends FileBasedIndexExtension<RbsDeclarationFqnIndex.Type, List<Fqn>> {

  /**
   * The same ID is returned by getName and queried by getAllValues, so lookups read the data this
   * extension writes.
   */
  private static final ID<Type, List<Fqn>> KEY = ID.create("rbs.declaration.fqn");

  @Override
  public boolean dependsOnFileContent() {
    // The indexer needs the parsed PSI of each file, so the index is computed from file content.
    return true;
  }

  @Override
  public @NotNull DataIndexer<Type, List<Fqn>, FileContent> getIndexer() {
    return new DataIndexer<>() {
      @Override
      public @NotNull Map<Type, List<Fqn>> map(final @NotNull FileContent content) {
        // Lists are created lazily by computeIfAbsent, so a kind with no declarations in the file
        // gets no key at all.
        final var data = new LinkedHashMap<Type, List<Fqn>>();
        content.getPsiFile().acceptChildren(new RbsPsiRecursiveVisitor() {
          @Override
          public void visitElement(final @NotNull PsiElement element) {
            // Checked at every visited element so indexing a large file can be cancelled promptly.
            ProgressManager.checkCanceled();
            // This fallback descends only into member owners and member lists; any other element
            // that reaches it is not descended into.
            if (element instanceof RbsDeclarationRestrictedMembersOwner || element instanceof RbsDeclarationMembers) {
              element.acceptChildren(this);
            }
          }

          @Override
          public void visitClassDeclarationElement(final @NotNull RbsClassDeclarationElement declaration) {
            // The super call runs before this class's name is added, so any names it records come
            // before the class in the CLASS list.
            super.visitClassDeclarationElement(declaration);
            final var fqn = declaration.getFqn().normalize();
            // Names that normalize to the INVALID sentinel (compared by identity) are dropped
            // rather than indexed.
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.CLASS, __ -> new ArrayList<>()).add(fqn);
            }
          }

          @Override
          public void visitConstantDeclarationElement(final @NotNull RbsConstantDeclarationElement declaration) {
            // No super call here, so the visitor stops at a constant declaration and records only
            // its own name; the alias and type-alias visitors below do the same.
            final var fqn = declaration.getFqn().normalize();
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.CONSTANT, __ -> new ArrayList<>()).add(fqn);
            }
          }

          @Override
          public void visitInterfaceDeclarationElement(final @NotNull RbsInterfaceDeclarationElement declaration) {
            super.visitInterfaceDeclarationElement(declaration);
            final var fqn = declaration.getFqn().normalize();
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.INTERFACE, __ -> new ArrayList<>()).add(fqn);
            }
          }

          @Override
          public void visitModuleDeclarationElement(final @NotNull RbsModuleDeclarationElement declaration) {
            super.visitModuleDeclarationElement(declaration);
            final var fqn = declaration.getFqn().normalize();
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.MODULE, __ -> new ArrayList<>()).add(fqn);
            }
          }

          @Override
          public void visitTypeDeclarationElement(final @NotNull RbsTypeDeclarationElement declaration) {
            final var fqn = declaration.getFqn().normalize();
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.TYPE_ALIAS, __ -> new ArrayList<>()).add(fqn);
            }
          }

          @Override
          public void visitClassAliasDeclarationElement(final @NotNull RbsClassAliasDeclarationElement declaration) {
            final var fqn = declaration.getFqn().normalize();
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.CLASS_ALIAS, __ -> new ArrayList<>()).add(fqn);
            }
          }

          @Override
          public void visitModuleAliasDeclarationElement(final @NotNull RbsModuleAliasDeclarationElement declaration) {
            final var fqn = declaration.getFqn().normalize();
            if (fqn != Fqn.INVALID) {
              data.computeIfAbsent(Type.MODULE_ALIAS, __ -> new ArrayList<>()).add(fqn);
            }
          }
        });
        // A file with no valid declarations yields an empty map.
        return Collections.unmodifiableMap(data);
      }
    };
  }

  @Override
  public FileBasedIndex.@NotNull InputFilter getInputFilter() {
    // Only files of the RBS file type are passed to the indexer.
    return new DefaultFileTypeSpecificInputFilter(RbsFileType.INSTANCE);
  }

  @Override
  public @NotNull KeyDescriptor<Type> getKeyDescriptor() {
    // Keys are the Type enum constants, encoded by the enum descriptor.
    return new EnumDataDescriptor<>(Type.class);
  }

  @Override
  public @NotNull ID<Type, List<Fqn>> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataExternalizer<List<Fqn>> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(final @NotNull DataOutput out, final @NotNull List<Fqn> fqns) throws IOException {
        // The count is written first so read knows how many names follow; for example, the list
        // [A, A::B] is stored as 2 and then the two serialized names.
        out.writeInt(fqns.size());
        for (final var fqn : fqns) {
          Fqn.serialize(fqn, out);
        }
      }

      @Override
      public @NotNull List<Fqn> read(final @NotNull DataInput in) throws IOException {
        final var size = in.readInt();
        // A zero count returns the shared empty list without allocating.
        if (size == 0) {
          return Collections.emptyList();
        }
        else {
          final var list = new ArrayList<Fqn>();
          for (var i = 0; i < size; i++) {
            list.add(Fqn.deserialize(in));
          }
          // The result is immutable, like the empty-list case.
          return List.copyOf(list);
        }
      }
    };
  }

  @Override
  public int getVersion() {
    // Stored data built under a different version number is discarded and rebuilt.
    return 4;
  }

  @Override
  public boolean traceKeyHashToVirtualFileMapping() {
    // Asks the platform to keep a mapping from key hashes to the files that contain them.
    return true;
  }

  public static @NotNull SequencedSet<Fqn> getAllValues(
    final @NotNull Project project,
    final @NotNull SearchScope searchScope,
    final @NotNull Type type
  ) {
    // processValues needs a GlobalSearchScope, so a general SearchScope is converted first.
    final var scope = GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project);
    final var result = new LinkedHashSet<Fqn>();
    // A null file filter accepts every file in the scope, and the processor always returns true,
    // so all files are visited.
    FileBasedIndex.getInstance().processValues(
      KEY,
      type,
      null,
      (__, values) -> {
        // The LinkedHashSet keeps the first-seen order and drops a name that several files
        // declare.
        result.addAll(values);
        return true;
      },
      scope
    );
    return Collections.unmodifiableSequencedSet(result);
  }

  /**
   * The kinds of declaration used as index keys, one per visitor method in the indexer.
   */
  public enum Type {
    CLASS,
    CLASS_ALIAS,
    CONSTANT,
    INTERFACE,
    MODULE,
    MODULE_ALIAS,
    TYPE_ALIAS,
  }
}
