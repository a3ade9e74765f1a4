/*
 * Finds the RBS collection search scope that applies to a file. It takes the file's content root,
 * looks for rbs_collection.lock.yaml directly in it, and builds the scope from that lock file's
 * config through RbsCollectionSearchScope.fromConfig. The result is cached per lock-file PsiFile
 * via a PsiCacheKey, so every file under the same root shares one scope. Each lookup returns null
 * when there is no content root, no lock file or no buildable scope, or when the file lies outside
 * the scope.
 */
package com.intellij.lang.ruby.rbs.tools.collection;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiCacheKey;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service
public final class RbsCollectionSearchScopeService {
  /**
   * The computed value may be null when the config yields no scope, and callers treat that the
   * same as having no lock file.
   */
  private static final PsiCacheKey<@Nullable GlobalSearchScope, PsiFile> SEARCH_SCOPE_KEY =
    PsiCacheKey.create(RbsCollectionSearchScopeService.class.getName(), file -> {
      var project = file.getProject();
      var config = RbsCollectionConfigService.getInstance(project).getConfig(file);
      return RbsCollectionSearchScope.fromConfig(project, file, config);
    });

  public @Nullable GlobalSearchScope getSearchScope(@NotNull Project project) {
    // The project-wide variant uses the guessed project directory as the file to look up.
    VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
    return ObjectUtils.doIfNotNull(projectDir, vf -> getSearchScope(project, vf));
  }

  public @Nullable GlobalSearchScope getSearchScope(@NotNull Project project, @NotNull VirtualFile file) {
    VirtualFile rootDir = ProjectFileIndex.getInstance(project).getContentRootForFile(file);
    if (rootDir == null) return null;
    // Only a lock file placed directly in the content root counts; lock files in subdirectories
    // are not found here.
    VirtualFile lockFile = rootDir.findChild("rbs_collection.lock.yaml");
    PsiFile rbsLockPsiFile = ObjectUtils.doIfNotNull(lockFile, PsiManager.getInstance(project)::findFile);
    if (rbsLockPsiFile == null) return null;
    GlobalSearchScope rbsCollectionScope = SEARCH_SCOPE_KEY.getValue(rbsLockPsiFile);
    // A file inside an excluded collection directory that is not one of the listed roots gets null
    // rather than the scope.
    if (rbsCollectionScope == null || !rbsCollectionScope.contains(file)) return null;
    return rbsCollectionScope;
  }

  public @Nullable GlobalSearchScope getSearchScope(@NotNull PsiElement element) {
    Project project = element.getProject();
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    return file != null ? getSearchScope(project, file) : null;
  }

  public static @NotNull RbsCollectionSearchScopeService getInstance() {
    return ApplicationManager.getApplication().getService(RbsCollectionSearchScopeService.class);
  }
}
