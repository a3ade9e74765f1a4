// Stand-in for the IntelliJ Platform's FileTemplateManager: internal templates are read from
// the resources fileTemplates/internal/NAME.EXT.ft.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.stream.Stream;

@Service(Service.Level.PROJECT)
public final class FileTemplateManager {
  private static final String INTERNAL_DIR = "fileTemplates/internal/";
  private final Project myProject;

  public FileTemplateManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull FileTemplateManager getInstance(@NotNull Project project) {
    return project.getService(FileTemplateManager.class);
  }

  public @NotNull Properties getDefaultProperties() {
    // Sets only three properties with an ISO date, whereas the platform's defaults also hold parts
    // of the date and time such as TIME, YEAR and MONTH.
    Properties properties = new Properties();
    properties.setProperty("PROJECT_NAME", myProject.getName());
    properties.setProperty("USER", System.getProperty("user.name"));
    properties.setProperty("DATE", LocalDate.now().toString());
    return properties;
  }

  public @NotNull FileTemplate getInternalTemplate(@NotNull String templateName) {
    String prefix = templateName + ".";
    try {
      for (String fileName : listInternalTemplateFiles()) {
        // Reads only bundled resources, whereas the platform also applies templates the user has
        // edited in the settings.
        if (fileName.startsWith(prefix) && fileName.endsWith(".ft") && fileName.length() > prefix.length() + 3) {
          try (InputStream stream = FileTemplateManager.class.getClassLoader().getResourceAsStream(INTERNAL_DIR + fileName)) {
            String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            return new FileTemplate(templateName, fileName.substring(prefix.length(), fileName.length() - 3), text);
          }
        }
      }
    }
    catch (IOException | URISyntaxException e) {
      throw new IllegalStateException("Cannot read the internal file templates", e);
    }
    throw new IllegalArgumentException("No internal file template: " + templateName);
  }

  private static @NotNull List<String> listInternalTemplateFiles() throws IOException, URISyntaxException {
    List<String> names = new ArrayList<>();
    for (URL url : Collections.list(FileTemplateManager.class.getClassLoader().getResources(INTERNAL_DIR))) {
      if (url.getProtocol().equals("jar")) {
        try (JarFile jar = ((JarURLConnection)url.openConnection()).getJarFile()) {
          jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(INTERNAL_DIR) && n.indexOf('/', INTERNAL_DIR.length()) < 0)
            .forEach(n -> names.add(n.substring(INTERNAL_DIR.length())));
        }
      }
      else {
        try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
          files.forEach(f -> names.add(f.getFileName().toString()));
        }
      }
    }
    return names;
  }
}
