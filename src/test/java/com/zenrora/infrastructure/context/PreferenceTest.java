package com.zenrora.infrastructure.context;

import com.zenrora.infrastructure.filewatch.DirectoryWatch;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PreferenceTest {

    @Test
    void editedFileIsReadAgain(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("watched.properties");
        Files.writeString(file, "watched.greeting=你好\nwatched.items=a, b\n");
        Preference p = Preference.current();
        p.loadFile(new FileSystemResource(file));
        assertEquals("你好", p.getString("watched.greeting", null));
        assertArrayEquals(new String[]{"a", "b"}, p.getStringArray("watched.items"));
        assertEquals(0, p.getStringArray("watched.missing").length);

        Files.writeString(file, "watched.greeting=再见\n");
        for (int i = 0; i < 100 && !"再见".equals(p.getString("watched.greeting", null)); i++) {
            Thread.sleep(50);
        }
        DirectoryWatch.watching = false;
        assertEquals("再见", p.getString("watched.greeting", null));
    }
}
