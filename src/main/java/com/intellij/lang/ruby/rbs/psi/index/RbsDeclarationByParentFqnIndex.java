/*
 * Builds a file-based index over RBS files that maps each namespace Fqn to the kind and simple
 * name of every declaration found directly inside it, and offers lookups over that index. The
 * indexer walks a file's PSI tree, going into declaration bodies, and records classes, modules,
 * interfaces, constants, type aliases, class aliases and module aliases. For each one, it splits
 * the Fqn and files the name under the normalized parent. Values are stored as a count followed by
 * ordinal/name pairs. All processAllValues overloads end in the PairProcessor variant, which
 * normalizes the query key the same way and stops at the first false result.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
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
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * An index that allows finding Rbs declarations by their namespaces
 */
@SuppressWarnings("CompareObjectsWithEquals")
public final class RbsDeclarationByParentFqnIndex extends FileBasedIndexExtension<Fqn, List<Pair<RbsDeclarationByParentFqnIndex.Type, String>>> {
  public static final ID<Fqn, List<Pair<Type, String>>> KEY = ID.create("rbs.declaration.by.parent.fqn");
  /**
   * Delegates hashing and equality to Fqn, and persistence to Fqn's own serialize/deserialize, so
   * a stored key and a query key match only if both went through the same normalize step.
   */
  private static final KeyDescriptor<Fqn> KEY_DESCRIPTOR = new KeyDescriptor<Fqn>() {
    @Override
    public int getHashCode(@NotNull Fqn key) {
      return key.hashCode();
    }

    @Override
    public boolean isEqual(@NotNull Fqn first, @NotNull Fqn second) {
      return first.equals(second);
    }

    @Override
    public @NotNull Fqn read(@NotNull DataInput in) throws IOException {
      return Fqn.deserialize(in);
    }

    @Override
    public void save(@NotNull DataOutput out, @NotNull Fqn value) throws IOException {
      Fqn.serialize(value, out);
    }
  };

  @Override
  public boolean dependsOnFileContent() {
    // The entries come from the parsed PSI of the file, so the platform must hand real content to
    // the indexer.
    return true;
  }

