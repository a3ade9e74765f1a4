// Stand-in for the IntelliJ Platform's StubIndex: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ProjectImpl;
import standin.ProjectIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Answers from {@link ProjectIndex}: the stub trees of the project's files and library files, indexed by their serializers. */
public final class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();

  public static @NotNull StubIndex getInstance() {
    return INSTANCE;
  }

  public static <Key, Psi extends PsiElement> @NotNull Collection<Psi> getElements(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                                                   @NotNull Key key,
                                                                                   @NotNull Project project,
                                                                                   @Nullable GlobalSearchScope scope,
                                                                                   @NotNull Class<Psi> requiredClass) {
    List<Psi> result = new ArrayList<>();
    INSTANCE.processElements(indexKey, key, project, scope, requiredClass, e -> result.add(e));
    return result;
  }

  public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                               @NotNull Key key,
                                                               @NotNull Project project,
                                                               @Nullable GlobalSearchScope scope,
                                                               @NotNull Class<Psi> requiredClass,
                                                               @NotNull Processor<? super Psi> processor) {
    return ProjectIndex.getInstance(project).processStubElements(indexKey, key, scope, requiredClass, processor);
  }

  public <Key> @NotNull Collection<Key> getAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Project project) {
    List<Key> keys = new ArrayList<>();
    processAllKeys(indexKey, project, k -> keys.add(k));
    return keys;
  }

  public <Key> boolean processAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Project project,
                                      @NotNull Processor<? super Key> processor) {
    return ProjectIndex.getInstance(project).processStubKeys(indexKey, null, processor);
  }

  public <Key> boolean processAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Processor<? super Key> processor,
                                      @NotNull GlobalSearchScope scope) {
    Project project = scope.getProject() != null ? scope.getProject() : ProjectImpl.getOpenProject();
    return project == null || ProjectIndex.getInstance(project).processStubKeys(indexKey, scope, processor);
  }

  /** Changes whenever some file's stubs were indexed again. */
  public @NotNull ModificationTracker getPerFileElementTypeModificationTracker(@NotNull IElementType fileElementType) {
    // The fileElementType argument is ignored in this stub: the count comes from the whole
    // ProjectIndex of the open project, or is 0 when none is open, so reindexing any file changes
    // it. The platform class tracks only the given file element type.
    return () -> {
      ProjectImpl project = ProjectImpl.getOpenProject();
      return project == null ? 0 : ProjectIndex.getInstance(project).getModificationCount();
    };
  }

  public @NotNull ModificationTracker getStubIndexModificationTracker(@NotNull Project project) {
    return ProjectIndex.getInstance(project);
  }
}
