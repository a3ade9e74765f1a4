/*
 * Checks the RBS symbol model against the rbs-model sample, which @BeforeEach copies afresh for
 * each test. declarationProviders runs code inside the IDE through a Command lambda. The other
 * tests use the goto command, whose output gives the referenced name, the target symbol and its
 * presentation, then one indented file:line for each declaration of that symbol.
 */
package com.intellij.lang.ruby.rbs.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Declarations of the sample, and its references through `goto` to every declaration of their symbol.
class RbsSymbolModelTest {
  @TempDir Path dir;
  RbsModelProject project;

  @BeforeEach
  void copy() {
    project = new RbsModelProject(dir);
  }

  private void assertGoto(String position, String expected) {
    // A position is written as "file line:column" in one string and split on the space into the
    // two command arguments.
    String[] at = position.split(" ");
    assertEquals(expected, project.run("goto", at[0], at[1]));
  }

  @Test
  void declarationProviders() {
    // The lambda visits each PSI element of shop.rbs. For each declaration the service returns, it
    // prints the symbol's class name and the declared name, cut from the element's text by the
    // declaration's range within it.
    String out = project.run((context, args) -> {
      for (PsiElement element : PsiTreeUtil.findChildrenOfType(context.psiFile("sig/shop.rbs"), PsiElement.class)) {
        for (var declaration : PsiSymbolDeclarationService.getInstance().getDeclarations(element)) {
          context.out().println(declaration.getSymbol().getClass().getSimpleName() + " " + declaration.getRangeInDeclaringElement().substring(element.getText()));
        }
      }
    });
    // The expected list follows the order in which the element walk reaches the declarations.
    assertEquals("""
                   RbsGlobalVariableSymbol shop_debug
                   RbsModuleSymbol Shop
                   RbsConstantSymbol VERSION
                   RbsTypeAliasSymbol amount
                   RbsInterfaceSymbol Describable
                   RbsMethodSymbol describe
                   RbsModuleSymbol Priced
                   RbsMethodSymbol price
                   RbsClassSymbol Product
                   RbsMethodSymbol name
                   RbsMethodAliasSymbol title
                   """, out);
  }

  @Test
  void references() {
    assertGoto("sig/shop.rbs 17:13", """
      Priced -> Priced (Module Priced in Shop)
        sig/shop.rbs:12 Priced
      """);
    assertGoto("sig/shop.rbs 18:14", """
      Describable -> Describable (Interface Describable in Shop)
        sig/shop.rbs:8 Describable
      """);
    // Product is reopened in product_extras.rbs, so its goto lists a declaration in each file.
    assertGoto("sig/product_extras.rbs 8:7", """
      Product -> Product (Class Product in Shop)
        sig/product_extras.rbs:3 Product
        sig/shop.rbs:16 Product
      """);
    assertGoto("sig/shop.rbs 13:22", """
      amount -> amount (Type alias amount in Shop)
        sig/shop.rbs:6 amount
      """);
    assertGoto("sig/shop.rbs 21:17", """
      name -> name (Method name of class Product in Shop)
        sig/shop.rbs:20 name
      """);
    assertGoto("sig/product_extras.rbs 5:21", """
      T -> T (Type variable T of method similar)
        sig/product_extras.rbs:5 T
      """);
  }

  // Use clauses, with the implicit reference of the wildcard `*`.
  @Test
  void useClauses() {
    assertGoto("sig/product_extras.rbs 4:34", """
      Item -> Item (Use clause alias Item)
        sig/product_extras.rbs:1 Item
      """);
    assertGoto("sig/product_extras.rbs 4:18", """
      amount -> amount (Type alias amount in Shop)
        sig/shop.rbs:6 amount
      """);
    // The wildcard has no written name, so each symbol it brings in is printed as a separate
    // reference from *.
    assertGoto("sig/product_extras.rbs 1:34", """
      * -> amount (Type alias amount in Shop)
        sig/shop.rbs:6 amount
      * -> Priced (Module Priced in Shop)
        sig/shop.rbs:12 Priced
      * -> Product (Class Product in Shop)
        sig/product_extras.rbs:3 Product
        sig/shop.rbs:16 Product
      * -> Describable (Interface Describable in Shop)
        sig/shop.rbs:8 Describable
      """);
  }

  // A parameter may be named like a constant: the name is the parameter's, not a constant declared in the class.
  @Test
  void constantLikeParameterName() throws IOException {
    Files.writeString(dir.resolve("sig/cart.rbs"), "class Cart\n  def add: (Cart Cart) -> Cart\nend\n");
    // Column 27 is the return type; it must still resolve to the class, since the parameter named
    // Cart declares no constant there.
    assertGoto("sig/cart.rbs 2:27", "Cart -> Cart (Class Cart)\n  sig/cart.rbs:1 Cart\n");
  }

  // Type variables shadow classes, imports come before the nesting, which is searched inside out; `::` names are absolute.
  @Test
  void resolveOrder() {
    assertGoto("sig/outer.rbs 9:20", """
      Product -> Product (Type variable Product of class Box in Outer)
        sig/outer.rbs:7 Product
      """);
    assertGoto("sig/outer.rbs 8:13", """
      Priced -> Priced (Module Priced in Shop)
        sig/shop.rbs:12 Priced
      """);
    assertGoto("sig/outer.rbs 13:19", """
      Product -> Product (Class Product in Outer)
        sig/outer.rbs:4 Product
      """);
    // Only the start is compared, so the declaration lines that follow are left out.
    assertTrue(project.run("goto", "sig/outer.rbs", "10:29").startsWith("Product -> Product (Class Product in Shop)\n"));
    assertEquals("No reference at 5:3\n", project.run("goto", "sig/outer.rbs", "5:3"));
  }
}
