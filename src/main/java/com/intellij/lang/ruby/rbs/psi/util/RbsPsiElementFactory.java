/*
 * Builds RBS PSI elements from generated source text instead of constructing trees by hand. Each
 * public method writes one declaration as a string: member declarations go through createMember,
 * which wraps them in a throwaway class body, while top-level declarations go straight to create.
 * create then has parse turn the text into an in-memory file named dummy.rbs and returns the first
 * descendant of the requested PSI class. The helpers self, visibility and trim turn enum values
 * and names into text prefixes, and every generated type annotation is untyped. If the text does
 * not produce the requested element, create throws a NullPointerException whose message is the
 * text.
 */
package com.intellij.lang.ruby.rbs.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendMember;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Creates RBS elements by parsing their text; members are parsed inside a class.
 */
public final class RbsPsiElementFactory {
  private RbsPsiElementFactory() {
  }

  /**
   * Both names get the same self prefix, so a singleton alias of foo to bar becomes "alias
   * self.foo self.bar".
   */
  public static @NotNull RbsAliasMember createAliasMember(@NotNull Project project, @NotNull RbsDeclarationType declarationType,
                                                          @NotNull String name, @NotNull String targetName) {
    String self = self(declarationType);
    return createMember(project, "alias " + self + name + " " + self + targetName, RbsAliasMember.class);
  }

  public static @NotNull RbsAttributeMember createAttributeMember(@NotNull Project project, @NotNull RbsVisibility visibility,
                                                                  @NotNull RbsAttributeType attributeType,
                                                                  @NotNull RbsDeclarationType declarationType, @NotNull String name) {
    // This switch expression has no default, so it must cover every attribute kind; adding a
    // constant to RbsAttributeType without adding a case here stops compilation.
    String keyword = switch (attributeType) {
      case ATTRIBUTE_ACCESSOR -> "attr_accessor ";
      case ATTRIBUTE_READER -> "attr_reader ";
      case ATTRIBUTE_WRITER -> "attr_writer ";
    };
    // For example, private visibility, a reader, a singleton declaration and name x produce
    // "private attr_reader self.x: untyped".
    return createMember(project, visibility(visibility) + keyword + self(declarationType) + name + ": untyped", RbsAttributeMember.class);
  }

  public static @NotNull RbsVarTypeMember createClassVariableMember(@NotNull Project project, @NotNull String name) {
    // The name may be passed with or without its sigils, because trim strips leading @ characters
    // first: both "@@count" and "count" become "@@count: untyped".
    return createMember(project, "@@" + trim(name) + ": untyped", RbsVarTypeMember.class);
  }

  public static @NotNull RbsVarTypeMember createInstanceVariableMember(@NotNull Project project,
                                                                       @NotNull RbsDeclarationType declarationType,
                                                                       @NotNull String name) {
    // A singleton declaration puts the self. prefix before the sigil, so name "@x" gives "self.@x:
    // untyped".
    return createMember(project, self(declarationType) + "@" + trim(name) + ": untyped", RbsVarTypeMember.class);
  }

  public static @NotNull RbsConstDecl createConstantDeclaration(@NotNull Project project, @NotNull String name) {
    // The declaration is parsed at file top level, not inside a class, and the name is used
    // exactly as given; a name that does not parse as a constant declaration leaves no
    // RbsConstDecl and fails in create.
    return create(project, name + ": untyped", RbsConstDecl.class);
  }

  public static @NotNull RbsGlobalDecl createGlobalVariableDeclaration(@NotNull Project project, @NotNull String name) {
    // The name is expected without its leading $, since nothing is stripped here.
    return create(project, "$" + name + ": untyped", RbsGlobalDecl.class);
  }

  public static @NotNull RbsMethodMember createMethodMember(@NotNull Project project, @NotNull RbsVisibility visibility,
                                                            @NotNull RbsDeclarationType declarationType, @NotNull String name) {
    // For example, private visibility, a singleton declaration and name foo produce "private def
    // self.foo: () -> untyped".
    return createMember(project, visibility(visibility) + "def " + self(declarationType) + name + ": () -> untyped",
                        RbsMethodMember.class);
  }

