package TorviRa.HqAntiLeaks;

import static org.junit.jupiter.api.Assertions.*;

import TorviRa.HqAntiLeaks.task.DataTask;
import checker.Checker;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.function.BooleanSupplier;

import org.bukkit.Server;
import org.junit.jupiter.api.*;

class HqAntiLeaksTest {

    static final Path CONFIG = Paths.get("target/server/plugins/HqAntiLeaks/config.yml");
    static final String LISTED = "11111111-1111-4111-8111-111111111111", ADMIN = "22222222-2222-4222-8222-222222222222";
    static final String STEVE = "33333333-3333-4333-8333-333333333333", LEAKED = "44444444-4444-4444-8444-444444444444";

    final PrintStream console = System.out;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    HttpServer checker;

    void checker(String... args) throws Exception {
        checker = Checker.start(args);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + checker.getAddress().getPort());
    }

    void start(String config) throws Exception {
        // Statics outlive a test within one JVM, so they are cleared before the plug-in enables.
        HqAntiLeaks.queries = 0;
        HqAntiLeaks.newVersion = null;
        Files.createDirectories(CONFIG.getParent());
        // Written before the server is built, because its constructor runs onEnable, which reads
        // this file.
        Files.writeString(CONFIG, config);
        // Swapped before the server exists so that its enable log lines land in the buffer;
        // autoflush keeps printed() current.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(new File("target/server"));
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(console);
        if (checker != null) checker.stop(0);
    }

    boolean printed(String text) {
        return out.toString(StandardCharsets.UTF_8).contains(text);
    }

    void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), then asserts once more so that a timeout
        // fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void enableWritesDefaultsAndKeepsValues() throws Exception {
        start("whiteList:\n- " + LISTED + "\n");
        // Each default must now be in the saved file, beside the listed UUID kept from the input.
        for (String key : new String[] {"licenseKey: NaN", "enabled: true", "time: 21600", "console: false", "ingame: false", "public account!", LISTED}) {
            assertTrue(Files.readString(CONFIG).contains(key), key);
        }
        assertTrue(HqAntiLeaks.whiteList.toString().contains(LISTED));
        assertTrue(printed("INFO: has been enabled."));
    }

    @Test
    void whitelistAddsUuidOrOnlinePlayerAndRefusesBadInput() throws Exception {
        start("");
        server.line("antileaks whitelist add " + LISTED);
        server.line("login Admin " + ADMIN + " op");
        // Admin is an online operator, so the name resolves to that player's UUID.
        server.line("as Admin antileaks whitelist add Admin");
        assertTrue(Files.readString(CONFIG).contains("- " + LISTED + "\n- " + ADMIN + "\n"));
        server.line("login Steve " + STEVE);
        server.line("as Steve antileaks whitelist add " + STEVE);
        // Neither a UUID nor an online player's name, which gives the syntax error asserted below.
        server.line("antileaks whitelist add Nobody");
        server.line("antileaks list");
        assertTrue(printed("[Admin] §aSuccessfully added " + ADMIN + " to whitelist!\nSteve joined\n"
                + "[Steve] §cYou do not have permission to access this command!\n"
                + "§cSyntax error: specified text is not uuid!\n§cTry /antileaks whitelist add <player/uuid>\n"));
        assertEquals(3, HqAntiLeaks.whiteList.size());
    }

    @Test
    void disableCancelsTasksAndClearsWhitelist() throws Exception {
        start("");
        // Runs onDisable now so its effects can be checked; the @AfterEach stop then calls it a
        // second time.
        server.stop();
        assertNull(DataTask.limitTask);
        assertNull(DataTask.versionTask);
        assertTrue(HqAntiLeaks.whiteList.isEmpty());
        assertTrue(printed("INFO: has been disabled."));
    }

    @Test
    void loginCheckKicksLeakedAccountsUnlessWhitelistedOrCheckerDown() throws Exception {
        // With two free checks, the first Leaker login hits the leaked UUID (200) and Steve's gets
        // 404; the whitelisted Leaker is then let in, and once the checker stops, Admin still
        // joins.
        checker("0", "2", "1.0", LEAKED);
        start("Ban:\n  reason: Go away\n");
        server.line("login Leaker " + LEAKED);
        server.line("login Steve " + STEVE);
        server.line("antileaks whitelist add " + LEAKED);
        server.line("login Leaker " + LEAKED);
        assertEquals(0, HqAntiLeaks.queries);
        checker.stop(0);
        server.line("login Admin " + ADMIN);
        assertTrue(printed("Leaker was kicked: §c[HqAntiLeaks] §7Go away\nSteve joined\n"));
        assertTrue(printed("Leaker joined\nAdmin joined\n"));
    }

    @Test
    void leakedAccountWithoutBanIsReportedToStaff() throws Exception {
        checker("0", "5", "1.0", LEAKED);
        start("Ban:\n  enabled: false\nNotify:\n  log:\n    ingame: true\n");
        server.line("login Admin " + ADMIN + " op");
        server.line("login Leaker " + LEAKED);
        assertTrue(printed("[Admin] Leaker may be public account!\nLeaker joined\n"));
    }

    @Test
    void queryLimitWarnsStaffOfUnverifiedConnections() throws Exception {
        // Zero free checks, so every check request gets 429 and Admin's login stays unverified.
        checker("0", "0", "1.0");
        start("");
        server.line("login Admin " + ADMIN + " op");
        // Cancelling the timer and calling the check directly runs it now, on this thread, instead
        // of on the schedule.
        DataTask.limitTask.cancel();
        DataTask.runLimitCheck();
        await(() -> HqAntiLeaks.queries == 0 && printed("Bypass"));
        assertTrue(printed("[Admin] §c[HqAntiLeaks] §41 §cconnections §4HAVE NOT §cbeen verified!"));
        assertTrue(printed("WARNING: [HqAntiLeaks] 1 connections HAVE NOT been verified!"));
    }

    @Test
    void newVersionIsToldToStaffWhoJoin() throws Exception {
        checker("0", "5", "2.0");
        start("");
        // The version fetch runs on a timer thread, so the test waits for it before anyone joins.
        await(() -> HqAntiLeaks.newVersion != null);
        server.line("login Admin " + ADMIN + " op");
        server.line("login Steve " + STEVE);
        assertTrue(printed("[Admin] §cA new version of §4HqAntiLeaks §cis now available! §7(§cv2.0§7)"));
        assertFalse(printed("[Steve] §cA new"));
    }
}
