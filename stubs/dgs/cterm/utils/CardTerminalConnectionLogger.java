// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** Hands every frame that a terminal sends or receives to the registered consumers. */
public class CardTerminalConnectionLogger {
    private static final List<BiConsumer<ConnectionActor, String>> CONSUMERS = new CopyOnWriteArrayList<>();

    public static void registerConsumer(BiConsumer<ConnectionActor, String> consumer) {
        CONSUMERS.add(consumer);
    }

    public static void unregisterConsumer(BiConsumer<ConnectionActor, String> consumer) {
        CONSUMERS.remove(consumer);
    }

    public static void log(ConnectionActor actor, String data) {
        for (BiConsumer<ConnectionActor, String> consumer : CONSUMERS) {
            consumer.accept(actor, data);
        }
    }
}
