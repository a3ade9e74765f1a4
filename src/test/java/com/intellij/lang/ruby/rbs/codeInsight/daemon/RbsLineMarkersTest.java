/*
 * Checks the gutter markers that the `markers` command prints for the two files that both declare
 * Shape. It goes through RbsSymbolsTest.run, which works on a fresh temporary copy of the sample
 * on each call. Each marker gives line:column, a marker kind and a tooltip, then indented lines
 * for the other declarations it points to.
 */
package com.intellij.lang.ruby.rbs.codeInsight.daemon;

import com.intellij.lang.ruby.rbs.model.RbsSymbolsTest;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// On the rbs-symbols sample: Shape is reopened in shape_ext.rbs with more `area` and `copy` overloads and a `colour` method.
class RbsLineMarkersTest {
  @Test
  void overloadedDeclarations() {
    assertEquals("""
                   2:7 [PartialClass] Declared in another place
                     sig/shape_ext.rbs:1 Shape (Class Shape) [rbs/class]
                   5:15 [PartialMethod] Has an overload
                     sig/shape_ext.rbs:4 colour (Method colour of class Shape) [rbs/publicMethod]
                   6:7 [PartialMethod] Has an overload
                     sig/shape_ext.rbs:2 area (Method area of class Shape) [rbs/publicMethod]
                   10:7 [PartialMethod] Has an overload
                     sig/shape_ext.rbs:5 copy (Method copy of class Shape) [rbs/publicMethod]
                   """, RbsSymbolsTest.run("markers", "sig/shape.rbs"));
  }

  @Test
  void partialDeclarations() {
    String out = RbsSymbolsTest.run("markers", "sig/shape_ext.rbs");
    // The marker back to shape.rbs comes first, so startsWith pins its place. The colour marker is
    // checked with contains because its counterpart in shape.rbs is an attribute reader, not a
    // method.
    assertTrue(out.startsWith("1:7 [PartialClass] Declared in another place\n  sig/shape.rbs:2 Shape (Class Shape) [rbs/class]\n"), out);
    assertTrue(out.contains("4:7 [PartialMethod] Has an overload\n  sig/shape.rbs:5 colour (Attribute reader colour of class Shape)"), out);
    // A file that reopens nothing prints the single line "No markers".
    assertEquals("No markers\n", RbsSymbolsTest.run("markers", "sig/geometry.rbs"));
  }
}
