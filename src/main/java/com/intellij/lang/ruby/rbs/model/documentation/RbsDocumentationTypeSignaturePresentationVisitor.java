/*
 * Renders one RBS type signature node as documentation text built from styled pieces returned by
 * RbsDocumentationChunk. A caller dispatches the visitor on a node and then reads the result
 * through getText. Each visit method writes the single myText field; the method and proc visitors
 * build it up piece by piece. Nested types are rendered through
 * RbsDocumentationChunk.typeSignature rather than by calling back into this instance. Unions,
 * intersections, tuples and records with more than three members are cut to their first two
 * members plus an ellipsis, and isParenthesesRequired decides when a nested type is wrapped in
 * parentheses.
 */
package com.intellij.lang.ruby.rbs.model.documentation;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.Strings;
import com.intellij.ruby.rbs.common.psi.data.RbsBooleanLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsIntegerLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsIntersectionTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeParameter;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsNilLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsOptionalTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsRecordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSingletonTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsStringLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSymbolLiteralSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTupleTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureVisitor;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

final class RbsDocumentationTypeSignaturePresentationVisitor implements RbsTypeSignatureVisitor {
  /**
   * Starts empty. visitMethodTypeSignature assigns it only when there are type parameters and
   * otherwise appends to it with +=, so each method signature needs a fresh instance for its text
   * to begin cleanly.
   */
  private @NlsSafe String myText = "";

  /**
   * Returns the text of the most recently visited node, or the empty string if nothing has been
   * visited yet.
   */
  public @NlsSafe @NotNull String getText() {
    return myText;
  }

  @Override
  public void visitBooleanLiteralSignature(@NotNull RbsBooleanLiteralSignature signature) {
    // The boolean value is shown as the keyword true or false, not as a number chunk.
    myText = RbsDocumentationChunk.keyword(signature.getLiteral() ? "true" : "false");
  }

  @Override
  public void visitIntegerLiteralSignature(@NotNull RbsIntegerLiteralSignature signature) {
    myText = RbsDocumentationChunk.number(signature.getLiteral().toString());
  }

  @Override
  public void visitIntersectionTypeSignature(@NotNull RbsIntersectionTypeSignature signature) {
    List<RbsTypeSignature> signatures = signature.getTypeSignatures();
    // Up to three members are all shown. Longer lists keep only the first two and end with an
    // ellipsis, so A & B & C & D becomes A & B & …. Members that are unions, intersections or
    // procs are parenthesized, giving for example (A | B) & C.
    if (signatures.size() <= 3) {
      myText = signature.getTypeSignatures().stream()
        .map((it) ->
               isParenthesesRequired(it)
               ? RbsDocumentationChunk.parentheses("(")
                 + RbsDocumentationChunk.typeSignature(it)
                 + RbsDocumentationChunk.parentheses(")")
               : RbsDocumentationChunk.typeSignature(it))
        .collect(Collectors.joining(" " + RbsDocumentationChunk.operation("&") + " "));
    }
    else {
      myText = signature.getTypeSignatures().stream()
                 .limit(2)
                 .map((it) ->
                        isParenthesesRequired(it)
                        ? RbsDocumentationChunk.parentheses("(")
                          + RbsDocumentationChunk.typeSignature(it) +
                          RbsDocumentationChunk.parentheses(")")
                        : RbsDocumentationChunk.typeSignature(it))
                 .collect(Collectors.joining(" " + RbsDocumentationChunk.operation("&") + " "))
               + " " + RbsDocumentationChunk.operation("&") + " " + RbsDocumentationChunk.operation("…");
    }
  }

  @Override
  public void visitKeywordTypeSignature(@NotNull RbsKeywordTypeSignature signature) {
    // The enum constant's name is lowercased with Locale.ROOT so the keyword text does not depend
    // on the default locale.
    myText = RbsDocumentationChunk.keyword(signature.name().toLowerCase(Locale.ROOT));
  }

  @Override
  public void visitLiteralSignature(@NotNull RbsLiteralSignature signature) {
    //Unreachable
    throw new IllegalStateException();
  }