  public static @NotNull RbsExtendMember createExtendMember(@NotNull Project project, @NotNull String memberText) {
    // memberText is inserted verbatim after the keyword, so it may carry anything the parser
    // accepts there, such as type arguments.
    return createMember(project, "extend " + memberText, RbsExtendMember.class);
  }

  public static @NotNull RbsIncludeMember createIncludeMember(@NotNull Project project, @NotNull String memberText) {
    return createMember(project, "include " + memberText, RbsIncludeMember.class);
  }

  /**
   * Matches the element by element type instead of by PSI class: the bare private line inside the
   * class is expected to parse as an RBS_PRIVATE_MEMBER.
   */
  public static @NotNull PsiElement createPrivateMember(@NotNull Project project) {
    // Passing PsiElement.class makes findChildrenOfType return every descendant, so the loop
    // returns the first private member in tree order.
    for (PsiElement e : PsiTreeUtil.findChildrenOfType(parse(project, "class A\n  private\nend\n"), PsiElement.class)) {
      if (PsiUtilCore.getElementType(e) == RbsElementTypesGenerated.RBS_PRIVATE_MEMBER) return e;
    }
    // This is reached only when the parse produced no private member at all.
    throw new IllegalStateException("No private member parsed");
  }

  public static @NotNull RbsUseDirective createUseDirective(@NotNull Project project, @NotNull RbsUseClauseType clause) {
    // The switch is exhaustive over the three clause kinds, with no default. For example, an Alias
    // clause renamed to Baz gives "<joined fqn> as Baz", and a Wildcard clause gives its joined
    // namespace followed by "::*".
    String text = switch (clause) {
      case RbsUseClauseType.Alias alias -> alias.fqn().join() + " as " + alias.name();
      case RbsUseClauseType.Import imported -> imported.fqn().join();
      case RbsUseClauseType.Wildcard wildcard -> wildcard.namespace().join() + "::*";
    };
    return create(project, "use " + text, RbsUseDirective.class);
  }

  /**
   * The class name A has no meaning; it only gives the member a class body to parse in. The
   * returned element lives in the temporary parsed file.
   */
  private static <T extends PsiElement> @NotNull T createMember(@NotNull Project project, @NotNull String text, @NotNull Class<T> aClass) {
    return create(project, "class A\n  " + text + "\nend", aClass);
  }

  private static <T extends PsiElement> @NotNull T create(@NotNull Project project, @NotNull String text, @NotNull Class<T> aClass) {
    // A newline is appended so the last declaration is terminated. findChildOfType searches
    // descendants in tree order, and the requireNonNull message is the generated text, so a failed
    // parse reports exactly what was parsed.
    return Objects.requireNonNull(PsiTreeUtil.findChildOfType(parse(project, text + "\n"), aClass), text);
  }

  private static @NotNull PsiElement parse(@NotNull Project project, @NotNull String text) {
    // Every element this factory returns comes from a file created here from text, through the
    // project's PsiFileFactory, as RBS language.
    return Objects.requireNonNull(PsiFileFactory.getInstance(project).createFileFromText("dummy.rbs", RbsLanguage.getInstance(), text));
  }

  private static @NotNull String self(@NotNull RbsDeclarationType declarationType) {
    // Only the singleton declaration type adds "self."; every other declaration type adds nothing.
    return declarationType == RbsDeclarationType.SINGLETON_DECLARATION ? "self." : "";
  }

  private static @NotNull String visibility(@NotNull RbsVisibility visibility) {
    // Only private visibility adds a keyword; any other visibility produces no prefix, so the
    // member takes the default.
    return visibility == RbsVisibility.PRIVATE_VISIBILITY ? "private " : "";
  }

  private static @NotNull String trim(@NotNull String name) {
    // Removes only the leading run of @ characters: "@@x" and "@x" become "x", while "x@" is left
    // unchanged.
    return name.replaceFirst("^@+", "");
  }
}
