// Stand-in for the Ruby plugin's RModuleUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/** Ruby support of modules: a module has it when a Ruby SDK is there for it. */
public final class RModuleUtil {
  private static final RModuleUtil INSTANCE = new RModuleUtil();

  public static @NotNull RModuleUtil getInstance() {
    return INSTANCE;
  }

  public boolean hasRubySupport(@NotNull Module module) {
    return findRubySdkForModule(module) != null;
  }

  public boolean isRubyModule(@Nullable Module module) {
    return module != null && hasRubySupport(module);
  }

  public @Nullable Sdk findRubySdkForModule(@NotNull Module module) {
    return RubySdkUtil.findRubySdk(module);
  }

  public @NotNull List<Module> getAllModulesWithRubySupport(@NotNull Project project) {
    return List.of(ModuleManager.getInstance(project).getModules()).stream().filter(this::hasRubySupport).toList();
  }
}
