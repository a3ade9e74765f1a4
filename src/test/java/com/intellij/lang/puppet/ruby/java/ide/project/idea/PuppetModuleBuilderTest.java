/*
 * Runs the module creation command twice in a temporary directory. The first run uses a valid
 * author-prefixed name and checks the printed messages, the metadata name and the generated init
 * manifest. The second uses a mixed-case name and checks the error output and that no directory
 * was made.
 */
package com.intellij.lang.puppet.ruby.java.ide.project.idea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Ide;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

// The Puppet module wizard step validates the author-name and the builder writes the module skeleton.
class PuppetModuleBuilderTest {
  @Test
  void createsModuleOrRefusesName(@TempDir Path dir) throws IOException {
    String out = Ide.run(dir.toString(), "new-module", "puppet", "jdoe-webserver");
    assertTrue(out.startsWith("New module: Puppet Module\n") && out.contains("Created module jdoe-webserver\n"), out);
    assertTrue(Files.readString(dir.resolve("jdoe-webserver/metadata.json")).contains("\"name\": \"jdoe-webserver\""));
    // The manifest's class is named after the part of the module name that follows the author
    // prefix.
    assertEquals("class webserver {\n}\n", Files.readString(dir.resolve("jdoe-webserver/manifests/init.pp")));
    assertTrue(Ide.run(dir.toString(), "new-module", "puppet", "WebServer")
                 .endsWith("Error: Author must contain only letters and digits\nRefused: WebServer\n"));
    assertFalse(Files.exists(dir.resolve("WebServer")));
  }
}
