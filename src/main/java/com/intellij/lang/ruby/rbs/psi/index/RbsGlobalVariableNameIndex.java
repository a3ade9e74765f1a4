/*
 * File-based scalar index whose keys are the names of global declarations found in RBS files; it
 * stores no values. The indexer walks each file's PSI and collects names. getAllKeys then narrows
 * the project-wide key set to names that occur in at least one file of a given scope, checking
 * each key through processValues.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDeclarationElement;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SequencedCollection;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public final class RbsGlobalVariableNameIndex extends ScalarIndexExtension<String> {

  private static final ID<String, Void> KEY = ID.create("rbs.globalVariable.name");

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  @Override
  public @NotNull DataIndexer<String, Void, FileContent> getIndexer() {
    return new DataIndexer<>() {
      @Override
      public @NotNull Map<String, Void> map(@NotNull FileContent content) {
        // LinkedHashMap keeps the order names were first seen and collapses a name declared
        // several times in one file into a single key.
        Map<String, Void> data = new LinkedHashMap<>();
        content.getPsiFile().acceptChildren(new RbsPsiVisitor() {
          @Override
          public void visitGlobalDeclarationElement(@NotNull RbsGlobalDeclarationElement declaration) {
            // The value is always null because a scalar index stores only keys.
            data.put(declaration.getName(), null);
          }
        });

        // 📖 Indexers must not index null keys.
        data.remove(null);

        return Collections.unmodifiableMap(data);
      }
    };
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // Only files of the RBS file type reach the indexer.
    return new DefaultFileTypeSpecificInputFilter(RbsFileType.INSTANCE);
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    //noinspection ConstantConditions
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull ID<String, Void> getName() {
    //noinspection ConstantConditions
    return KEY;
  }

  @Override
  public int getVersion() {
    // Fixed version number; if the indexer's output changes, this must be raised so previously
    // stored data is discarded.
    return 2;
  }

  @Override
  public boolean traceKeyHashToVirtualFileMapping() {
    return true;
  }

  // Only keys that have at least one file within the given scope are returned.
  public static @NotNull SequencedCollection<String> getAllKeys(@NotNull Project project, @NotNull SearchScope searchScope) {
    // Converted once, so every key check below uses the same GlobalSearchScope.
    GlobalSearchScope globalSearchScope = GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project);

    //noinspection ConstantConditions
    return ContainerUtil.filter(FileBasedIndex.getInstance().getAllKeys(KEY, project), varName -> {
      // A fresh flag for each key, mutable from inside the lambda; it stays false if no file in
      // scope holds the key.
      AtomicBoolean isFound = new AtomicBoolean();

      FileBasedIndex.getInstance().processValues(KEY,
                                                 varName,
                                                 null,
                                                 (file, value) -> {
                                                   isFound.set(true);
                                                   // Returning false stops processing at the first
                                                   // matching file, since one hit is enough to keep the
                                                   // key. For example, a name declared only in files
                                                   // outside the scope triggers no callback and is
                                                   // filtered out.
                                                   return false;
                                                 },
                                                 globalSearchScope);

      return isFound.get();
    });
  }
}