  @Override
  public void visitMethodTypeSignature(@NotNull RbsMethodTypeSignature signature) {
    // [A, B < Object] (Integer) -> void
    // | [A] -> A
    // | (?) -> void
    String typeParametersText =
      Strings.join(signature.getTypeParameters(), (RbsMethodTypeParameter it) -> {
        // Each type parameter is shown by its name, followed by "< bound" only when upperBound is
        // non-null. Parameters are joined with ", ".
        String name = it.name();
        RbsTypeSignature upperBound = it.upperBound();
        return upperBound != null
               ? RbsDocumentationChunk.fqn(name) + " " + RbsDocumentationChunk.operation("<") + " " + RbsDocumentationChunk.typeSignature(upperBound)
               : RbsDocumentationChunk.fqn(name);
      }, RbsDocumentationChunk.operation(",") + " ");
    // A blank join means there are no type parameters, so the brackets are omitted and myText
    // keeps its initial empty value for the appends below.
    if (!typeParametersText.isBlank()) {
      myText = RbsDocumentationChunk.brackets("[") +
               typeParametersText +
               RbsDocumentationChunk.brackets("]") + " ";
    }
    // Untyped parameters are shown as a single "?". An empty parameter list joins to a blank
    // string, and in that case the parentheses are dropped entirely, so a method with no
    // parameters reads "-> void" rather than "() -> void".
    String parametersText = signature.hasUntypedParameters() ?
      RbsDocumentationChunk.operation("?") :
      Strings.join(signature.getParameters(), RbsDocumentationChunk::parameter, RbsDocumentationChunk.operation(",") + " ");
    if (!parametersText.isBlank()) {
      myText += RbsDocumentationChunk.parentheses("(") +
                parametersText +
                RbsDocumentationChunk.parentheses(")") + " ";
    }
    RbsTypeSignature selfTypeSignature = signature.getSelfTypeSignature();
    if (selfTypeSignature != null) {
      String selfText = RbsDocumentationChunk.typeSignature(selfTypeSignature);
      myText += RbsDocumentationChunk.brackets("[") +
                RbsDocumentationChunk.keyword("self") +
                RbsDocumentationChunk.operation(":") + " " +
                selfText +
                RbsDocumentationChunk.brackets("]");
    }
    RbsProcTypeSignature blockTypeSignature = signature.getBlockTypeSignature();
    if (blockTypeSignature != null) {
      // A "?" placed before the braces marks an optional block, as in ?{ (Integer) -> void } ->
      // String. The arrow follows the block in this branch and stands alone in the else branch.
      String blockOptionalMarker = signature.isBlockOptional() ? RbsDocumentationChunk.operation("?") : "";
      String blockText = RbsDocumentationChunk.typeSignature(blockTypeSignature);
      myText += blockOptionalMarker + RbsDocumentationChunk.braces("{") + " " + blockText + " " + RbsDocumentationChunk.braces("}") + " "+
                RbsDocumentationChunk.operation("->") + " ";
    } else {
      myText += RbsDocumentationChunk.operation("->") + " ";
    }
    RbsTypeSignature returnTypeSignature = signature.getReturnTypeSignature();
    // Union, intersection and proc return types are parenthesized, for example -> (Integer |
    // String), so the return type reads as one unit after the arrow.
    if (isParenthesesRequired(returnTypeSignature)) {
      myText += RbsDocumentationChunk.parentheses("(") +
                RbsDocumentationChunk.typeSignature(returnTypeSignature) +
                RbsDocumentationChunk.parentheses(")");
    } else {
      myText += RbsDocumentationChunk.typeSignature(returnTypeSignature);
    }
  }

  @Override
  public void visitNilLiteralSignature(@NotNull RbsNilLiteralSignature signature) {
    myText = RbsDocumentationChunk.keyword("nil");
  }

