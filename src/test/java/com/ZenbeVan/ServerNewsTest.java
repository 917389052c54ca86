package com.ZenbeVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;
import standin.ConsoleServer.OnlinePlayer;

/** /news and the reminders on the stand-in server, which loads ServerNews as the start does, then the rules. */
class ServerNewsTest {
    /**
     * Compared with its colour codes in place, so a change of colour in the reminder fails the
     * reminder tests.
     */
    private static final String PROMPT = "§7Welcome, there's new server news. Read it with §6/news§7.";
    private static final String REWARDED = "§aPay-day for keeping informed. Good work!";

    /**
     * JUnit gives each test a new empty folder, so every test starts with no plugin files and no
     * readers.
     */
    @TempDir
    File dir;
    // Held here so that the plugin gets this same logger.
    private final Logger logger = Logger.getLogger("ServerNews");
    /**
     * Message texts from the ServerNews logger, gathered by the handler added in start.
     */
    private final List<String> log = new ArrayList<>();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        // Added before the server starts, so the "ServerNews enabled." record from enabling is
        // caught too.
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        restart();
    }

    private void restart() throws ReflectiveOperationException {
        // The test class loader holds the plugin's plugin.yml, from which the server finds, builds
        // and enables the main class.
        server = new ConsoleServer(dir, getClass().getClassLoader());
    }

    private File file(String name) {
        return new File(dir, "plugins/ServerNews/" + name);
    }

    // As an admin does: edit the file, then reload.
    private void write(String name, String text) throws IOException {
        Files.writeString(file(name).toPath(), text);
        server.console("news reload");
    }

    private ReadStore readers() {
        // Holds only because plugin.yml names ServerNews as the main class.
        return ((ServerNews) server.plugin).getReadStore();
    }

    private static String plain(List<String> got) {
        // Joins the lines with newlines and strips colour codes, so assertions compare plain text
        // such as "Kept\n".
        return ChatColor.stripColor(String.join("\n", got));
    }

    @Test
    void startCopiesTheFilesAndStopKeepsTheReaders() throws Exception {
        for (String name : List.of("config.yml", "news.yml", "testnews.yml", "data.yml")) {
            assertTrue(file(name).exists(), name);
        }
        assertTrue(new File(dir, "plugins/bStats/config.yml").exists());
        assertTrue(log.contains("ServerNews enabled."));
        server.console("join Alice");
        server.console("Alice /news");
        // Written without a reload, so the news shown after the restart proves the file is read
        // again at start.
        Files.writeString(file("news.yml").toPath(), "lines: [Kept]");
        server.plugin.setEnabled(false);
        assertTrue(log.contains("ServerNews disabled."));

        restart();
        server.console("news");
        assertTrue(plain(server.console.got).contains("Kept\n"));
        // The new server gives Alice the same name-based UUID, so this checks that her read
        // survived the stop.
        assertTrue(readers().hasRead(server.join("Alice").getUniqueId()));
    }

    @Test
    void aPlayerReadsTheNewsAndIsRewardedOnce() throws IOException {
        write("config.yml", "reward: {command: 'give %player% diamond'}");
        OnlinePlayer alice = server.join("Alice");
        server.console("Alice /news");
        assertTrue(plain(alice.got).startsWith("----- Server News -----\nWelcome to the server!\n"));
        assertTrue(Files.readString(file("data.yml").toPath()).contains(alice.getUniqueId().toString()));
        // 99 ticks after reading nothing has come; the reward and its sound come on the 100th
        // tick.
        server.tick(99);
        assertFalse(alice.got.contains(REWARDED));

        server.tick(1);
        assertTrue(server.console.got.contains("CONSOLE issued server command: /give Alice diamond"));
        assertTrue(alice.got.containsAll(List.of(REWARDED, "sound ENTITY_PLAYER_LEVELUP 0.6 1.2")));
        // A second read, with time for another reward, must not pay again.
        server.console("Alice /news");
        server.tick(100);
        assertEquals(1, alice.got.stream().filter(REWARDED::equals).count());
    }

    @Test
    void theConsoleReadsWithoutBecomingAReader() {
        server.console("news");
        assertTrue(plain(server.console.got).startsWith("----- Current News -----\nWelcome to the server!\n"));
        assertTrue(readers().all().isEmpty());
    }

    @Test
    void testNewsIsForOperatorsAndThePermission() {
        OnlinePlayer op = server.join("Olga", "op");
        OnlinePlayer tester = server.join("Tess", "zenbevan.servernews.test");
        OnlinePlayer bob = server.join("Bob");
        // The 200 ticks would let any task the read had scheduled run before the messages are
        // compared.
        for (String name : List.of("Olga", "Tess", "Bob")) server.console(name + " /news test");
        server.tick(200);
        assertEquals("----- Test News -----\nThis is test news.\nPlayers don't see it.\n-------------------------",
                plain(op.got));
        assertEquals(op.got, tester.got);
        assertEquals(List.of("§cYou don't have permission."), bob.got);
        assertTrue(readers().all().isEmpty());
    }

    @Test
    void resetEmptiesTheReadersSoTheNextJoinReminds() throws IOException {
        server.join("Alice");
        server.console("Alice /news");
        server.console("news reset");
        assertTrue(readers().all().isEmpty());
        // After reset the saved file holds only the empty list, not just an empty set in memory.
        assertEquals("readers: []", Files.readString(file("data.yml").toPath()).trim());

        server.quit("Alice");
        OnlinePlayer again = server.join("Alice");
        // 600 ticks is 30 seconds after her new join, when the first reminder comes.
        server.tick(600);
        assertTrue(again.got.contains(PROMPT));
    }

    @Test
    void listGivesTheCountAndNamesAndDropsWhatIsNoUuid() throws Exception {
        String alice = server.join("Alice").getUniqueId().toString();
        // No player with this UUID has joined, so it can only be listed by its UUID; not-a-uuid is
        // dropped, which leaves a count of 2.
        String stranger = "00000000-0000-0000-0000-000000000001";
        // Disabled first so the hand-written file is the one the next start reads.
        server.plugin.setEnabled(false);
        Files.writeString(file("data.yml").toPath(), "readers: [" + alice + ", " + stranger + ", not-a-uuid]");
        restart();
        server.join("Alice");
        server.console("news list");
        String got = plain(server.console.got);
        assertTrue(got.startsWith("Players who have read the news: 2\n"));
        assertTrue(got.contains("Alice") && got.contains(stranger));
    }

    @Test
    void reloadReadsBothNewsFormsAndDropsTrailingBlankLines() throws IOException {
        write("news.yml", "lines: ['&bFresh', '', '&7']");
        server.console("news");
        // CRLF line ends; the lines holding only a colour code or nothing are trailing blanks and
        // must be dropped, like the two in the list form above.
        write("news.yml", "text: |\r\n  &aOne\r\n  Two\r\n  &7\r\n\r\n");
        server.console("news");
        assertEquals(List.of("§bFresh", "§aOne", "Two"),
                server.console.got.stream().filter(line -> !line.contains("---") && !line.contains("reloaded")).toList());
    }

    @Test
    void usageListsOnlyWhatTheSenderMayUse() {
        OnlinePlayer bob = server.join("Bob", "zenbevan.servernews.list");
        server.console("Bob /news help");
        // Bob holds only the list permission, so reload, reset and test are not shown to him.
        assertEquals("Use /news to read the latest news from our server!\n  /news list  - Show reader count and names",
                plain(bob.got));
        server.console("news whatever");
        // The console is an operator, so an unknown word gives it the full usage.
        assertEquals(5, server.console.got.size());
    }

    @Test
    void tabOffersTheSubcommandsTheSenderMayUse() {
        server.join("Bob", "zenbevan.servernews.reload");
        server.join("Olga", "op");
        assertEquals(List.of("reload"), server.tab("Bob", "/news re"));
        assertEquals(List.of("help"), server.tab("Bob", "/news h"));
        // Olga is an operator and so is offered both subcommands starting with "re"; Bob holds
        // only the reload permission.
        assertEquals(List.of("reset", "reload"), server.tab("Olga", "/news re"));
        // The trailing space puts the cursor on an empty second word, where nothing is offered.
        assertNull(server.tab("Olga", "/news list "));
    }

    @Test
    void remindersComeAfter30And300SecondsToUnreadPlayersOnly() throws IOException {
        OnlinePlayer alice = server.join("Alice");
        OnlinePlayer bob = server.join("Bob");
        // Bob leaves before the 30 seconds pass, and Carol has read before she joins again, so
        // neither may be reminded.
        server.quit("Bob");
        server.join("Carol");
        server.console("Carol /news");
        server.quit("Carol");
        OnlinePlayer carol = server.join("Carol");
        server.tick(599);
        assertTrue(alice.got.isEmpty());
        server.tick(1);
        // The sound comes before the text, on exactly the 600th tick.
        assertEquals(List.of("sound ENTITY_EXPERIENCE_ORB_PICKUP 0.4 1.1", PROMPT), alice.got);
        server.tick(5400);
        // At tick 6000, 300 seconds after joining, a second sound and prompt make four messages.
        assertEquals(4, alice.got.size());
        assertTrue(bob.got.isEmpty());
        assertFalse(carol.got.contains(PROMPT));

        // With no news there is nothing to remind Dave of.
        write("news.yml", "lines: []");
        OnlinePlayer dave = server.join("Dave");
        server.tick(6000);
        assertTrue(dave.got.isEmpty());
    }

    @Test
    void aBadOrMissingNewsFileGivesNoNews() throws IOException {
        OnlinePlayer olga = server.join("Olga", "op");
        file("testnews.yml").delete();
        // An unclosed list cannot be parsed, and testnews.yml is gone, so both reads below find no
        // news.
        write("news.yml", "lines: [unclosed");
        assertTrue(log.stream().anyMatch(message -> message.startsWith("Failed to load news.yml")));
        server.console("Olga /news");
        server.console("Olga /news test");
        assertEquals(List.of("§eThere is currently no news to share.", "§eThere is no test news to show."), olga.got);
    }

    @Test
    void rewardRules() throws IOException {
        // A negative delay still pays on the first tick; an unknown sound name is logged and the
        // reward text comes without it.
        write("config.yml", "reward: {delay-seconds: -3}\nsound: {name: NOPE}");
        OnlinePlayer alice = server.join("Alice");
        server.console("Alice /news");
        server.tick(1);
        assertTrue(alice.got.contains(REWARDED));
        assertTrue(log.contains("Invalid sound in config.yml: NOPE"));

        OnlinePlayer bob = server.join("Bob");
        server.console("Bob /news");
        // Bob leaves before his pending reward is due and Carol reads after rewards are turned
        // off, so neither is paid.
        server.quit("Bob");
        write("config.yml", "reward: {enabled: false}");
        OnlinePlayer carol = server.join("Carol");
        server.console("Carol /news");
        server.tick(200);
        assertFalse(bob.got.contains(REWARDED) || carol.got.contains(REWARDED));
    }
}
