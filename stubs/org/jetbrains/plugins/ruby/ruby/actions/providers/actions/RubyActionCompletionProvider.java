// Stand-in for the Ruby plugin's RubyActionCompletionProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.actions.providers.actions;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class RubyActionCompletionProvider {
  private RubyActionCompletionProvider() {
  }

  /** The context's module, else the project's first module with Ruby support. */
  public static @Nullable Module fetchModule(@NotNull DataContext dataContext) {
    Module module = dataContext.getData(PlatformCoreDataKeys.MODULE);
    if (module != null) return module;
    Project project = dataContext.getData(CommonDataKeys.PROJECT);
    if (project == null) return null;
    List<Module> modules = RModuleUtil.getInstance().getAllModulesWithRubySupport(project);
    return modules.isEmpty() ? null : modules.get(0);
  }
}
