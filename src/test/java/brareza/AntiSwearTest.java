package brareza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class AntiSwearTest extends ServerTest {

    @Test
    void firstStartWritesDefaultsAndEditsSurviveARestart() throws Exception {
        start();
        String written = Files.readString(config());
        for (String line : List.of("SwearWords:", "- ass", "BlockInCommands: true", "BlockInChat: true",
                "CheckCaps: true", "MaxCaps: 2", "CommandsToBlockSwearsFor:", "- msg")) {
            assertTrue(written.contains(line + "\n"), line);
        }
        server.stop();
        editConfig("MaxCaps: 2", "MaxCaps: 4");
        start();
        assertTrue(Files.readString(config()).contains("MaxCaps: 4"));
        assertEquals(List.of("<Bob> HEY"), run("join Bob", "chat Bob HEY").subList(1, 2));
    }

    @Test
    void chatSwearsAreCensoredAndStaffAreTold() throws Exception {
        start();
        run("join Ann op", "join Vic", "perm Vic AntiSwear.view", "join Bob");
        List<String> printed = run("chat Bob you ass");
        assertTrue(printed.contains("<Bob> you ***"), printed::toString);
        assertTrue(printed.contains("[Ann] §cBob §ahas cursed with: §cass"));
        assertTrue(printed.contains("[Vic] §cBob §ahas cursed with: §cass"));
        assertFalse(printed.contains("[Bob] §cBob §ahas cursed with: §cass"));
        printed = run("chat Bob kill yourself now");
        assertTrue(printed.contains("<Bob> ************* now") && printed.contains("[Ann] §cBob §ahas cursed with: §ckill yourself"));
        assertTrue(run("chat Bob HELLO World").contains("<Bob> hello World"));
    }

    @Test
    void bypassAndBlockInChatFalseLeaveChatAlone() throws Exception {
        start();
        run("join Ann op", "join Bob", "perm Bob AntiSwear.bypass", "join Cy");
        assertTrue(run("chat Ann you ass").contains("<Ann> you ass"));
        assertTrue(run("chat Bob HELLO ass").contains("<Bob> HELLO ass"));
        AntiSwear.instance.getConfig().set("BlockInChat", false);
        assertTrue(run("chat Cy HELLO ass").contains("<Cy> HELLO ass"));
    }

    @Test
    void swearsInListedCommandsAreCensored() throws Exception {
        start();
        run("join Ann op", "join Bob");
        assertTrue(run("cmd Bob /msg bob you ass").contains("Bob issued server command: /msg bob you ***"));
        assertEquals("Bob issued server command: /spawn ass", run("cmd Bob /spawn ass").get(0));
        assertEquals("Ann issued server command: /msg bob you ass", run("cmd Ann /msg bob you ass").get(0));
    }

    @Test
    void antiswearCommandAnswersTheConsoleAndPlayers() throws Exception {
        start();
        run("join Bob");
        assertEquals(List.of("§aAntiSwear §cv1.0§a developed by §cplugindev"), run("antiswear"));
        assertTrue(run("antiswear list").get(0).startsWith("§aSwearWords: §7cunt, twat, faggot"));
        int count = AntiSwear.instance.getSwears().size();
        assertEquals("[Bob] §aSwearWordCount: §7" + count, run("cmd Bob /antiswear list").get(1));
        assertTrue(run("cmd Bob /antiswear listswears").get(1).startsWith("[Bob] §aSwearWords: §7cunt, twat"));
        assertEquals("[Bob] §cSorry, You do not have permission to this command.", run("cmd Bob /antiswear reload").get(1));
        editConfig("- ass\n", "- darn\n");
        assertEquals("[Bob] §aConfig.yml has been reloaded.", run("perm Bob AntiSwear.reload", "cmd Bob /antiswear reload").get(1));
        assertTrue(run("chat Bob darn ass").contains("<Bob> **** ass"));
    }
}
