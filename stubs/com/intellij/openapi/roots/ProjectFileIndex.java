// Stand-in for the IntelliJ Platform's ProjectFileIndex: only what this plugin calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;
import standin.LibraryRoots;
import standin.ModuleImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Content: files under the project folder but for {@link #EXCLUDED} folders. Libraries: files under the roots the
 * {@code standin.libraryRoots} extensions give (asked again whenever {@link ProjectRootManager} counts a change).
 */
@Service(Service.Level.PROJECT)
public final class ProjectFileIndex {
  public static final Set<String> EXCLUDED = Set.of(".git", ".idea", "node_modules");
  private final Project myProject;
  private List<VirtualFile> myLibraryRoots;
  private long myRootsStamp = -1;

  public ProjectFileIndex(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ProjectFileIndex getInstance(@NotNull Project project) {
    return project.getService(ProjectFileIndex.class);
  }

  public @Nullable VirtualFile getContentRoot() {
    return myProject.getBaseDir();
  }

  public boolean isInContent(@NotNull VirtualFile file) {
    VirtualFile root = getContentRoot();
    if (root == null || !VfsUtilCore.isAncestor(root, file, false)) return false;
    for (VirtualFile f = file; f != null && !f.equals(root); f = f.getParent()) {
      if (EXCLUDED.contains(f.getName())) return false;
    }
    return true;
  }

  public boolean isExcluded(@NotNull VirtualFile file) {
    VirtualFile root = getContentRoot();
    return root != null && VfsUtilCore.isAncestor(root, file, false) && !isInContent(file);
  }

  public boolean isInLibrary(@NotNull VirtualFile file) {
    return getLibraryRootForFile(file) != null;
  }

  public boolean isInProject(@NotNull VirtualFile file) {
    return isInContent(file) || isInLibrary(file);
  }

  public @Nullable VirtualFile getContentRootForFile(@NotNull VirtualFile file) {
    // Every content file maps to the project folder here, while the platform gives the content
    // root of the module that holds the file.
    return isInContent(file) ? getContentRoot() : null;
  }

  public @Nullable VirtualFile getLibraryRootForFile(@NotNull VirtualFile file) {
    for (VirtualFile root : getLibraryRoots()) {
      if (VfsUtilCore.isAncestor(root, file, false)) return root;
    }
    return null;
  }

  public @Nullable VirtualFile getSourceRootForFile(@NotNull VirtualFile file) {
    // A content file gets the project folder here, while the platform returns the source folder
    // that holds it.
    VirtualFile root = getContentRootForFile(file);
    return root != null ? root : getLibraryRootForFile(file);
  }

  /** The module whose content root holds the file most closely. */
  public @Nullable Module getModuleForFile(@NotNull VirtualFile file) {
    if (!isInContent(file)) return null;
    Module best = null;
    int bestDepth = -1;
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      VirtualFile root = ((ModuleImpl)module).getContentRoot();
      if (root != null && VfsUtilCore.isAncestor(root, file, false) && root.getPath().length() > bestDepth) {
        best = module;
        bestDepth = root.getPath().length();
      }
    }
    return best;
  }

  public @Nullable VirtualFile getClassRootForFile(@NotNull VirtualFile file) {
    return getLibraryRootForFile(file);
  }

  /** The library roots, in extension order. */
  public synchronized @NotNull List<VirtualFile> getLibraryRoots() {
    long stamp = ProjectRootManager.getInstance(myProject).getModificationCount();
    if (myLibraryRoots == null || stamp != myRootsStamp) {
      List<VirtualFile> roots = new ArrayList<>();
      for (ExtensionEntry entry : Extensions.entries(LibraryRoots.EP_NAME)) {
        for (VirtualFile root : ((LibraryRoots)entry.instance()).getLibraryRoots(myProject)) {
          if (root.isValid() && !roots.contains(root)) roots.add(root);
        }
      }
      myLibraryRoots = roots;
      myRootsStamp = stamp;
    }
    return myLibraryRoots;
  }
}
