/*
 * Runs the client in a new temporary directory under target with enable-projection-checks.txt
 * present and a 20_000 run limit, then requires a pass report of more than 100 lines. Every line
 * of that report must start with "PASS ", and no fail report may exist.
 */
package mireza.projection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class AcceptanceTest {
    @Test
    void projectionChecksPlayToTheirEnd() throws Exception {
        Path dir = Files.createTempDirectory(Path.of("target").toAbsolutePath(), "projection-checks");
        Files.createFile(dir.resolve("enable-projection-checks.txt"));
        Main.start(dir);
        Main.runUntilStopped(20_000);
        List<String> report = Files.readAllLines(dir.resolve("projection-checks-pass.txt"));
        assertFalse(Files.exists(dir.resolve("projection-checks-fail.txt")));
        assertTrue(report.size() > 100 && report.stream().allMatch(line -> line.startsWith("PASS ")));
    }
}
