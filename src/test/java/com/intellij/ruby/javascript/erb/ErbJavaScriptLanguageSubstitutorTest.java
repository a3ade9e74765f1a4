/*
 * Lists the languages of a .js.erb view in the rails-app sample, before and after writing a
 * misc.xml that sets the JavaScript language level to ES5. It also checks that an .html.erb view
 * keeps plain text as its template data language.
 */
package com.intellij.ruby.javascript.erb;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.intellij.ruby.javascript.RailsAppProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The template data language of .js.erb views is the JavaScript dialect the project configures.
class ErbJavaScriptLanguageSubstitutorTest {
  @TempDir Path dir;

  @Test
  void jsErbGetsTheConfiguredDialect() throws IOException {
    // With no .idea settings, the template data language is ECMAScript 6.
    assertEquals("RHTML (base): RFile:update.js.erb\nECMAScript 6 (template data): JSFile:update.js.erb\n",
                 run(dir, "languages", "app/views/hello/update.js.erb"));
    Files.createDirectories(dir.resolve(".idea"));
    // Written before the next run, so that run sees level ES5 and the template data becomes plain
    // JavaScript.
    Files.writeString(dir.resolve(".idea/misc.xml"), "<component name=\"JavaScriptSettings\"><option name=\"languageLevel\" value=\"ES5\" /></component>");
    assertEquals("RHTML (base): RFile:update.js.erb\nJavaScript (template data): JSFile:update.js.erb\n",
                 run(dir, "languages", "app/views/hello/update.js.erb"));
    // Only the template data line is checked; an HTML view gets TEXT whatever the JavaScript
    // setting is.
    assertTrue(run(dir, "languages", "app/views/hello/index.html.erb").contains("\nTEXT (template data)"));
  }
}
