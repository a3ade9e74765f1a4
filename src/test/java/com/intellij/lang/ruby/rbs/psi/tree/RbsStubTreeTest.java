/*
 * Prints the stub tree of an RBS file as lines of text and checks those lines. The helper stubs
 * asks the project for the file's stub tree and prints one line per stub, in the order of the
 * tree's plain list. describe builds each line from the stub's class name and the values of its
 * public getters. One test looks for expected lines from the sample file. The other writes a file
 * whose untyped declarations must yield no stubs and compares the whole printout.
 */
package com.intellij.lang.ruby.rbs.psi.tree;

import com.intellij.lang.ruby.rbs.model.RbsModelProject;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubTree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The stub tree of a file is built by the plugin's factories, written and read back by its serializers.
class RbsStubTreeTest {
  @TempDir Path dir;

  private static String stubs(RbsModelProject project, String file) {
    return project.run((context, args) -> {
      // The cast to PsiFileImpl exposes getStubTree.
      StubTree tree = ((PsiFileImpl)context.psiFile(file)).getStubTree();
      // The plain list starts with the file stub, as the exact text at 193 shows: file first, then
      // the class, then the method.
      for (StubElement<?> stub : tree.getPlainList()) context.out().println(describe(stub));
    });
  }

  @Test
  void stubsReadBackThroughSerializers() {
    String out = stubs(new RbsModelProject(dir), "sig/shop.rbs");
    for (String line : new String[]{
      "RbsGlobalDeclarationStub name=shop_debug typeSignature=bool",
      "RbsModuleDeclarationStub fqn=Shop moduleSelfTypes={} typeParameters=[]",
      "RbsConstDeclarationStub fqn=Shop::VERSION typeSignature=String",
      "RbsTypeDeclarationStub fqn=Shop::amount typeParameters=[] typeSignature=Integer | Float",
      "RbsInterfaceDeclarationStub fqn=Shop::_Describable typeParameters=[]",
      "RbsMethodDeclarationStub declarationTypes=[INSTANCE_DECLARATION] methodTypeSignatures=[() -> amount] name=price overloaded=false visibility=PUBLIC_VISIBILITY",
      "RbsClassDeclarationStub fqn=Shop::Product superclassName=null superclassTypeArgumentSignatures=[] typeParameters=[]",
      "RbsIncludeCallStub includedModuleArguments=[] includedModuleName=_Describable includedModuleText=_Describable",
      "RbsAliasDeclarationStub aliasMethodName=title declarationType=INSTANCE_DECLARATION targetMethodName=name"}) {
      // The trailing newline makes each expected line match only up to the end of a printed line,
      // so a stub that reports an extra getter fails the check.
      assertTrue(out.contains(line + "\n"), line + "\n" + out);
    }
  }

  // A constant or variable left without its type loses its own stub, not those of the file.
  @Test
  void typelessDeclarationsLoseOnlyTheirStubs() throws IOException {
    RbsModelProject project = new RbsModelProject(dir);
    // Top-level LIMIT, VERSION assigned a string and @items have no type annotation; the typed
    // method total is the control that must still produce a stub.
    Files.writeString(dir.resolve("sig/typeless.rbs"), "LIMIT\nclass Cart\n  VERSION = \"1.0\"\n  @items\n  def total: () -> Integer\nend\n");
    String out = stubs(project, "sig/typeless.rbs");
    // The equality is exact, so any stub for LIMIT, VERSION or @items would fail; the backslash
    // joins the method stub's two source lines into one expected line.
    assertEquals("""
                   PsiFileStubImpl psi=RbsPsiFile:typeless.rbs psi=RbsPsiFile:typeless.rbs
                   RbsClassDeclarationStub fqn=Cart superclassName=null superclassTypeArgumentSignatures=[] typeParameters=[]
                   RbsMethodDeclarationStub declarationTypes=[INSTANCE_DECLARATION] methodTypeSignatures=[() -> Integer] name=total \
                   overloaded=false visibility=PUBLIC_VISIBILITY
                   """, out);
  }

  // The class name and every getter the stub's classes below StubBase declare, by name.
  private static String describe(StubElement<?> stub) {
    StringBuilder sb = new StringBuilder(stub.getClass().getSimpleName());
    List<Method> getters = new ArrayList<>();
    // The loop stops below StubBase, so getters from StubBase and its ancestors are not printed;
    // the null check ends the walk for a class that never reaches StubBase.
    for (Class<?> c = stub.getClass(); c != null && c != StubBase.class; c = c.getSuperclass()) getters.addAll(List.of(c.getDeclaredMethods()));
    // The sort key drops the get or is prefix, so isOverloaded sorts as Overloaded between Name
    // and Visibility, matching "name=price overloaded=false visibility=PUBLIC_VISIBILITY".
    getters.sort(Comparator.comparing((Method m) -> m.getName().replaceFirst("^(get|is)", "")));
    for (Method getter : getters) {
      // Methods are filtered after sorting: a method is kept only if it is public, takes no
      // arguments and its name has an upper-case letter right after get or is, so a method named
      // get alone is skipped.
      if (getter.getParameterCount() > 0 || !Modifier.isPublic(getter.getModifiers()) || !getter.getName().matches("(get|is)[A-Z].*")) continue;
      try {
        String name = getter.getName().replaceFirst("^(get|is)", "");
        // getTypeSignature becomes typeSignature; append(Object) prints a null value as "null",
        // which is how superclassName=null appears.
        sb.append(' ').append(Character.toLowerCase(name.charAt(0))).append(name.substring(1)).append('=').append(getter.invoke(stub));
      }
      catch (ReflectiveOperationException e) {
        // Wrapping the checked exception lets describe be called inside the run lambda without
        // declaring it.
        throw new IllegalStateException(e);
      }
    }
    return sb.toString();
  }
}
