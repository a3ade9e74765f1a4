// Stand-in for the IntelliJ Platform's GlobalSearchScope: only what this plugin calls.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** A set of files given by a test on the file; the project's content and library roots come from {@link ProjectFileIndex}. */
public abstract class GlobalSearchScope extends SearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new Filtered(null, "Empty", f -> false, false);
  private final Project myProject;

  protected GlobalSearchScope(@Nullable Project project) {
    myProject = project;
  }

  protected GlobalSearchScope() {
    this(null);
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  @Override
  public abstract boolean contains(@NotNull VirtualFile file);

  /**
   * The platform class leaves this method and isSearchInLibraries abstract. Here a scope that
   * doesn't override them answers true, and Filtered overrides only isSearchInLibraries. So every
   * Filtered scope, EMPTY_SCOPE included, claims the content of every module.
   */
  public boolean isSearchInModuleContent(@NotNull Module aModule) {
    return true;
  }

  public boolean isSearchInLibraries() {
    return true;
  }

  public int compare(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
    return 0;
  }

  @Override
  public @NotNull SearchScope intersectWith(@NotNull SearchScope scope) {
    if (scope instanceof LocalSearchScope local) return local.intersectWith(this);
    return intersectWith((GlobalSearchScope)scope);
  }

  public @NotNull GlobalSearchScope intersectWith(@NotNull GlobalSearchScope scope) {
    if (scope == this) return this;
    return new Filtered(myProject != null ? myProject : scope.getProject(), "(" + getDisplayName() + " && " + scope.getDisplayName() + ")",
                        f -> contains(f) && scope.contains(f), isSearchInLibraries() && scope.isSearchInLibraries());
  }

  @Override
  public @NotNull GlobalSearchScope union(@NotNull SearchScope scope) {
    if (scope instanceof LocalSearchScope local) {
      return uniteWith(filesScope(myProject, Arrays.asList(local.getVirtualFiles())));
    }
    return uniteWith((GlobalSearchScope)scope);
  }

  public @NotNull GlobalSearchScope uniteWith(@NotNull GlobalSearchScope scope) {
    if (scope == this || scope == EMPTY_SCOPE) return this;
    if (this == EMPTY_SCOPE) return scope;
    return new Filtered(myProject != null ? myProject : scope.getProject(), "(" + getDisplayName() + " || " + scope.getDisplayName() + ")",
                        f -> contains(f) || scope.contains(f), isSearchInLibraries() || scope.isSearchInLibraries());
  }

  public static @NotNull GlobalSearchScope union(@NotNull Collection<? extends GlobalSearchScope> scopes) {
    GlobalSearchScope result = EMPTY_SCOPE;
    for (GlobalSearchScope scope : scopes) result = result.uniteWith(scope);
    return result;
  }

  public static @NotNull GlobalSearchScope union(GlobalSearchScope @NotNull [] scopes) {
    return union(Arrays.asList(scopes));
  }

  /** Project content and libraries. */
  public static @NotNull GlobalSearchScope allScope(@NotNull Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    return new Filtered(project, "All Places", index::isInProject, true);
  }

  /** Project content, without library files. */
  public static @NotNull GlobalSearchScope projectScope(@NotNull Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    return new Filtered(project, "Project Files", f -> index.isInContent(f) && !index.isInLibrary(f), false);
  }

  public static @NotNull GlobalSearchScope everythingScope(@NotNull Project project) {
    return new Filtered(project, "Everything", f -> true, true);
  }

  public static @NotNull GlobalSearchScope notScope(@NotNull GlobalSearchScope scope) {
    return new Filtered(scope.getProject(), "NOT " + scope.getDisplayName(), f -> !scope.contains(f), true);
  }

  public static @NotNull GlobalSearchScope fileScope(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getViewProvider().getVirtualFile();
    return fileScope(file.getProject(), virtualFile);
  }

  public static @NotNull GlobalSearchScope fileScope(@NotNull Project project, @Nullable VirtualFile file) {
    return new Filtered(project, file == null ? "Empty" : file.getName(), f -> f.equals(file), true);
  }

  public static @NotNull GlobalSearchScope filesScope(@Nullable Project project, @NotNull Collection<? extends VirtualFile> files) {
    Set<VirtualFile> set = new HashSet<>(files);
    return new Filtered(project, "Files", set::contains, true);
  }

  public static @NotNull GlobalSearchScope moduleScope(@NotNull Module module) {
    return module.getModuleScope();
  }

  public static @NotNull GlobalSearchScope moduleWithDependenciesAndLibrariesScope(@NotNull Module module) {
    return module.getModuleWithDependenciesAndLibrariesScope(true);
  }

  public static @NotNull GlobalSearchScope moduleWithLibrariesScope(@NotNull Module module) {
    return module.getModuleWithLibrariesScope();
  }

  public static @NotNull GlobalSearchScope getScopeRestrictedByFileTypes(@NotNull GlobalSearchScope scope, FileType @NotNull ... types) {
    List<FileType> list = List.of(types);
    return new Filtered(scope.getProject(), scope.getDisplayName(), f -> scope.contains(f) && list.contains(f.getFileType()),
                        scope.isSearchInLibraries());
  }

  /** Files under the given directory. */
  public static @NotNull GlobalSearchScope directoryScope(@NotNull Project project, @NotNull VirtualFile directory, boolean recursive) {
    return new Filtered(project, "Directory '" + directory.getName() + "'",
                        f -> recursive ? VfsUtilCore.isAncestor(directory, f, true) : directory.equals(f.getParent()), true);
  }

  private static final class Filtered extends GlobalSearchScope {
    private final String myName;
    private final Predicate<VirtualFile> myFilter;
    private final boolean myLibraries;

    Filtered(@Nullable Project project, @NotNull String name, @NotNull Predicate<VirtualFile> filter, boolean libraries) {
      super(project);
      myName = name;
      myFilter = filter;
      myLibraries = libraries;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
      return myFilter.test(file);
    }

    @Override
    public boolean isSearchInLibraries() {
      return myLibraries;
    }

    @Override
    public @NotNull String getDisplayName() {
      return myName;
    }

    @Override
    public String toString() {
      return myName;
    }
  }
}
