// Stand-in for the Ruby plugin's RailsApp: only what this plugin calls.
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Rails application: a content root holding {@code config/application.rb}. */
public final class RailsApp {
  private final VirtualFile myRoot;

  private RailsApp(@NotNull VirtualFile root) {
    myRoot = root;
  }

  public static @Nullable RailsApp fromModule(@Nullable Module module) {
    if (module == null) return null;
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      if (root.findFileByRelativePath("config/application.rb") != null) return new RailsApp(root);
    }
    return null;
  }

  public static @Nullable RailsApp fromPsiElement(@NotNull PsiElement element) {
    return fromModule(ModuleUtilCore.findModuleForPsiElement(element));
  }

  public @NotNull VirtualFile getRoot() {
    return myRoot;
  }

  public @NotNull Paths getPaths() {
    return new Paths();
  }

  /** The application's well-known places. */
  public final class Paths {
    /** The files or directories at {@code parent/relativePath} under the application root (none when missing). */
    public @NotNull List<VirtualFile> findFiles(@NotNull String parent, @NotNull String relativePath) {
      List<VirtualFile> files = new ArrayList<>();
      VirtualFile file = myRoot.findFileByRelativePath(parent + "/" + relativePath);
      if (file != null) files.add(file);
      return files;
    }
  }
}
