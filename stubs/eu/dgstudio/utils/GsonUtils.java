// Stand-in for the maker's Gson helper: writes an object as pretty JSON in UTF-8.
package eu.dgstudio.utils;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GsonUtils {
    public static void toFile(File file, Object o) throws IOException {
        try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(o, w);
        }
    }
}