  @Override
  public void visitOptionalTypeSignature(@NotNull RbsOptionalTypeSignature signature) {
    // Parentheses keep the "?" applying to the whole type. (A | B)? means the entire union is
    // optional, while A | B? would attach the marker to B alone.
    if (isParenthesesRequired(signature.getTypeSignature())) {
      myText = RbsDocumentationChunk.parentheses("(") +
               RbsDocumentationChunk.typeSignature(signature.getTypeSignature()) +
               RbsDocumentationChunk.parentheses(")") + RbsDocumentationChunk.operation("?");
    }
    else {
      myText = RbsDocumentationChunk.typeSignature(signature.getTypeSignature()) + RbsDocumentationChunk.operation("?");
    }
  }

  @Override
  public void visitProcTypeSignature(@NotNull RbsProcTypeSignature signature) {
    //  (Integer) -> void
    // | (?) -> void
    // | (Integer, name: String, *String, **untyped) [self: Object] { BLOCK } -> void
    String parametersText;
    // Unlike method signatures, proc parameters are always wrapped in parentheses, so an empty
    // list shows as () -> void and untyped parameters show as (?) -> void.
    if (signature.hasUntypedParameters()) {
      parametersText = RbsDocumentationChunk.operation("?");
    }
    else {
      parametersText =
        Strings.join(signature.getParameters(), RbsDocumentationChunk::parameter, RbsDocumentationChunk.operation(",") + " ");
    }

    myText = RbsDocumentationChunk.parentheses("(") +
             parametersText +
             RbsDocumentationChunk.parentheses(")") + " ";

    RbsTypeSignature selfTypeSignature = signature.getSelfTypeSignature();
    if (selfTypeSignature != null) {
      String selfText = RbsDocumentationChunk.typeSignature(selfTypeSignature);
      // The self-type binding is written as [self: T] and followed by a space here, before the
      // optional block and the arrow.
      myText += RbsDocumentationChunk.brackets("[") +
                RbsDocumentationChunk.keyword("self") +
                RbsDocumentationChunk.operation(":") + " " +
                selfText +
                RbsDocumentationChunk.brackets("]") + " ";
    }

    RbsProcTypeSignature blockTypeSignature = signature.getBlockTypeSignature();
    if (blockTypeSignature != null) {
      String blockOptionalMarker = signature.isBlockOptional() ? RbsDocumentationChunk.operation("?") : "";
      String blockText = RbsDocumentationChunk.typeSignature(blockTypeSignature);
      myText += blockOptionalMarker + RbsDocumentationChunk.braces("{") + " " + blockText + " " + RbsDocumentationChunk.braces("}") + " ";
    }
    // The arrow is always emitted, whether or not a block was written before it.
    myText += RbsDocumentationChunk.operation("->") + " ";

    RbsTypeSignature returnTypeSignature = signature.getReturnTypeSignature();
    if (isParenthesesRequired(returnTypeSignature)) {
      myText += RbsDocumentationChunk.parentheses("(") +
                RbsDocumentationChunk.typeSignature(returnTypeSignature) +
                RbsDocumentationChunk.parentheses(")");
    } else {
      myText += RbsDocumentationChunk.typeSignature(returnTypeSignature);
    }
  }

  @Override
  public void visitQualifiedNameReferenceSignature(@NotNull RbsQualifiedNameReferenceSignature signature) {
    //Unreachable from TypeSignature
    throw new UnsupportedOperationException();
  }

  @Override
  public void visitQualifiedNameTypeSignature(@NotNull RbsQualifiedNameTypeSignature signature) {
    // Type arguments are rendered and joined with ", " inside brackets, giving for example
    // Array[Integer]. With no arguments only the qualified name is shown.
    if (!signature.getTypeArgumentSignatures().isEmpty()) {
      String typeArgumentsText = Strings.join(
        signature.getTypeArgumentSignatures(),
        RbsDocumentationChunk::typeSignature,
        RbsDocumentationChunk.operation(",") + " ");
      myText = RbsDocumentationChunk.fqn(signature.getFqn()) +
               RbsDocumentationChunk.brackets("[") +
               typeArgumentsText +
               RbsDocumentationChunk.brackets("]");
    }
    else {
      myText = RbsDocumentationChunk.fqn(signature.getFqn());
    }
  }

