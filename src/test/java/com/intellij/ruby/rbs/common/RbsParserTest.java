/*
 * Opens the rbs-syntax sample for each test, loads one RBS file from its sig folder as an
 * RbsPsiFile, and checks what the plugin's PSI accessors return. allForms walks a file spanning
 * many forms: use clauses, class and module headers with type parameters, members of each kind,
 * method signatures, aliases, type and constant declarations, globals, and class and module
 * aliases. Each is compared with data objects built in the test. brokenFileKeepsLaterDeclarations
 * checks that parse errors leave the surrounding declarations readable.
 */
package com.intellij.ruby.rbs.common;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiFile;
import com.intellij.ruby.rbs.common.psi.api.*;
import com.intellij.ruby.rbs.common.psi.data.*;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature.Parameter;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType.Alias;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType.Import;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType.Wildcard;
import com.intellij.ruby.rbs.common.psi.mixin.*;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.Fqn;
import org.junit.jupiter.api.Test;
import standin.ApplicationImpl;
import standin.ProjectImpl;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature.ReferenceType.*;
import static org.junit.jupiter.api.Assertions.*;

// Parses the sample project's RBS files as the stand-in IDE opens them and checks the PSI the plugin reads.
class RbsParserTest {
  /**
   * toAbsolutePath resolves against the working directory, so the tests must run from the project
   * root.
   */
  private static final Path PROJECT = Path.of("src/test/resources/projects/rbs-syntax").toAbsolutePath();

  /**
   * The project is opened on each call and closed in finally, so a failing check does not leave it
   * open for the next test.
   */
  private static void withFile(String name, Consumer<RbsPsiFile> check) {
    // The current thread is marked as the dispatch thread before the project is opened and its PSI
    // is read.
    ApplicationImpl.getInstance().setDispatchThread();
    ProjectImpl project = ProjectImpl.open(PROJECT);
    try {
      check.accept((RbsPsiFile)PsiManager.getInstance(project).findFile(
        LocalFileSystem.getInstance().findFileByPath(PROJECT.resolve("sig").resolve(name).toString())));
    }
    finally {
      project.close();
    }
  }

  /**
   * Returns the first descendant of the given type, in findChildrenOfType order, whose text starts
   * with the prefix; orElseThrow fails the test when none matches, so each prefix must pick out
   * the intended element, as "def" does for Walker's only method.
   */
  private static <T extends PsiElement> T find(PsiElement root, Class<T> aClass, String textStart) {
    return PsiTreeUtil.findChildrenOfType(root, aClass).stream().filter(it -> it.getText().startsWith(textStart)).findFirst().orElseThrow();
  }

  /**
   * This is the shape a plain type name takes when parsed inside a container: it carries the
   * file's wildcard use clause Lib::Util and the container's FQN. For example, ref(fqn,
   * "Comparable") is the bound of O.
   */
  private static RbsTypeSignature ref(Fqn container, String name, RbsTypeSignature... arguments) {
    return new RbsQualifiedNameReferenceSignature(List.of(new Wildcard(Fqn.of("Lib::Util"))), container, name, List.of(arguments));
  }

