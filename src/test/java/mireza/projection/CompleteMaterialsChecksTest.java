/*
 * Starts the client in a new temporary directory, calls onInitializeClient on a new
 * CompleteMaterialsChecks directly, and lets the client run until it stops. It then requires the
 * last line of complete-materials-checks.txt to read "RESULT: PASS".
 */
package mireza.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class CompleteMaterialsChecksTest {
    @Test
    void completeMaterialsChecksPass() throws Exception {
        Path dir = Files.createTempDirectory(Path.of("target").toAbsolutePath(), "complete-materials");
        Main.start(dir);
        new CompleteMaterialsChecks().onInitializeClient();
        Main.runUntilStopped(20_000);
        List<String> rows = Files.readAllLines(dir.resolve("complete-materials-checks.txt"));
        assertEquals("RESULT: PASS", rows.getLast());
    }
}
