/*
 * Drives run-anything, goto and usages on a rails-app copy. The checks cover importmap commands
 * running through bin/importmap, module names in javascript_import_module_tag resolving to pins in
 * config/importmap.rb, and pin paths resolving to files. The last test adds files to show that a
 * pin outside config/importmap.rb declares nothing.
 */
package com.intellij.ruby.javascript.rails.importmap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.intellij.ruby.javascript.RailsAppProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// On a copy of the rails-app sample: importmap commands, config/importmap.rb pins and their references.
class RailsImportMapTest {
  private static final String VIEW = "app/views/hello/index.html.erb";
  @TempDir Path dir;

  @Test
  void runsImportmapCommands() throws IOException {
    // The command is started through ./bin/importmap; the sample cannot load rails/all, so the
    // checks expect the command line, that error text and exit code 1.
    String out = run(dir, "run-anything", "importmap pin lodash");
    assertTrue(out.startsWith("Run Anything (importmap): importmap pin\nConsole 'importmap pin lodash': "), out);
    assertTrue(out.contains(" ./bin/importmap pin lodash\n") && out.contains("cannot load such file -- rails/all") && out.endsWith("exit code 1\n"), out);
    // Without bin/importmap, no Run Anything command matches the same input.
    Files.delete(dir.resolve("bin/importmap"));
    assertTrue(run(dir, "run-anything", "importmap pin lodash").startsWith("No Run Anything command matches"));
  }

  @Test
  void moduleTagReferencesPins() throws IOException {
    assertEquals("application -> application (Import map module 'application')\n" +
                 "  config/importmap.rb:1 application\n", run(dir, "goto", VIEW, "1:35"));
  }

  @Test
  void pinAllFromDeclaresTheModulesOfItsDirectory() throws IOException {
    assertEquals("controllers/hello_controller -> controllers/hello_controller (Import map module 'controllers/hello_controller')\n" +
                 "  config/importmap.rb:3 controllers/hello_controller\n",
                 run(dir, "goto", VIEW, "1:55"));
  }

  @Test
  void pinPathsReferenceFiles() throws IOException {
    assertEquals("stimulus.min.js -> app/javascript/stimulus.min.js\n", run(dir, "goto", "config/importmap.rb", "2:55"));
    assertEquals("controllers -> app/javascript/controllers/\n", run(dir, "goto", "config/importmap.rb", "3:32"));
  }

  @Test
  void findsUsagesOfModules() throws IOException {
    // Usages are grouped by kind: the pin itself, then the string in the view's tag.
    assertEquals("""
                   Usages of application (Import map module 'application')
                   Pin in import map (1)
                     config/importmap.rb:1:6 pin "application"
                   Usage in string constants (1)
                     app/views/hello/index.html.erb:1:35 <%= javascript_import_module_tag "application", "controllers/hello_controller" %>
                   """, run(dir, "usages", "config/importmap.rb", "1:8"));
  }

  @Test
  void onlyTheImportMapDeclaresModules() throws IOException {
    Files.createDirectories(dir.resolve("lib"));
    // A pin call in lib/pins.rb must not declare lodash, so the view's tag stays unresolved.
    Files.writeString(dir.resolve("lib/pins.rb"), "pin \"lodash\"\n");
    Files.createDirectories(dir.resolve("app/views/lists"));
    Files.writeString(dir.resolve("app/views/lists/index.html.erb"), "<%= javascript_import_module_tag \"lodash\" %>\n");
    assertEquals("lodash -> unresolved\n", run(dir, "goto", "app/views/lists/index.html.erb", "1:36"));
    Files.writeString(dir.resolve("config/importmap.rb"), "pin \"lodash\", to: \"/vendor/lodash.js\"\n", java.nio.file.StandardOpenOption.APPEND);
    assertTrue(run(dir, "goto", "app/views/lists/index.html.erb", "1:36").endsWith("  config/importmap.rb:4 lodash\n"));
    // The to: path /vendor/lodash.js points at no file, so it stays unresolved.
    assertEquals("lodash.js -> unresolved\n", run(dir, "goto", "config/importmap.rb", "4:30"));
  }
}
