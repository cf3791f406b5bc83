package brareza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import brareza.Api.AntiswearApi;
import brareza.Api.AntiswearPlugin;

class ApiTest extends ServerTest {

    @Test
    void apiFollowsConfigAndCensors() throws Exception {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), "SwearWords:\n- darn\n- ass\n");
        start();
        AntiswearApi api = new AntiswearPlugin().getApi();
        assertEquals(List.of("darn", "ass"), api.getSwearList());
        assertEquals(2, api.getSwearCount());
        assertEquals("you ***", api.checkMessage("you ass"));
        assertEquals("hello there", api.checkMessage("HELLO there", true));
        assertEquals("you are kind", api.checkMessage("you are kind"));
    }

    @Test
    void olderApiAnswersOverTheSameRunningPlugin() throws Exception {
        start();
        dev.me.brainsynder.AntiSwear.Api.AntiswearApi api = new dev.me.brainsynder.AntiSwear.Api.AntiswearPlugin().getApi();
        assertEquals(AntiSwear.instance.getSwears(), api.getSwearList());
        assertEquals("you ***", api.checkMessage("you ass"));
        assertEquals("******** gun", api.checkMessage("son of a gun"));
        assertEquals("******** gun", new AntiswearPlugin().getApi().checkMessage("son of a gun"));
    }
}
