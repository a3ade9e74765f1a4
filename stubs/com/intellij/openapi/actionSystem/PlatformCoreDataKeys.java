// Stand-in for the IntelliJ Platform's PlatformCoreDataKeys: only what this plugin calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.module.Module;

public class PlatformCoreDataKeys extends CommonDataKeys {
  public static final DataKey<Module> MODULE = DataKey.create("module");
}