  @Override
  public @NotNull DataIndexer<Fqn, List<Pair<Type, String>>, FileContent> getIndexer() {
    return new DataIndexer<>() {
      @Override
      public @NotNull Map<Fqn, List<Pair<Type, String>>> map(@NotNull FileContent content) {
        // LinkedHashMap keeps keys in first-seen order, and each list keeps entries in the order
        // the visitor met its declarations.
        Map<Fqn, List<Pair<Type, String>>> data = new LinkedHashMap<>();

        content.getPsiFile().acceptChildren(new RbsPsiRecursiveVisitor() {
          @Override
          public void visitElement(@NotNull PsiElement element) {
            // Lets indexing of a large file be interrupted as soon as cancellation is requested.
            ProgressManager.checkCanceled();

            // descend only into declaration bodies, other elements are skipped
            if (element instanceof RbsDeclarationRestrictedMembersOwner || element instanceof RbsDeclarationMembers) {
              element.acceptChildren(this);
            }
          }

          @Override
          public void visitClassDeclarationElement(@NotNull RbsClassDeclarationElement element) {
            // Calling super first keeps the visitor's default handling of the class element. The
            // constant, type and alias visitors make no such call.
            super.visitClassDeclarationElement(element);

            // After the split, the parent part becomes the key and the last name becomes the
            // value. For example, a class with parent A::B and name C is stored as (CLASS, "C")
            // under A::B.
            Fqn fqn = element.getFqn().split();
            // Compared by identity against the INVALID sentinel, which the class-level warning
            // suppression covers. Declarations whose Fqn cannot be split are left out of the
            // index.
            if (fqn == Fqn.INVALID) return;

            // computeIfAbsent creates the list for the first child of a namespace. Duplicates are
            // not merged, so two declarations of the same name each add their own pair.
            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.CLASS, fqn.getName()));
          }

          @Override
          public void visitConstantDeclarationElement(@NotNull RbsConstantDeclarationElement element) {
            Fqn fqn = element.getFqn().split();
            if (fqn == Fqn.INVALID) return;

            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.CONSTANT, fqn.getName()));
          }

          @Override
          public void visitInterfaceDeclarationElement(@NotNull RbsInterfaceDeclarationElement element) {
            super.visitInterfaceDeclarationElement(element);

            Fqn fqn = element.getFqn().split();
            if (fqn == Fqn.INVALID) return;

            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.INTERFACE, fqn.getName()));
          }

          @Override
          public void visitModuleDeclarationElement(@NotNull RbsModuleDeclarationElement element) {
            super.visitModuleDeclarationElement(element);

            Fqn fqn = element.getFqn().split();
            if (fqn == Fqn.INVALID) return;

            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.MODULE, fqn.getName()));
          }

          @Override
          public void visitTypeDeclarationElement(@NotNull RbsTypeDeclarationElement element) {
            Fqn fqn = element.getFqn().split();
            if (fqn == Fqn.INVALID) return;

            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.TYPE_ALIAS, fqn.getName()));
          }

          @Override
          public void visitClassAliasDeclarationElement(@NotNull RbsClassAliasDeclarationElement element) {
            Fqn fqn = element.getFqn().split();
            if (fqn == Fqn.INVALID) return;

            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.CLASS_ALIAS, fqn.getName()));
          }

          @Override
          public void visitModuleAliasDeclarationElement(@NotNull RbsModuleAliasDeclarationElement element) {
            Fqn fqn = element.getFqn().split();
            if (fqn == Fqn.INVALID) return;

            data.computeIfAbsent(fqn.getParent().normalize(), parent -> new ArrayList<>())
              .add(new Pair<>(Type.MODULE_ALIAS, fqn.getName()));
          }
        });

        // The indexer result is handed back read-only.
        return Collections.unmodifiableMap(data);
      }
    };
  }

  @Override
  public FileBasedIndex.@NotNull InputFilter getInputFilter() {
    // Only files of the RBS file type are fed to the indexer.
    return new DefaultFileTypeSpecificInputFilter(new FileType[]{RbsFileType.INSTANCE});
  }

  @Override
  public @NotNull KeyDescriptor<Fqn> getKeyDescriptor() {
    return KEY_DESCRIPTOR;
  }

  @Override
  public @NotNull ID<Fqn, List<Pair<Type, String>>> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataExternalizer<List<Pair<Type, String>>> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput out, @NotNull List<Pair<Type, String>> values) throws IOException {
        // Writes the entry count first, so read knows how many ordinal/name pairs follow.
        out.writeInt(values.size());

        for (Pair<Type, String> value : values) {
          // The enum is persisted by ordinal, so reordering or inserting Type constants changes
          // how existing data decodes unless getVersion is raised to force a rebuild.
          out.writeInt(value.first.ordinal());
          out.writeUTF(value.second);
        }
      }

      @Override
      public @NotNull List<Pair<Type, String>> read(@NotNull DataInput in) throws IOException {
        int size = in.readInt();
        // An empty list needs no further reads and returns a shared empty list.
        if (size == 0) return Collections.emptyList();

        List<Pair<Type, String>> values = new ArrayList<>();
        for (int i = 0; i < size; i++) {
          // Reverses save: the int is turned back into a Type through values(), and an ordinal
          // outside 0 to 6 would throw ArrayIndexOutOfBoundsException.
          values.add(new Pair<>(Type.values()[in.readInt()], in.readUTF()));
        }

        // The list handed to callers is immutable.
        return List.copyOf(values);
      }
    };
  }

  @Override
  public int getVersion() {
    // Changing the key or value format, or the Type order, requires raising this number so the
    // platform rebuilds stored data.
    return 5;
  }

  @Override
  public boolean traceKeyHashToVirtualFileMapping() {
    // Asks the platform to keep track of which files hold which key hashes for this index.
    return true;
  }

  /**
   * Kind of an indexed declaration; stored by ordinal
   */
  public enum Type {
    /**
     * Ordinals run from 0 for CLASS to 6 for TYPE_ALIAS, and these are exactly the numbers written
     * to disk.
     */
    CLASS, CLASS_ALIAS, CONSTANT, INTERFACE, MODULE, MODULE_ALIAS, TYPE_ALIAS
  }

  /**
   * Passes the type and name of every declaration directly inside the namespace {@code key} to the consumer
   */
  public static void processAllValues(@NotNull Project project,
                                      @NotNull SearchScope searchScope,
                                      @NotNull Fqn key,
                                      @NotNull BiConsumer<? super Type, ? super String> consumer) {
    // Wraps the consumer in a processor that always returns true, so every value in scope is
    // delivered.
    processAllValues(project, searchScope, key, (type, value) -> {
      consumer.accept(type, value);
      return true;
    });
  }

  /**
   * Core lookup used by the other overloads. It returns false only when the processor stopped the
   * walk early.
   */
  public static boolean processAllValues(@NotNull Project project,
                                         @NotNull SearchScope searchScope,
                                         @NotNull Fqn key,
                                         @NotNull PairProcessor<? super Type, ? super String> processor) {
    // processValues needs a GlobalSearchScope, so a local scope is converted first.
    GlobalSearchScope globalSearchScope = GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project);
    // The key is normalized exactly as the indexer normalized parents, otherwise lookups would
    // miss stored entries. A null file restriction means every file in the scope is visited.
    return FileBasedIndex.getInstance().processValues(KEY,
                                                      key.normalize(),
                                                      null,
                                                      (VirtualFile file, List<Pair<Type, String>> values) -> {
                                                        // Each file contributes its own list. A false from
                                                        // the processor ends both this loop and the whole
                                                        // file iteration.
                                                        for (Pair<Type, String> value : values) {
                                                          if (!processor.process(value.first, value.second)) {
                                                            return false;
                                                          }
                                                        }
                                                        // Returning true moves on to the next file's values.
                                                        return true;
                                                      },
                                                      globalSearchScope);
  }

  /**
   * Processes names of declarations of the given type directly inside the namespace {@code key}
   */
  public static boolean processAllValues(@NotNull Project project,
                                         @NotNull SearchScope searchScope,
                                         @NotNull Fqn key,
                                         @NotNull Type type,
                                         @NotNull Processor<? super String> processor) {
    return processAllValues(project, searchScope, key, (foundType, value) -> {
      // Enum constants are compared by identity. For example, asking for MODULE skips CLASS
      // entries with the same name.
      if (type == foundType) {
        return processor.process(value);
      }
      // Non-matching entries are skipped without stopping the walk.
      return true;
    });
  }

  /**
   * Processes names of declarations of any of the given types directly inside the namespace {@code key}
   */
  public static boolean processAllValues(@NotNull Project project,
                                         @NotNull SearchScope searchScope,
                                         @NotNull Fqn key,
                                         @NotNull Set<Type> types,
                                         @NotNull Processor<? super String> processor) {
    return processAllValues(project, searchScope, key, (type, value) -> {
      // An empty set matches nothing, yet every entry in scope is still scanned.
      if (types.contains(type)) {
        return processor.process(value);
      }
      return true;
    });
  }
}
