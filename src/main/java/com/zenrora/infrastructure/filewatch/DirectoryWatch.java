package com.zenrora.infrastructure.filewatch;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监视文件所在的目录，文件变动时执行回调
 * watching 置为 false 后监视线程结束
 */
public class DirectoryWatch {

    private static final Logger log = LoggerFactory.getLogger(DirectoryWatch.class);

    public static volatile boolean watching = true;

    public static void watch(Path file, Runnable onChange) throws IOException {
        WatchService ws = FileSystems.getDefault().newWatchService();
        file.getParent().register(ws, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
        new Thread(() -> {
            try (WatchService service = ws) {
                while (watching) {
                    WatchKey key = service.poll(200, TimeUnit.MILLISECONDS);
                    if (null == key) {
                        continue;
                    }
                    for (WatchEvent<?> event : key.pollEvents()) {
                        if (file.getFileName().equals(event.context())) {
                            log.debug("{} 有变动", file);
                            onChange.run();
                        }
                    }
                    key.reset();
                }
            } catch (IOException | InterruptedException e) {
                log.error("监视目录 {} 出错", file.getParent(), e);
            }
            log.debug("停止监视 {}", file);
        }, "directory-watch").start();
    }
}
