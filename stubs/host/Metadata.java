/*
 * The host's part: reads the product's metadata file, which binds op plugins and validators to
 * entity operations, names operations and lists the fields of an entity.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

public final class Metadata {

    public static final String FILE = "soecadm-operations.properties";

    private static final Properties PROPERTIES = load();

    private Metadata() {
    }

    /** The comma-separated values under the key, or none. */
    public static List<String> list(String key) {
        String value = PROPERTIES.getProperty(key, "").trim();
        return value.isEmpty() ? Collections.emptyList()
                : Arrays.stream(value.split(",")).map(String::trim).collect(Collectors.toList());
    }

    public static String get(String key) {
        return PROPERTIES.getProperty(key);
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) {
                throw new IllegalStateException("missing metadata file " + FILE);
            }
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
