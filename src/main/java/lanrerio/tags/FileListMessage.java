package lanrerio.tags;

import java.util.List;

import lanrerio.tags.text.Strings;

/**
 * File FileListMessage.java
 */
public class FileListMessage {

    /**
     * The files in use, one per line, under the message's first line.
     */
    public static String of(List<String> names) {
        return Strings.FILES_IN_USE + "\n" + String.join("\n", names);
    }
}
