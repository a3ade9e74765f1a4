/*
 * Collects hint output for two Ruby files once, before all tests, and each test checks one
 * provider's lines in that text. Each hint prints as line:column, the provider id and its types.
 * When a hint links to a declaration, the next line gives the navigation payload with the RBS
 * target's description.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.codeInsight.RubyInsightProject.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The RBS inlay hints of Ruby declarations and blocks; a click on one goes to its RBS declaration.
class RbsRubyTypeHintsProvidersTest {
  /**
   * Where a check ends with "\n" right after the types, the hint has no navigation payload line.
   */
  private static final String NAVIGATE = "\n  payload rbs.ruby.navigation.handler: ";
  @TempDir static Path dir;
  private static String shop, use;

  @BeforeAll
  static void hints() throws IOException {
    shop = run(dir, "hints", "lib/shop.rb", "2:17");
    use = run(dir, "hints", "lib/use.rb");
  }

  @Test
  void attributeTypes() {
    assertTrue(shop.contains("2:17 rbs.ruby.attribute.types: [String]" + NAVIGATE + "name (Instance variable name of class Shop)"), shop);
  }

  @Test
  void blockParameterTypes() {
    assertTrue(use.contains("4:19 rbs.ruby.block.parameter.types: [String]" + NAVIGATE + "each_item (Method each_item of class Shop)"), use);
    assertTrue(use.contains("4:25 rbs.ruby.block.parameter.types: [Integer]\n"), use);
  }

  @Test
  void blockSelfType() {
    assertTrue(use.contains("5:17 rbs.ruby.block.self.types: [self: [Config]]" + NAVIGATE + "configure (Method configure of class Shop)"), use);
  }

  @Test
  void constantTypes() {
    assertTrue(shop.contains("3:3 rbs.ruby.constant.types: [String]" + NAVIGATE + "VERSION (Constant VERSION in Shop)"), shop);
    // No line starting with 4:3 means LIMIT, which has no signature, gets no hint.
    assertFalse(shop.contains("4:3 "), "LIMIT has no signature");
  }

  @Test
  void containerTypeParameters() {
    // startsWith requires the container's type-parameter hint to be the first line printed for
    // shop.rb.
    assertTrue(shop.startsWith("1:11 rbs.ruby.container.types: [[T]]" + NAVIGATE + "Shop (Class Shop)"), shop);
  }

  @Test
  void globalVariableType() {
    assertTrue(shop.contains("36:6 rbs.ruby.global.variable.types: Symbol\n"), shop);
  }

  @Test
  void methodParameterTypes() {
    assertTrue(shop.contains("11:11 rbs.ruby.method.parameter.types: [Integer | String]" + NAVIGATE + "add (Method add of class Shop)"), shop);
    assertTrue(shop.contains("11:19 rbs.ruby.method.parameter.types: [String]\n"), shop);
  }

  @Test
  void methodReturnTypes() {
    assertTrue(shop.contains("11:eol rbs.ruby.method.return.types: → [Integer]\n"), shop);
    assertFalse(shop.contains("19:eol"), "extra has no signature");
  }

  @Test
  void clickNavigatesToDeclaration() {
    // endsWith requires the click report to be the last line of the output.
    assertTrue(shop.endsWith("Click opened sig/shop.rbs:2:15\n"), shop);
  }
}
