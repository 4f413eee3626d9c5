/*
 * Holds one StandInServer for the whole JVM in System properties as a
 * java.util.function.Consumer<Path>. Consumer is a JDK type, so code loaded by any Robolectric
 * sandbox's class loader can cast the stored value and call it. Every later call only changes the
 * folder the running server reads from.
 */
package com.solnenia.imagensatelitalargentina;

import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * Starts the stand-in server once per JVM (it holds ports 80 and 443) and points it at a data
 * folder. The handle is kept in the system properties, so every Robolectric sandbox shares it.
 */
public final class Servidor {

    private static final String CLAVE = "standin.servidor";

    private Servidor() {
    }

    /** Serves stubs/data. */
    public static void usar() {
        usar(Path.of(System.getProperty("standin.datos", "stubs/data")));
    }

    /** Serves the given folder from now on; a folder without data makes every answer fail. */
    @SuppressWarnings("unchecked")
    public static void usar(Path datos) {
        Properties p = System.getProperties();
        // Locking the Properties object keeps two threads from both seeing null and starting a
        // second server on the same ports.
        synchronized (p) {
            Consumer<Path> servidor = (Consumer<Path>) p.get(CLAVE);
            if (servidor == null) {
                try {
                    StandInServer s = new StandInServer(datos).iniciar();
                    // The lambda captures s; assigning its datos field sends every later answer
                    // from the new folder.
                    servidor = d -> s.datos = d;
                } catch (Exception e) {
                    // Nothing is stored when startup fails, so the next call tries again.
                    throw new IllegalStateException(e);
                }
                p.put(CLAVE, servidor);
            }
            // Runs on every call, including the one that created the server, so the folder passed
            // last always wins.
            servidor.accept(datos);
        }
    }
}
