package kr.co.callalin.npaccount.obd;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/** Robolectric's libcore Linux with rename(2), which Os.rename reaches (a no-op native otherwise). */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxRename extends ShadowLinux {
    @Implementation
    protected void rename(String oldPath, String newPath) throws IOException {
        Files.move(Paths.get(oldPath), Paths.get(newPath), StandardCopyOption.REPLACE_EXISTING);
    }
}
