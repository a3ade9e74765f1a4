/*
 * Runs goto, complete and usages on a rails-app copy against the data attributes of ERB views and
 * a Ruby helper. Each attribute resolves to hello_controller.js: the controller file itself, an
 * action method, a target name or a value key. Other tests write new views or rewrite
 * controllers/index.js. These show which strings count as references and that names registered in
 * the index are used.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.intellij.ruby.javascript.RailsAppProject.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

// On a copy of the rails-app sample: Stimulus data attributes in ERB and Ruby views and the controller they name.
class StimulusTest {
  private static final String VIEW = "app/views/hello/index.html.erb";
  private static final String CONTROLLER = "app/javascript/controllers/hello_controller.js";
  @TempDir Path dir;

  @Test
  void dataAttributesReferenceTheController() throws IOException {
    // A controller name resolves to the file alone, with no line or text.
    assertEquals("hello -> " + CONTROLLER + "\n", run(dir, "goto", VIEW, "2:35"));
    assertEquals("greet -> " + CONTROLLER + ":7:3 greet() {\n", run(dir, "goto", VIEW, "4:52"));
    assertEquals("name -> " + CONTROLLER + ":4:21 static targets = [\"name\", \"output\"]\n", run(dir, "goto", VIEW, "3:60"));
    assertEquals("greeting -> " + CONTROLLER + ":5:21 static values = { greeting: String, count: { type: Number, default: 0 } }\n",
                 run(dir, "goto", VIEW, "2:50"));
    // The helper is Ruby, so data hashes built with tag.span there resolve too; here to the second
    // entry of the targets array.
    assertEquals("output -> " + CONTROLLER + ":4:29 static targets = [\"name\", \"output\"]\n", run(dir, "goto", "app/helpers/hello_helper.rb", "3:39"));
  }

  @Test
  void completesControllersActionsTargetsAndValues() throws IOException {
    assertEquals("hello\n", run(dir, "complete", VIEW, "2:36"));
    assertEquals("greet : hello\n", run(dir, "complete", VIEW, "4:51"));
    assertEquals("name : hello\n", run(dir, "complete", VIEW, "3:58"));
    // Both value keys of the controller are offered, listed count first although greeting is
    // declared first.
    assertEquals("count : hello\ngreeting : hello\n", run(dir, "complete", VIEW, "2:49"));
  }

  @Test
  void onlyStimulusDataStringsAreReferences() throws IOException {
    // This run copies the sample into dir, so the view below can be written into its folders; its
    // output is ignored.
    run(dir, "languages", "Gemfile");
    // One line mixes a class string, a turbo_confirm value equal to a controller name, an unknown
    // controller, a value key prefixed with hello, and an interpolated key.
    Files.writeString(dir.resolve("app/views/hello/edge.html.erb"),
                      "<%= tag.div class: \"hello\", data: { turbo_confirm: \"hello\", controller: \"missing\", \"hello-value\": 1, \"x#{1}\": 2 } %>\n");
    String edge = "app/views/hello/edge.html.erb";
    // 1:21 is inside the class string and 1:56 inside the turbo_confirm value, so neither counts
    // as a reference even though both read hello.
    assertEquals("No reference at 1:21\n", run(dir, "goto", edge, "1:21"));
    assertEquals("No reference at 1:56\n", run(dir, "goto", edge, "1:56"));
    assertEquals("missing -> unresolved\n", run(dir, "goto", edge, "1:78"));
    // 1:86 is inside the "hello-value" key, whose prefix names the controller.
    assertEquals("hello -> " + CONTROLLER + "\n", run(dir, "goto", edge, "1:86"));
    // 1:104 falls in the interpolated key, which gives no reference.
    assertEquals("No reference at 1:104\n", run(dir, "goto", edge, "1:104"));
  }

  @Test
  void controllersRegisteredUnderOtherNamesComeFromTheIndex() throws IOException {
    run(dir, "languages", "Gemfile");
    Path index = dir.resolve("app/javascript/controllers/index.js");
    // After this edit, greeter and mini-oven name the controller only through index.js, and hello
    // is no longer registered.
    Files.writeString(index, Files.readString(index).replace("register(\"hello\"", "register(\"greeter\"") +
                             "application.register(\"mini-oven\", HelloController)\n");
    Files.writeString(dir.resolve("app/views/hello/greeter.html.erb"), "<%= tag.div data: { controller: \"greeter\", action: \"greeter#greet\" } %>\n" +
                                                                       "<%= tag.div data: { controller: \"mini-oven\", \"mini-oven-count-value\": 1 } %>\n");
    assertEquals("greeter -> " + CONTROLLER + "\n", run(dir, "goto", "app/views/hello/greeter.html.erb", "1:34"));
    assertEquals("greet -> " + CONTROLLER + ":7:3 greet() {\n", run(dir, "goto", "app/views/hello/greeter.html.erb", "1:62"));
    // Completion offers the two registered names and not hello; the dashed name is listed as
    // mini_oven.
    assertEquals("greeter\nmini_oven\n", run(dir, "complete", "app/views/hello/greeter.html.erb", "1:34"));
    assertEquals("mini-oven -> " + CONTROLLER + "\n", run(dir, "goto", "app/views/hello/greeter.html.erb", "2:34"));
    // The key mini-oven-count-value reaches the count entry of the values object, at column 39.
    assertEquals("count -> " + CONTROLLER + ":5:39 static values = { greeting: String, count: { type: Number, default: 0 } }\n",
                 run(dir, "goto", "app/views/hello/greeter.html.erb", "2:58"));
  }

  @Test
  void targetDeclarationsHaveUsages() throws IOException {
    // Usages of the output entry in the targets array find the helper's "hello.output" string.
    assertEquals("Usages of Stimulus target 'output'\n  app/helpers/hello_helper.rb:3:37 tag.span data: { target: \"hello.output\", action: \"hello#reset\" }\n",
                 run(dir, "usages", CONTROLLER, "4:32"));
  }

  @Test
  void targetUsagesAreDescribed() throws IOException {
    // Likewise, the name target is found in the view's text_field_tag data.
    assertEquals("Usages of Stimulus target 'name'\n  " + VIEW + ":3:57 <%= text_field_tag :name, nil, data: { target: \"hello.name\" } %>\n",
                 run(dir, "usages", CONTROLLER, "4:22"));
  }
}
