/*
 * Loads language.properties from the class path once, when the class is first used, and looks
 * texts up by key, returning the given default for a missing key.
 */
package dgs.kiosks.sdk.ui.components.lang;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Translations from language.properties (UTF-8), loaded once. */
public class Language {
    private static final Properties texts = new Properties();

    static {
        try (Reader in = new InputStreamReader(Language.class.getResourceAsStream("/language.properties"), StandardCharsets.UTF_8)) {
            texts.load(in);
        } catch (IOException ex) {
            // A read failure makes class initialisation fail, so every later use of Language fails
            // too.
            throw new UncheckedIOException(ex);
        }
    }

    public static String get(String key, String def) {
        return texts.getProperty(key, def);
    }
}
