/*
 * Asks the inferred type at positions in the sample's Ruby code and compares each with what its
 * RBS signatures give. A second test edits one call so that no overload fits, and checks that the
 * result becomes untyped.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.run;
import static com.intellij.lang.ruby.rbs.ruby.RubyTypesProject.types;
import static org.junit.jupiter.api.Assertions.assertEquals;

// Ruby types from the RBS signatures: the matching overload, generic bindings, interface and alias types, and
// what calls add to a collection.
class RbsRubySymbolicTypeInferenceProviderTest {
  @TempDir Path dir;

  @Test
  void infersTypesFromSignatures() throws IOException {
    // Each position yields one line, in the order listed, so the expected lines pair with the
    // positions one by one. For example, 27:1 gives foo: Foo[Integer], 7:10 gives x: Integer |
    // String, and 6:11, the seventeenth position, gives the same union.
    assertEquals("""
                   foo: Foo[Integer]
                   foo.bar(1): Array[String]
                   foo.bar("a"): Symbol
                   item: Integer
                   foo.map_items { |i| "s" }: Array[String]
                   i: Integer
                   Engine.new.first: String
                   super: Integer
                   yield @item: Integer
                   x: Integer | String
                   @count: Integer
                   TIMEOUT: Float
                   $settings.port: Integer
                   list: Array[Integer]
                   foo.named.name: String
                   foo.ident: id
                   x: Integer | String
                   Counter::LIMIT: Integer
                   """, types(dir, "27:1", "28:5", "29:5", "30:24", "31:5", "31:18", "34:12", "18:5", "12:5", "7:10", "8:5", "25:1", "33:11", "38:1",
                              "47:11", "48:5", "6:11", "56:8"));
    // The same inference on lib/store.rb, through the type command, with one position per call.
    assertEquals("new(1): Store::Cart\n", run(dir, "type", "lib/store.rb", "4:7"));
    assertEquals("@address: String\n", run(dir, "type", "lib/store.rb", "19:5"));
    assertEquals("@count: Symbol\n", run(dir, "type", "lib/store.rb", "24:5"));
  }

  @Test
  void callMatchingNoOverloadIsUntyped() throws IOException {
    // This first call sets the project up in dir, so that lib/foo.rb exists to be read and edited
    // below; its output is ignored.
    types(dir, "28:5");
    Path file = dir.resolve("lib/foo.rb");
    // The first test shows an Integer argument and a String argument each matching an overload of
    // bar; a Symbol argument matches neither.
    Files.writeString(file, Files.readString(file).replace("foo.bar(1)", "foo.bar(:a)"));
    assertEquals("foo.bar(:a): untyped\n", types(dir, "28:5"));
  }
}
