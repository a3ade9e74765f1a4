/*
 * Drives code completion through command output. Each test puts the caret at a line:column of a
 * sample file and compares the printed lookup list, where [bold] marks bold items and the text
 * after the colon is the item's container. completeIn copies the sample into the JUnit temporary
 * directory and builds the command line. It also drops notification lines so that only items are
 * compared. Options such as --select and --times pass straight through to the command.
 */
package com.intellij.lang.ruby.rbs.completion;

import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyCodeInsightSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.SampleProjects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

// Through `complete` on a copy of the rbs-completion sample (its Gemfile.lock makes the bundled core signatures a library).
class RbsCompletionTest {
  /**
   * Qualified names declared in the sample's Geometry module, in the order several expected lists
   * share.
   */
  private static final String NAMES = """
    ::Geometry::_Drawable [bold] : Geometry
    ::Geometry::Circle [bold] : Geometry
    ::Geometry::coord [bold] : Geometry
    ::Geometry::Point [bold] : Geometry
    ::Geometry::Shape [bold] : Geometry""";

  @TempDir Path dir;

  private String completeIn(String file, String position, String... options) throws IOException {
    // A sig folder marks that the copy already exists, so later calls in one test reuse it along
    // with any files the test has changed.
    if (!Files.exists(dir.resolve("sig"))) SampleProjects.copy("rbs-completion", dir);
    // Arguments become complete, file, position, then the options. For example, complete("7:21",
    // "--select", "::Geometry::Point") runs complete sig/geometry.rbs 7:21 --select
    // ::Geometry::Point.
    String[] args = Stream.concat(Stream.of("complete", file, position), Stream.of(options)).toArray(String[]::new);
    // Joining with "\n" after filtering leaves no trailing newline, which is why expected strings
    // end without one.
    return SampleProjects.run(dir, args).lines().filter(line -> !line.startsWith("Notification")).collect(Collectors.joining("\n"));
  }

  private String complete(String position, String... options) throws IOException {
    return completeIn("sig/geometry.rbs", position, options);
  }

  @Test
  void keywords() throws IOException {
    assertEquals("class [bold]\ninterface [bold]\nmodule [bold]\ntype [bold]\nuse [bold]", complete("3:1"));
    assertEquals("as [bold]", complete("2:22"));
    assertEquals("""
                   alias [bold]
                   attr_accessor [bold]
                   attr_reader [bold]
                   attr_writer [bold]
                   class [bold]
                   def [bold]
                   extend [bold]
                   include [bold]
                   interface [bold]
                   module [bold]
                   prepend [bold]
                   private [bold]
                   public [bold]
                   type [bold]""", complete("13:1"));
    assertEquals("alias [bold]\ndef [bold]\ninclude [bold]", complete("23:1"));
    assertEquals("in [bold]\nout [bold]\nunchecked [bold]", complete("10:15"));
    assertEquals("self [bold]\nself? [bold]", complete("7:9"));
  }

  @Test
  void qualifiedNames() throws IOException {
    assertEquals(NAMES, complete("12:48"));
    assertEquals("* [bold]\n" + NAMES, complete("1:15"));
    assertTrue(complete("11:23").startsWith("::Float : ::\n::FloatDomainError : ::"));
    // With --select the command prints the edited line instead of the list, here with the chosen
    // item inserted as Point.
    assertEquals("    def distance: (Point other) -> Float", complete("7:21", "--select", "::Geometry::Point"));
  }

  @Test
  void methodAliasTargets() throws IOException {
    assertEquals("radius [bold] : Geometry::Circle\nraise : Kernel\nrand : Kernel\nRational : Kernel", complete("18:18"));
  }

  @Test
  void weighedOrderAndRepeatedInvocation() throws IOException {
    String first = complete("12:38");
    // The first invocation lists keywords and type variables before the qualified names, with P
    // after the Geometry members.
    assertEquals("T [bold]\nU [bold]\nbool [bold]\nbot [bold]\nclass [bold]\ninstance [bold]\nnil [bold]\nself [bold]\nsingleton [bold]\n" +
                 "top [bold]\nuntyped [bold]\nvoid [bold]\nfalse [bold]\ntrue [bold]\n::Geometry [bold] : ::\n" + NAMES + "\nP [bold] : ::", first);
    // A second invocation adds more names such as ::Array. The next two assertions place it after
    // ::Geometry and before the Geometry members.
    List<String> second = complete("12:38", "--times", "2").lines().toList();
    assertTrue(second.indexOf("::Array : ::") > second.indexOf("::Geometry [bold] : ::"));
    assertTrue(second.indexOf("::Array : ::") < second.indexOf("::Geometry::Point [bold] : Geometry"));
  }

  @Test
  void keywordRules() throws IOException {
    // extra.rbs holds an unchecked type variable, a private modifier followed by an empty member
    // line, and a singleton alias, so keyword offers can be checked against what is already
    // written.
    Files.writeString(dir.resolve("extra.rbs"), "class Extra[unchecked T]\n  private\n\n  alias self.a self.b\nend\n\n");
    // After unchecked, only the variance keywords remain.
    assertEquals("in [bold]\nout [bold]", completeIn("extra.rbs", "1:23"));
    String members = completeIn("extra.rbs", "3:1");
    // With private already written on the line above, only public is offered as a modifier.
    assertTrue(members.contains("public") && !members.contains("private"), members);
    assertTrue(completeIn("extra.rbs", "4:16").startsWith("self [bold]\nallocate : Class\n"));
    assertEquals("class [bold]\ninterface [bold]\nmodule [bold]\ntype [bold]", completeIn("extra.rbs", "6:1"));
  }

  @Test
  void fuzzyMatchingFindsShortNames() throws IOException {
    List<String> fuzzy = complete("7:21").lines().toList();
    // Fuzzy matching at 7:21 offers ::Net::Protocol; plain matching below drops it but still
    // offers ::Process::Status.
    assertTrue(fuzzy.contains("::Net::Protocol : Net") && fuzzy.contains("::Process::Status : Process"));
    // The setting is global, so the finally block turns fuzzy mode back on and later tests don't
    // run with plain matching.
    RubyCodeInsightSettings.getInstance().setFuzzySearchCompletionMode(false);
    try {
      List<String> plain = complete("7:21").lines().toList();
      assertTrue(!plain.contains("::Net::Protocol : Net") && plain.contains("::Process::Status : Process"));
    }
    finally {
      RubyCodeInsightSettings.getInstance().setFuzzySearchCompletionMode(true);
    }
  }
}
