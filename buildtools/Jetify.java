/*
 * Command-line step that rewrites each jar named in args in place. One processor, built from
 * Jetifier's default config, is reused for every jar. Each jar is transformed into a sibling file
 * ending in ".jetified.jar", which is then moved over the original. With no args it does nothing.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Build step: rewrites the android.support references of the given jars to AndroidX in place, with
 * Google's Jetifier, as the Android Gradle plugin does for libraries published before AndroidX.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String path : args) {
            File in = new File(path);
            File out = new File(path + ".jetified.jar");
            processor.transform2(Collections.singleton(new FileMapping(in, out)), true, false);
            // Runs only after transform2 has returned; an exception stops the loop, so the jars
            // already done stay rewritten and the rest are untouched.
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
