// Stand-in for the Ruby plugin's RubyModuleBuilder: only what this plugin calls.
package org.jetbrains.plugins.ruby.java.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdk;

/** Builds Ruby modules; the SDK is the one chosen, else the {@code ruby} on the PATH. */
public class RubyModuleBuilder extends ModuleBuilder {
  private final List<Runnable> mySdkListeners = new ArrayList<>();
  private @Nullable Sdk mySdk;

  @Override
  public @NotNull String getBuilderId() {
    return "RUBY_MODULE";
  }

  @Override
  public String getPresentableName() {
    return "Ruby";
  }

  public void addSdkChangedListener(@NotNull Runnable listener) {
    mySdkListeners.add(listener);
  }

  public void setSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
    mySdkListeners.forEach(Runnable::run);
  }

  public @Nullable Sdk getEffectiveSdk() {
    return mySdk != null ? mySdk : RubySdk.findOnPath();
  }
}
