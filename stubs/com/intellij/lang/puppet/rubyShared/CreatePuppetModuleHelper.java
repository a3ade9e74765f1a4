// Stand-in for the Puppet plugin's CreatePuppetModuleHelper: writes the skeleton of a new Puppet module.
package com.intellij.lang.puppet.rubyShared;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CreatePuppetModuleHelper {
  private CreatePuppetModuleHelper() {
  }

  /** Writes metadata.json and manifests/init.pp of the module {@code author-name} into the root. */
  public static void createModule(@NotNull Module module, @NotNull VirtualFile root, @NotNull String fullQualifiedName)
    throws IOException {
    int dash = fullQualifiedName.indexOf('-');
    String author = dash > 0 ? fullQualifiedName.substring(0, dash) : "";
    String name = fullQualifiedName.substring(dash + 1);
    String metadata = """
      {
        "name": "%s",
        "version": "0.1.0",
        "author": "%s",
        "summary": "",
        "license": "Apache-2.0",
        "source": "",
        "dependencies": []
      }
      """.formatted(fullQualifiedName, author);
    WriteAction.run(() -> {
      write(root, "metadata.json", metadata);
      VirtualFile manifests = root.findChild("manifests");
      if (manifests == null) manifests = root.createChildDirectory(CreatePuppetModuleHelper.class, "manifests");
      write(manifests, "init.pp", "class " + name + " {\n}\n");
    });
  }

  private static void write(@NotNull VirtualFile dir, @NotNull String fileName, @NotNull String text) throws IOException {
    VirtualFile file = dir.findChild(fileName);
    if (file == null) file = dir.createChildData(CreatePuppetModuleHelper.class, fileName);
    file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
  }
}
