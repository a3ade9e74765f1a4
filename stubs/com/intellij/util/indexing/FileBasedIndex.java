// Stand-in for the IntelliJ Platform's FileBasedIndex: only what this plugin calls.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ProjectImpl;
import standin.ProjectIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Answers from {@link ProjectIndex}, which runs every {@code com.intellij.fileBasedIndex} extension over the indexed files. */
public final class FileBasedIndex {
  private static final FileBasedIndex INSTANCE = new FileBasedIndex();

  public static @NotNull FileBasedIndex getInstance() {
    return INSTANCE;
  }

  private static @NotNull ProjectIndex index(@Nullable Project project) {
    Project p = project != null ? project : ProjectImpl.getOpenProject();
    if (p == null) throw new IllegalStateException("No open project");
    return ProjectIndex.getInstance(p);
  }

  public <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile inFile,
                                      @NotNull ValueProcessor<? super V> processor, @NotNull GlobalSearchScope filter) {
    // There is no dumb-mode check, so values are always returned, where IntelliJ throws
    // IndexNotReadyException while indexes are being updated.
    for (Map.Entry<VirtualFile, V> entry : index(filter.getProject()).getValues(indexId, dataKey)) {
      VirtualFile file = entry.getKey();
      if (inFile != null && !inFile.equals(file) || !filter.contains(file)) continue;
      if (!processor.process(file, entry.getValue())) return false;
    }
    return true;
  }

  public <K, V> @NotNull List<V> getValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter) {
    List<V> result = new ArrayList<>();
    processValues(indexId, dataKey, null, (file, value) -> result.add(value), filter);
    return result;
  }

  public <K, V> @NotNull Collection<VirtualFile> getContainingFiles(@NotNull ID<K, V> indexId, @NotNull K dataKey,
                                                                    @NotNull GlobalSearchScope filter) {
    List<VirtualFile> result = new ArrayList<>();
    processValues(indexId, dataKey, null, (file, value) -> result.contains(file) || result.add(file), filter);
    return result;
  }

  public <K> @NotNull Collection<K> getAllKeys(@NotNull ID<K, ?> indexId, @NotNull Project project) {
    return index(project).getAllKeys(indexId);
  }

  public <K> boolean processAllKeys(@NotNull ID<K, ?> indexId, @NotNull Processor<? super K> processor, @Nullable Project project) {
    for (K key : index(project).getAllKeys(indexId)) {
      if (!processor.process(key)) return false;
    }
    return true;
  }

  public <K, V> @NotNull Map<K, V> getFileData(@NotNull ID<K, V> id, @NotNull VirtualFile virtualFile, @NotNull Project project) {
    return index(project).getFileData(id, virtualFile);
  }

  public void requestRebuild(@NotNull ID<?, ?> indexId) {
    ProjectImpl project = ProjectImpl.getOpenProject();
    // Drops the open project's data right away, while IntelliJ only marks the index to be rebuilt.
    if (project != null) ProjectIndex.getInstance(project).forget(indexId);
  }

  @FunctionalInterface
  public interface ValueProcessor<V> {
    boolean process(@NotNull VirtualFile file, V value);
  }

  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(@NotNull VirtualFile file);
  }
}
