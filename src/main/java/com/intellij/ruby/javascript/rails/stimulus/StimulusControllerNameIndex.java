/*
 * Builds a file-based index over JavaScript files named index.js that records which controller
 * classes they register with Stimulus. The indexer makes two passes. First, a regex over the raw
 * text maps each imported class name to the last segment of its import path. Then a walk over the
 * file's call expressions keeps only register calls whose second argument is one of those imported
 * names. The value stored for each class maps underscore-case controller names to file names. The
 * value externalizer writes a count followed by key and value strings and reads them back in the
 * same order.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * The controllers a Stimulus {@code index.js} registers: imported class name -> (controller name -> file name), from
 * {@code import HelloController from "./hello_controller"} and {@code application.register("hello", HelloController)}.
 * Controller names are kept in underscore case ({@code "mini-oven"} as {@code mini_oven}), the form the callers look up.
 */
public final class StimulusControllerNameIndex extends FileBasedIndexExtension<String, Map<String, String>> {
  public static final ID<String, Map<String, String>> KEY = ID.create("rails.stimulus.controllerName");
  /**
   * Group 1 is the imported name and group 2 the last path segment. For example, import
   * HelloController from "./controllers/hello_controller" gives HelloController and
   * hello_controller. Either quote character is accepted.
   */
  private static final Pattern IMPORT = Pattern.compile("import\\s+(\\w+)\\s+from\\s+[\"'](?:.*/)?([^/\"']+)[\"']");

  @Override
  public @NotNull ID<String, Map<String, String>> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataIndexer<String, Map<String, String>, FileContent> getIndexer() {
    return content -> {
      Map<String, String> files = new HashMap<>();
      Matcher matcher = IMPORT.matcher(content.getContentAsText());
      while (matcher.find()) {
        String file = matcher.group(2);
        // A segment without a dot gets .js appended, so hello_controller becomes
        // hello_controller.js while hello_controller.ts stays as it is. A name imported twice
        // keeps the later file.
        files.put(matcher.group(1), file.contains(".") ? file : file + ".js");
      }
      Map<String, Map<String, String>> data = new LinkedHashMap<>();
      for (JSCallExpression call : PsiTreeUtil.findChildrenOfType(content.getPsiFile(), JSCallExpression.class)) {
        JSExpression[] arguments = call.getArguments();
        // Skips a call that is not a register call, has fewer than two arguments, has no string
        // value in its first argument, or has anything other than a reference to an imported name
        // as its second.
        if (!StimulusControllerUtil.JS_REGISTER_CALL_PATTERN.accepts(call) || arguments.length < 2 ||
            !(arguments[0] instanceof JSLiteralExpression name) || name.getStringValue() == null ||
            !(arguments[1] instanceof JSReferenceExpression controller) || !files.containsKey(controller.getReferenceName())) {
          continue;
        }
        String className = controller.getReferenceName();
        String controllerName = NamingConventions.toUnderscoreCase(name.getStringValue());
        // For application.register("mini-oven", MiniOvenController) this stores mini_oven mapped
        // to the file of MiniOvenController, under the key MiniOvenController. A class registered
        // under several names keeps all of them.
        data.computeIfAbsent(className, k -> new LinkedHashMap<>()).put(controllerName, files.get(className));
      }
      return data;
    };
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull DataExternalizer<Map<String, String>> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput out, Map<String, String> value) throws IOException {
        // The entry count comes first, then each key and value in iteration order; read below must
        // mirror this order exactly.
        out.writeInt(value.size());
        for (Map.Entry<String, String> entry : value.entrySet()) {
          out.writeUTF(entry.getKey());
          out.writeUTF(entry.getValue());
        }
      }

      @Override
      public Map<String, String> read(@NotNull DataInput in) throws IOException {
        Map<String, String> value = new LinkedHashMap<>();
        for (int i = in.readInt(); i > 0; i--) value.put(in.readUTF(), in.readUTF());
        return value;
      }
    };
  }

  @Override
  public int getVersion() {
    // The stored format and the indexer output are tied to this number, so a change to either
    // requires raising it, which makes existing index data get rebuilt.
    return 2;
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(JavaScriptFileType.INSTANCE) {
      @Override
      public boolean acceptInput(@NotNull com.intellij.openapi.vfs.VirtualFile file) {
        return file.getName().equals("index.js") && super.acceptInput(file);
      }
    };
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }
}
