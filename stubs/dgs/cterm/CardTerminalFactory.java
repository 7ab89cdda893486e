// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dgs.cterm.pep.PepCardTerminalConfig;

import eu.dgstudio.common.logging.Log;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;

public class CardTerminalFactory {
    public static final File CONFIG_FILE = new File("cardterminal.json");
    private static final CardTerminalFactory CURRENT = new CardTerminalFactory();

    public static CardTerminalFactory current() {
        return CURRENT;
    }

    /** Reads CONFIG_FILE on every call; no file or an unreadable one gives a DISABLED terminal. */
    public CardTerminal get() {
        return new CardTerminal(readConfig());
    }

    private CardTerminalConfig readConfig() {
        if (CONFIG_FILE.exists()) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE.toPath())) {
                JsonElement json = JsonParser.parseReader(reader);
                Gson gson = new Gson();
                CardTerminalConfig config = gson.fromJson(json, CardTerminalConfig.class);
                if (config.getType() == CardTerminalType.PEP_SERIAL) {
                    config = gson.fromJson(json, PepCardTerminalConfig.class);
                }
                if (config.getType() != null) {
                    return config;
                }
            } catch (IOException | RuntimeException ex) {
                Log.warning("Card terminal config " + CONFIG_FILE + " is unreadable", ex);
            }
        }
        CardTerminalConfig config = new CardTerminalConfig();
        config.setType(CardTerminalType.DISABLED);
        return config;
    }
}
