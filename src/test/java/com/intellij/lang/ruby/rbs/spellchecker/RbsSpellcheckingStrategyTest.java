package com.intellij.lang.ruby.rbs.spellchecker;

import com.intellij.lang.ruby.rbs.model.RbsSymbolsTest;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// Type alias, use alias and interface names are split into words fixed by renaming; comments word by word; nothing else.
class RbsSpellcheckingStrategyTest {
  @Test
  void identifierTokens() {
    // Entries are line:column and word. Comment words come one by one with no rename, while names
    // are marked as fixable by renaming.
    assertEquals("1:3 A\n1:5 figure\n1:12 of\n1:15 a\n1:17 drawing\n3:8 color (rename)\n", RbsSymbolsTest.run("spell", "sig/shape.rbs"));
    assertEquals("1:24 Geo (rename)\n1:27 Point (rename)\n", RbsSymbolsTest.run("spell", "sig/circle.rbs"));
    assertEquals("1:12 Drawable (rename)\n", RbsSymbolsTest.run("spell", "sig/drawable.rbs"));
  }
}
