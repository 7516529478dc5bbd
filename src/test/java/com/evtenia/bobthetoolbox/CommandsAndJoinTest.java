/*
 * Checks two chat outputs through GameFixture.play: the help line listing the subcommands, and the
 * credits message, which must not appear on dimension changes but must come exactly once, with its
 * sound, after a logout and a login.
 */
package com.evtenia.bobthetoolbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class CommandsAndJoinTest {
    @Test
    void helpListsTheSubcommands() {
        assertEquals(List.of("[chat] /bobthetoolbox status | reset | event <name> | test <stage> | spawn <entity> | sound <name> | set_count <value> | skip"),
                GameFixture.play("/bobthetoolbox help"));
    }

    @Test
    void creditsComeOncePerLoginAndAgainAfterALogout() {
        String credits = "[chat] Made by Author One and Author Two. JOIN THE DISCORD SERVER: https://community.example/invite";
        GameFixture.game();
        // Changing dimension is not a new login, so no credits line is expected from it.
        assertEquals(List.of(), GameFixture.play("dimension the_nether", "dimension overworld").stream().filter(credits::equals).toList());
        List<String> again = GameFixture.play("logout", "login");
        assertEquals(1, again.stream().filter(credits::equals).count());
        assertTrue(again.contains("[sound] bobthetoolbox:mod_credits"));
    }
}