  @Override
  public void visitRecordTypeSignature(@NotNull RbsRecordTypeSignature signature) {
    List<RbsRecordTypeSignature.Field> fields = signature.getFields();
    // An empty record is shown as {}. Up to three fields are all listed. Four or more keep the
    // first two and end with ", …", so fields a, b, c and d give {a: A, b: B, …}.
    if (fields.isEmpty()) {
      myText = RbsDocumentationChunk.braces("{}");
    } else if (fields.size() <= 3) {
      myText = RbsDocumentationChunk.braces("{") +
               Strings.join(fields, (it)-> getPresentableText(it), RbsDocumentationChunk.operation(",") + " ") +
               RbsDocumentationChunk.braces("}");
    } else {
      myText = RbsDocumentationChunk.braces("{") +
               Strings.join(fields.subList(0, 2), (it) -> getPresentableText(it), RbsDocumentationChunk.operation(",") + " ") +
               RbsDocumentationChunk.operation(",") + " " + RbsDocumentationChunk.operation("…") +
               RbsDocumentationChunk.braces("}");
    }
  }

  @Override
  public void visitSingletonTypeSignature(@NotNull RbsSingletonTypeSignature signature) {
    // The inner type is always parenthesized after the singleton keyword, as in singleton(Foo),
    // regardless of isParenthesesRequired.
    myText = RbsDocumentationChunk.keyword("singleton") +
             RbsDocumentationChunk.parentheses("(") +
             RbsDocumentationChunk.typeSignature(signature.getTypeSignature()) +
             RbsDocumentationChunk.parentheses(")");
  }

  @Override
  public void visitStringLiteralSignature(@NotNull RbsStringLiteralSignature signature) {
    //TODO quotes?
    myText = RbsDocumentationChunk.string("'" + signature.getLiteral() + "'");
  }

  @Override
  public void visitSymbolLiteralSignature(@NotNull RbsSymbolLiteralSignature signature) {
    //TODO object_symbol
    myText = RbsDocumentationChunk.symbol(":" + signature.getLiteral());
  }

  @Override
  public void visitTupleTypeSignature(@NotNull RbsTupleTypeSignature signature) {
    List<RbsTypeSignature> signatures = signature.getTypeSignatures();
    // An empty tuple is shown as [ ] with a space between the brackets. Up to three elements are
    // listed in full; longer tuples keep the first two and end with ", …". Tuple elements are
    // never parenthesized, unlike union and intersection members.
    if (signatures.isEmpty()) {
      myText = RbsDocumentationChunk.brackets("[") + " " + RbsDocumentationChunk.brackets("]");
    } else if (signatures.size() <= 3) {
      myText = RbsDocumentationChunk.brackets("[") +
               Strings.join(signatures , RbsDocumentationChunk::typeSignature , RbsDocumentationChunk.operation(",") + " ") +
               RbsDocumentationChunk.brackets("]");
    } else {
      myText =
        RbsDocumentationChunk.brackets("[") +
        Strings.join(signatures.subList(0, 2) , RbsDocumentationChunk::typeSignature , RbsDocumentationChunk.operation(",") + " ") +
        RbsDocumentationChunk.operation(",") + " " + RbsDocumentationChunk.operation("…") +
        RbsDocumentationChunk.brackets("]");
    }
  }

  @Override
  public void visitTypeSignature(@NotNull RbsTypeSignature signature) {
    //Unreachable
    throw new IllegalStateException();
  }

  @Override
  public void visitTypeVariableReferenceSignature(@NotNull RbsTypeVariableReferenceSignature signature) {
    // Type variable references use the same fqn chunk that visitMethodTypeSignature uses for type
    // parameter names, so a variable and its declaration look alike.
    myText = RbsDocumentationChunk.fqn(signature.getName());
  }

