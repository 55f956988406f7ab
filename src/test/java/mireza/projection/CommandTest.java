/*
 * Checks that /yueyueprojection, used in a world where nothing is loaded, only prints a chat line
 * asking for a schematic and its material list, and opens no screen.
 */
package mireza.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class CommandTest {
    @Test
    void commandWithoutSchematicAsksForOne() {
        Client.run("world");
        assertEquals("[chat] 请先加载投影，并打开它的材料列表。\n", Client.run("/yueyueprojection"));
        assertNull(Minecraft.getInstance().gui.screen());
    }
}
