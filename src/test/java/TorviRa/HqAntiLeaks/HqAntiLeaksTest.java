package TorviRa.HqAntiLeaks;

import static org.junit.jupiter.api.Assertions.*;

import TorviRa.HqAntiLeaks.task.DataTask;

import java.io.*;
import java.nio.file.*;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.*;

class HqAntiLeaksTest {

    static final Path CONFIG = Paths.get("target/server/plugins/HqAntiLeaks/config.yml");
    static final String LISTED = "11111111-1111-4111-8111-111111111111";
    static final String ADMIN = "22222222-2222-4222-8222-222222222222";
    static final String STEVE = "33333333-3333-4333-8333-333333333333";

    final PrintStream console = System.out;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    void start(String config) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, config);
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new Server(new File("target/server"));
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(console);
    }

    boolean printed(String text) {
        return out.toString(java.nio.charset.StandardCharsets.UTF_8).contains(text);
    }

    @Test
    void enableWritesDefaultsAndKeepsValues() throws Exception {
        start("whiteList:\n- " + LISTED + "\nBan:\n  reason: Go away\n");
        String config = Files.readString(CONFIG);
        for (String key : new String[] {"licenseKey: NaN", "enabled: true", "time: 21600", "console: false", "ingame: false", "reason: '%playerName may be public account!'"}) {
            assertTrue(config.contains(key), key);
        }
        assertTrue(HqAntiLeaks.whiteList.contains(UUID.fromString(LISTED)));
        assertEquals("Go away", HqAntiLeaks.banReason);
        assertTrue(printed("INFO: has been enabled."));
    }

    @Test
    void whitelistAddsUuidAndOnlinePlayer() throws Exception {
        start("");
        server.line("antileaks whitelist add " + LISTED);
        server.line("login Admin " + ADMIN + " op");
        server.line("as Admin antileaks whitelist add Admin");
        assertTrue(printed("[Admin] §aSuccessfully added " + ADMIN + " to whitelist!"));
        assertTrue(Files.readString(CONFIG).contains("- " + LISTED + "\n- " + ADMIN + "\n"));
    }

    @Test
    void whitelistRefusesBadInput() throws Exception {
        start("");
        server.line("login Steve " + STEVE);
        server.line("as Steve antileaks whitelist add " + STEVE);
        server.line("antileaks whitelist add Nobody");
        server.line("antileaks list");
        assertTrue(printed("[Steve] §cYou do not have permission to access this command!\n"
                + "§cSyntax error: specified text is not uuid!\n§cTry /antileaks whitelist add <player/uuid>\n"));
        assertEquals(1, HqAntiLeaks.whiteList.size());
    }

    @Test
    void disableCancelsTasksAndClearsWhitelist() throws Exception {
        start("");
        server.stop();
        assertNull(DataTask.limitTask);
        assertNull(DataTask.versionTask);
        assertTrue(HqAntiLeaks.whiteList.isEmpty());
        assertTrue(printed("INFO: has been disabled."));
    }
}