  @Override
  public void visitUnionTypeSignature(@NotNull RbsUnionTypeSignature signature) {
    List<RbsTypeSignature> signatures = signature.getTypeSignatures();
    // Follows the same rules as intersections with "|" as the separator. Four or more members keep
    // the first two and end with "| …", and nested unions, intersections and procs are
    // parenthesized.
    if (signatures.size() <= 3) {
      myText = signature.getTypeSignatures().stream()
        .map((it) ->
               isParenthesesRequired(it)
               ? RbsDocumentationChunk.parentheses("(")
                 + RbsDocumentationChunk.typeSignature(it)
                 + RbsDocumentationChunk.parentheses(")")
               : RbsDocumentationChunk.typeSignature(it))
        .collect(Collectors.joining(" " + RbsDocumentationChunk.operation("|") + " "));
    }
    else {
      myText = signature.getTypeSignatures().stream()
                 .limit(2)
                 .map((it) ->
                        isParenthesesRequired(it)
                        ? RbsDocumentationChunk.parentheses("(")
                          + RbsDocumentationChunk.typeSignature(it)
                          + RbsDocumentationChunk.parentheses(")")
                        : RbsDocumentationChunk.typeSignature(it))
                 .collect(Collectors.joining(" " + RbsDocumentationChunk.operation("|") + " "))
               + " " + RbsDocumentationChunk.operation("|") + " " + RbsDocumentationChunk.operation("…");
    }
  }

  /**
   * Formats one record field as its key followed by its value type, and prefixes optional fields
   * with "?". For a required symbol key a with type Integer the result is a: Integer; if the field
   * is optional it becomes ?a: Integer.
   */
  private static @NlsSafe @NotNull String getPresentableText(@NotNull RbsRecordTypeSignature.Field field) {
    //        {} | {a: Integer, b?: String} | {"foo" => String, :bar => String} | {1 => String}
    //An empty record type is written as {}, and a record type consisting of one or more member variables is written as { var1: type1, var2: type2, ..., varN: typeN }.
    //If a variable is optional, use variable_name_with_question ?: type instead of variable_name: type. If the variable name can not be used as a method name, use string or integer instead: { "a, b, c" => type }.
    //The integer or string literal also can be an optional field.
    RbsLiteralSignature keySignature = field.getKeyTypeSignature();
    RbsTypeSignature valueSignature = field.getValueTypeSignature();

    String key;
    if (keySignature instanceof RbsSymbolLiteralSignature literal) {
      String text = literal.getLiteral();
      // The check is run on the text with a leading colon. Names that pass are written in the
      // short name: form; other symbols are wrapped in backticks when the text contains no
      // backtick.
      if (RbsNamingConventionUtils.isValidSymbolName(":" + text)) {
        key = text + RbsDocumentationChunk.operation(":");
      } else if (!text.contains("`")) {
        String quoted = "`%s`".formatted(text);
        key = quoted + RbsDocumentationChunk.operation(":");
      } else {
        //TODO is it ok?
        key = RbsDocumentationChunk.typeSignature(keySignature) + " " + RbsDocumentationChunk.operation("=>");
      }
    } else {
      // String and integer keys, and any other non-symbol literal, are rendered as the literal
      // followed by "=>", for example "foo" => String or 1 => String.
      key = RbsDocumentationChunk.typeSignature(keySignature) + " " + RbsDocumentationChunk.operation("=>");
    }
    String value = RbsDocumentationChunk.typeSignature(valueSignature);
    // The switch expression must cover every field type, so adding a new constant to that enum
    // requires a new case here before this compiles.
    return switch (field.getFieldType()) {
      case OPTIONAL -> "%s%s %s".formatted(RbsDocumentationChunk.operation("?"), key, value);
      case REQUIRED -> "%s %s".formatted(key, value);
    };
  }

  /**
   * Only union, intersection and proc types are wrapped in parentheses. Optional, tuple, record,
   * literal and name types are never wrapped by callers of this check.
   */
  private static boolean isParenthesesRequired(@NotNull RbsTypeSignature signature) {
    return signature instanceof RbsIntersectionTypeSignature ||
           signature instanceof RbsProcTypeSignature ||
           signature instanceof RbsUnionTypeSignature;
  }
}
