// Stand-in for the IntelliJ Platform's CachedValuesManager: only what this plugin calls.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ProjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cached value is computed again when a stamp of one of its dependencies moved: a modification tracker's count, a PSI
 * element's file stamp (-1 once invalid), a file's or document's stamp, or any PSI change for {@link PsiModificationTracker#MODIFICATION_COUNT}.
 */
public final class CachedValuesManager {
  private static final Map<String, Key<?>> ourKeys = new ConcurrentHashMap<>();
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static @NotNull CachedValuesManager getManager(@NotNull Project project) {
    // Ignores the project and returns one shared manager, whereas IntelliJ gives each project its
    // own.
    return INSTANCE;
  }

  public static <T> T getCachedValue(@NotNull PsiElement psi, @NotNull CachedValueProvider<T> provider) {
    return INSTANCE.getCachedValue((UserDataHolder)psi, provider);
  }

  public static <T> T getCachedValue(@NotNull PsiElement psi, @NotNull Key<CachedValue<T>> key, @NotNull CachedValueProvider<T> provider) {
    return INSTANCE.getCachedValue(psi, key, provider, false);
  }

  public <T> T getCachedValue(@NotNull UserDataHolder dataHolder, @NotNull CachedValueProvider<T> provider) {
    return getCachedValue(dataHolder, keyFor(provider.getClass()), provider, false);
  }

  public <T> T getCachedValue(@NotNull UserDataHolder dataHolder, @NotNull Key<CachedValue<T>> key, @NotNull CachedValueProvider<T> provider,
                              boolean trackValue) {
    CachedValue<T> value = dataHolder.getUserData(key);
    if (value == null) {
      value = createCachedValue(provider, trackValue);
      dataHolder.putUserData(key, value);
    }
    return value.getValue();
  }

  public <T> @NotNull CachedValue<T> createCachedValue(@NotNull CachedValueProvider<T> provider, boolean trackValue) {
    // trackValue is ignored, so the computed value is never added as a dependency, unlike
    // IntelliJ, which then also tracks a value that is a modification tracker or PSI element.
    return new Value<>(provider);
  }

  public <T> @NotNull CachedValue<T> createCachedValue(@NotNull CachedValueProvider<T> provider) {
    return new Value<>(provider);
  }

  @SuppressWarnings("unchecked")
  private static <T> @NotNull Key<CachedValue<T>> keyFor(@NotNull Class<?> providerClass) {
    return (Key<CachedValue<T>>)ourKeys.computeIfAbsent(providerClass.getName(), Key::create);
  }

  /** The stamps of the dependencies, in order. */
  static @NotNull List<Long> stamps(Object @NotNull [] dependencies) {
    List<Long> stamps = new ArrayList<>();
    for (Object dependency : dependencies) addStamps(dependency, stamps);
    return stamps;
  }

  private static void addStamps(@Nullable Object dependency, @NotNull List<Long> stamps) {
    if (dependency == PsiModificationTracker.MODIFICATION_COUNT) {
      ProjectImpl project = ProjectImpl.getOpenProject();
      stamps.add(project == null ? 0 : PsiModificationTracker.getInstance(project).getModificationCount());
    }
    else if (dependency instanceof ModificationTracker tracker) stamps.add(tracker.getModificationCount());
    else if (dependency instanceof PsiElement element) {
      PsiFile file = element.isValid() ? element.getContainingFile() : null;
      stamps.add(file == null ? -1 : file.getModificationStamp());
    }
    else if (dependency instanceof VirtualFile file) {
      Document document = FileDocumentManager.getInstance().getCachedDocument(file);
      stamps.add(file.getModificationStamp() * 31 + (document == null ? 0 : document.getModificationStamp()));
    }
    else if (dependency instanceof Document document) stamps.add(document.getModificationStamp());
    else if (dependency instanceof Object[] array) Arrays.stream(array).forEach(d -> addStamps(d, stamps));
    else if (dependency instanceof Collection<?> collection) collection.forEach(d -> addStamps(d, stamps));
    else if (dependency != null) throw new IllegalArgumentException("Unsupported cache dependency: " + dependency);
  }

  private static final class Value<T> implements CachedValue<T> {
    private final CachedValueProvider<T> myProvider;
    private CachedValueProvider.Result<T> myResult;
    private List<Long> myStamps;

    Value(@NotNull CachedValueProvider<T> provider) {
      myProvider = provider;
    }

    @Override
    public synchronized T getValue() {
      if (!hasUpToDateValue()) {
        myResult = myProvider.compute();
        myStamps = myResult == null ? null : stamps(myResult.getDependencyItems());
      }
      return myResult == null ? null : myResult.getValue();
    }

    @Override
    public @NotNull CachedValueProvider<T> getValueProvider() {
      return myProvider;
    }

    @Override
    public synchronized boolean hasUpToDateValue() {
      // A result with no dependencies counts as stale here, so it is computed again on every call,
      // whereas IntelliJ keeps such a value and never recomputes it.
      return myResult != null && myResult.getDependencyItems().length > 0 && stamps(myResult.getDependencyItems()).equals(myStamps);
    }
  }
}
