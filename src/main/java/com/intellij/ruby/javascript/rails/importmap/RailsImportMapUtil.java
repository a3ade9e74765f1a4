/*
 * Detects importmap support by checking whether bin/importmap exists below the project's guessed
 * root directory.
 */
package com.intellij.ruby.javascript.rails.importmap;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public final class RailsImportMapUtil {

  public static boolean isImportMapAvailable(@NotNull Project project) {
    final VirtualFile root = ProjectUtil.guessProjectDir(project);
    // Without a guessable root there is nowhere to look, so the answer is false.
    if (null == root) return false;

    return null != root.findFileByRelativePath("./bin/importmap");
  }

}
