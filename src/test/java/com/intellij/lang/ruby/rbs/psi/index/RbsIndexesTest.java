/*
 * Opens a copy of the sample project in a temporary folder through RbsModelProject. Inside that
 * project it prints the contents of every registered stub index and file-based index, then runs a
 * few typed lookups. The tests then check for fixed lines in that text. Keys go into sorted sets
 * and maps before printing, so the lines come out in a fixed order that the expected strings can
 * match.
 */
package com.intellij.lang.ruby.rbs.psi.index;

import com.intellij.lang.ruby.rbs.model.RbsModelProject;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexExtension;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.TreeMap;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertTrue;

// The registered stub indexes and file-based indexes over the sample's files, read back through their serializers.
class RbsIndexesTest {
  @TempDir Path dir;

  @Test
  void stubIndexes() {
    String out = new RbsModelProject(dir).run((context, args) -> {
      var project = context.project();
      for (StubIndexExtension<?, ?> index : StubIndexExtension.EP_NAME.getExtensionList()) {
        // The TreeSet sorts the keys and drops duplicates, so Shop::Product is listed once even
        // though it is declared in both shop.rbs and product_extras.rbs.
        var keys = new TreeSet<Object>();
        // Only the project scope is searched here, while the lookups below use allScope.
        StubIndex.getInstance().processAllKeys(index.getKey(), keys::add, GlobalSearchScope.projectScope(project));
        context.out().println(index.getKey() + " " + keys);
      }
      var scope = GlobalSearchScope.allScope(project);
      for (var element : RbsClassDeclarationFqnIndex.getInstance().getElements(project, scope, Fqn.of("::Shop::Product"))) {
        context.out().println("class " + element.getContainingFile().getName() + " " + ((StubBasedPsiElement<?>)element).getStub());
      }
      // Asks for the instance method named title in Shop::Product; the expected "alias [alias
      // title name]" shows the match is the alias declaration's text, not a def.
      var alias = RbsMethodDeclarationNameIndex.getInstance()
        .getElements(project, scope, RbsDeclarationType.INSTANCE_DECLARATION, Fqn.of("Shop::Product"), "title");
      context.out().println("alias " + alias.stream().map(e -> e.getText()).toList());
    });
    for (String line : new String[]{
      "rbs.classDeclaration.fqn [Outer::Box, Outer::Product, Shop::Product]",
      "rbs.moduleDeclaration.fqn [Outer, Shop, Shop::Priced]",
      "rbs.interfaceDeclaration.fqn [Shop::_Describable]",
      "rbs.typeDeclaration.fqn [Shop::amount]",
      "rbs.constantDeclaration.fqn [Shop::Product::LIMIT, Shop::VERSION]",
      "rbs.globalVariableDeclaration.name [shop_debug]",
      "rbs.includedContainer.name [Priced, _Describable]",
      "rbs.containerStatement.parentFqn [Outer, Outer::Box, Shop::Priced, Shop::Product, Shop::_Describable]",
      "rbs.methodDeclaration.name [Outer.make, Outer::Box.get, Outer::Box.shop, Shop::Priced.price, Shop::Product.discount, " +
      "Shop::Product.name, Shop::Product.similar, Shop::Product.title, Shop::_Describable.describe]",
      "alias [alias title name]"}) {
      // The appended newline makes each expected key list end where a printed line ends, so a list
      // with extra trailing keys fails.
      assertTrue(out.contains(line + "\n"), line + "\n" + out);
    }
    assertTrue(out.contains("class product_extras.rbs RbsClassDeclarationStub") && out.contains("class shop.rbs RbsClassDeclarationStub"), out);
  }

  @Test
  void fileBasedIndexes() {
    String out = new RbsModelProject(dir).run((context, args) -> {
      var project = context.project();
      // Per-file data is read for sig/shop.rbs only, which is why the declaration map at 127 lists
      // no Outer entries.
      var file = context.file("sig/shop.rbs");
      for (FileBasedIndexExtension<?, ?> index : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
        var data = new TreeMap<String, Object>();
        // Keys become strings in a TreeMap, so each index prints its entries sorted by name;
        // values print as they are, e.g. null for shop_debug.
        FileBasedIndex.getInstance().getFileData(index.getName(), file, project).forEach((k, v) -> data.put(String.valueOf(k), v));
        context.out().println(index.getName() + " " + data);
      }
      var scope = GlobalSearchScope.allScope(project);
      // Only the prefix "classes [" is checked for this line, so the test requires only that the
      // call returns and prints.
      context.out().println("classes " + RbsDeclarationFqnIndex.getAllValues(project, scope, RbsDeclarationFqnIndex.Type.CLASS));
      var inShop = new TreeSet<String>();
      // Each callback gives a declaration type and a simple name, e.g. CLASS and Product; the
      // TreeSet sorts these pairs for the expected line at 129.
      RbsDeclarationByParentFqnIndex.processAllValues(project, scope, Fqn.of("Shop"), (type, name) -> {
        inShop.add(type + " " + name);
      });
      context.out().println("in Shop " + inShop);
    });
    for (String line : new String[]{
      "rbs.declaration.fqn {CLASS=[Shop::Product], CONSTANT=[Shop::VERSION], INTERFACE=[Shop::_Describable], MODULE=[Shop::Priced, Shop], TYPE_ALIAS=[Shop::amount]}",
      "rbs.globalVariable.name {shop_debug=null}",
      "classes [",
      "in Shop [CLASS Product, CONSTANT VERSION, INTERFACE _Describable, MODULE Priced, TYPE_ALIAS amount]"}) {
      assertTrue(out.contains(line), line + "\n" + out);
    }
    // Only the start of the describe entry is checked, so further properties or entries after
    // HAS_TYPE_SIGNATURE do not fail the test.
    assertTrue(out.contains("rbs.methodName.property {describe=[HAS_TYPE_SIGNATURE]"), out);
  }
}
