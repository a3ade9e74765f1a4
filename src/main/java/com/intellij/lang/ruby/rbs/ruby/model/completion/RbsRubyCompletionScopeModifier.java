/*
 * Tells Ruby completion to leave out everything under the unnamed library root of the RBS core
 * signatures, when that root exists.
 */
package com.intellij.lang.ruby.rbs.ruby.model.completion;

import com.intellij.lang.ruby.rbs.ruby.project.RbsRubysigsLibraryUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.model.completion.RubyCompletionScopeModifier;

public final class RbsRubyCompletionScopeModifier implements RubyCompletionScopeModifier {
  @Override
  public @Nullable SearchScope getExcludedCompletionScope(@NotNull Project project) {
    VirtualFile rbsUnnamedRoot = RbsRubysigsLibraryUtil.getRbsCoreRbsUnnamedLibraryRoot(project, null);
    // The true flag includes subdirectories, so the whole tree under the root is excluded;
    // returning null excludes nothing.
    if (rbsUnnamedRoot != null) {
      return GlobalSearchScopes.directoryScope(project, rbsUnnamedRoot, true);
    }
    return null;
  }
}