  @Test
  void allForms() {
    withFile("all_forms.rbs", file -> {
      // No error element anywhere means the whole file parsed.
      assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class));
      // Use clauses come back in file order, one data object per clause: an import, an alias with
      // its new name, and a wildcard.
      assertEquals(List.of(new Import(Fqn.of("Lib::Imported")), new Alias(Fqn.of("Lib::Original"), "Renamed"), new Wildcard(Fqn.of("Lib::Util"))),
                   RbsPsiUtil.getUseClauseTypes(file));

      var container = (RbsClassDeclarationMixin)find(file, RbsClassDecl.class, "class Container");
      Fqn fqn = Fqn.of("Container");
      var o = new RbsTypeVariableReferenceSignature(CONTAINER_VARIABLE, "O", 1);
      assertEquals(fqn, container.getFqn());
      // Each parameter holds a name, a variance, a flag that is true only for U, an upper bound
      // and a default; O's bound and U's default are name references.
      assertEquals(List.of(new RbsTypeParameter("I", RbsVariance.CONTRAVARIANT, false, null, null),
                           new RbsTypeParameter("O", RbsVariance.COVARIANT, false, ref(fqn, "Comparable"), null),
                           new RbsTypeParameter("U", RbsVariance.INVARIANT, true, null, ref(fqn, "String"))), container.getTypeParameters());
      assertEquals("Base", container.getSuperclassName());
      // The superclass argument refers back to the class's own first parameter I.
      assertEquals(List.of(new RbsTypeVariableReferenceSignature(CONTAINER_VARIABLE, "I", 0)), container.getSuperclassTypeArgumentSignatures());
      // A nested class's FQN is prefixed with that of the class around it.
      assertEquals(Fqn.of("Container::Nested"), find(container, RbsClassDecl.class, "class Nested").getFqn());
      // Module names and the interface name _Each come back alike from all inclusion calls, in
      // findChildrenOfType order.
      assertEquals(List.of("Enumerable", "_Each", "Mixin"), PsiTreeUtil.findChildrenOfType(container, RbsModuleInclusionCallMixin.class).stream()
        .map(RbsModuleInclusionCallMixin::getIncludedModuleText).toList());
      // The include's type argument is Container's own O, equal to o built above.
      assertEquals(List.of(o), find(container, RbsIncludeMember.class, "include").getIncludedModuleArguments());
      assertEquals(RbsModuleInclusionCallType.PREPEND, find(container, RbsPrependMember.class, "prepend").getInclusionCallType());

      // self.@count is an instance variable declared on the singleton, so it reports a singleton
      // declaration type alongside an instance variable type.
      var count = (RbsVariableDeclarationMixin)find(container, RbsVarTypeMember.class, "self.@count");
      assertEquals(List.of("count", "SINGLETON_DECLARATION", "INSTANCE_VARIABLE"),
                   List.of(count.getName(), count.getDeclarationType().name(), count.getVariableType().name()));
      // A name with two @ signs is a class variable.
      assertEquals(RbsVariableType.CLASS_VARIABLE, find(container, RbsVarTypeMember.class, "@@registry").getVariableType());
      var size = (RbsAttributeDeclarationMixin)find(container, RbsAttributeMember.class, "attr_writer");
      // The attribute's name size differs from the variable it writes, raw, and self. makes it a
      // singleton declaration.
      assertEquals(List.of("size", "raw", "SINGLETON_DECLARATION"), List.of(size.getName(), size.getAttributeVariableName(), size.getDeclarationType().name()));
      var flag = (RbsAttributeDeclarationMixin)find(container, RbsAttributeMember.class, "private attr_accessor");
      // For flag, the attribute variable is overridden, and the visibility comes from its private
      // prefix.
      assertTrue(flag.isOverridesAttributeVariable());
      assertEquals(RbsVisibility.PRIVATE_VISIBILITY, flag.getVisibility());

      var initialize = find(container, RbsMethodMember.class, "def initialize").getMethodTypeSignatures().getFirst();
      // Kinds and names line up position by position in declaration order, so size is the optional
      // positional and options the keyword rest.
      assertEquals(List.of("POSITIONAL_OPTIONAL", "POSITIONAL_REST", "KEYWORD_REQUIRED", "KEYWORD_OPTIONAL", "KEYWORD_REST"),
                   initialize.getParameters().stream().map(it -> it.getParameterType().name()).toList());
      assertEquals(List.of("size", "rest", "key", "opt", "options"), initialize.getParameters().stream().map(Parameter::getName).toList());
      var each = find(container, RbsMethodMember.class, "def each");
      var eachType = each.getMethodTypeSignatures().getFirst();
      // T is a method-level variable at index 0, a different kind from the container variables
      // above.
      var t = new RbsTypeVariableReferenceSignature(METHOD_VARIABLE, "T", 0);
      // each is overloaded, and only its first signature is inspected.
      assertTrue(each.isOverloaded());
      assertEquals(List.of(new RbsMethodTypeParameter("T", ref(fqn, "Object"))), eachType.getTypeParameters());
      assertTrue(eachType.isBlockOptional());
      // The block's self type is the method's own T, and its first parameter is typed with the
      // class's O.
      assertEquals(List.of(t, o), List.of(eachType.getBlockTypeSignature().getSelfTypeSignature(),
                                          eachType.getBlockTypeSignature().getParameters().getFirst().getTypeSignature()));
      // self. gives only the singleton declaration type, while self? on helper gives every
      // RbsDeclarationType value.
      assertEquals(EnumSet.of(RbsDeclarationType.SINGLETON_DECLARATION), find(container, RbsMethodMember.class, "def self.build").getDeclarationTypes());
      var helper = find(container, RbsMethodMember.class, "def self?.helper");
      assertEquals(EnumSet.allOf(RbsDeclarationType.class), helper.getDeclarationTypes());
      assertTrue(helper.getMethodTypeSignatures().getFirst().hasUntypedParameters());
      // The tuple shows names resolved through the use clauses: Integer keeps the wildcard form
      // from ref, the imported name becomes Lib::Imported, and the aliased path comes out under
      // its target as Lib::Original::Inner.
      assertEquals(new RbsTupleTypeSignature(List.of(ref(fqn, "Integer"), new RbsQualifiedNameTypeSignature(Fqn.of("Lib::Imported"), List.of()),
                                                     new RbsQualifiedNameTypeSignature(Fqn.of("Lib::Original::Inner"), List.of()))),
                   helper.getMethodTypeSignatures().getFirst().getReturnTypeSignature());
      // The [] operator carries two method types.
      assertEquals(2, find(container, RbsMethodMember.class, "def []").getMethodTypeList().size());
      // A trailing question mark stays part of the method name.
      assertEquals("empty?", find(container, RbsMethodMember.class, "def empty?").getName());
      var toH = (RbsMethodDeclarationMixin)find(container, RbsMethodMember.class, "def to_h");
      assertEquals(RbsVisibility.PRIVATE_VISIBILITY, toH.getVisibility());
      // toString prints the record's keys in source order, with the ? marker for the optional key
      // and both literal keys.
      assertEquals("{ id: Integer, ?label: String, 'key' => :sym, 1 => true }", toH.getMethodTypeSignatures().getFirst().getReturnTypeSignature().toString());
      // A public prefix sets public visibility on the method.
      assertEquals(RbsVisibility.PUBLIC_VISIBILITY, ((RbsMethodDeclarationMixin)find(container, RbsMethodMember.class, "public def")).getVisibility());
      var create = find(container, RbsAliasMember.class, "alias self.create");
      // The alias gives its new name first, then the target, and with self. it is a singleton
      // declaration.
      assertEquals(List.of("create", "build", "SINGLETON_DECLARATION"),
                   List.of(create.getAliasMethodName(), create.getTargetMethodName(), create.getDeclarationType().name()));

      var walker = (RbsModuleDeclarationMixin)find(file, RbsModuleDecl.class, "module Walker");
      var walkerT = new RbsTypeVariableReferenceSignature(CONTAINER_VARIABLE, "T", 0);
      // Each self type maps to its type arguments: _Each gets Walker's T twice and Kernel none;
      // Map equality ignores order.
      assertEquals(Map.of("_Each", List.of(walkerT, walkerT), "Kernel", List.of()), walker.getModuleSelfTypes());
      // A name written with a leading :: keeps it in the reference and is wrapped as a singleton
      // type.
      assertEquals(new RbsSingletonTypeSignature(ref(Fqn.of("Walker"), "::Container")),
                   find(walker, RbsMethodMember.class, "def").getMethodTypeSignatures().getFirst().getReturnTypeSignature());
      assertEquals(Fqn.of("_Each"), find(file, RbsInterfaceDecl.class, "interface").getFqn());

      // A type alias declared with a path takes that path as its FQN.
      var pair = find(file, RbsTypeDecl.class, "type Container::pair");
      assertEquals(Fqn.of("Container::pair"), pair.getFqn());
      var k = new RbsTypeVariableReferenceSignature(TYPE_ALIAS_VARIABLE, "K", 0);
      // V's default is K, the alias's first variable at index 0, so a default can refer to an
      // earlier parameter.
      assertEquals(new RbsTypeParameter("V", RbsVariance.INVARIANT, false, null, k), pair.getTypeParameters().get(1));
      assertEquals(new RbsTupleTypeSignature(List.of(k, new RbsTypeVariableReferenceSignature(TYPE_ALIAS_VARIABLE, "V", 1))), pair.getTypeSignature());
      assertInstanceOf(RbsUnionTypeSignature.class, find(file, RbsTypeDecl.class, "type json").getTypeSignature());
      // An integer literal type holds its value as a BigInteger.
      assertEquals(new RbsIntegerLiteralSignature(java.math.BigInteger.ONE), find(file, RbsConstDecl.class, "Container::LIMIT").getTypeSignature());
      var level = find(file, RbsGlobalDecl.class, "$level");
      // The global's name drops the $.
      assertEquals("level", level.getName());
      // toString prints the union's members in source order, literals and keywords alike.
      assertEquals(":info | 'debug' | -1 | false | top | bot | self? | class", level.getTypeSignature().toString());
      var classAlias = (RbsClassAliasDeclarationMixin)find(file, RbsClassAliasDeclarationElement.class, "class OldContainer");
      // The alias's own FQN joins to OldContainer, and its target is the name as written.
      assertEquals(List.of("OldContainer", "Container"), List.of(classAlias.getFqn().join(), classAlias.getTargetClassName()));
      // The module alias keeps the leading :: of its target.
      assertEquals("::Walker", ((RbsModuleAliasDeclarationMixin)find(file, RbsModuleAliasDeclarationElement.class, "module")).getTargetModuleName());
    });
  }

  @Test
  void brokenFileKeepsLaterDeclarations() {
    withFile("broken.rbs", file -> {
      // There are exactly two error elements, and yet both classes are found, in file order.
      assertEquals(2, PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).size());
      assertEquals(List.of("Broken", "Later"), PsiTreeUtil.findChildrenOfType(file, RbsClassDecl.class).stream().map(it -> it.getFqn().join()).toList());
      // A member inside Broken is still read after the error.
      assertEquals("name", find(file, RbsAttributeMember.class, "attr_reader").getName());
      // toString of a method type prints its parameters and return type.
      assertEquals("() -> Integer", find(file, RbsMethodMember.class, "def fine").getMethodTypeSignatures().getFirst().toString());
    });
  }
}
