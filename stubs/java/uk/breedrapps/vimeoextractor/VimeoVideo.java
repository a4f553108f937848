/* Stand-in for AndroidVimeoExtractor's VimeoVideo, which Maven Central doesn't serve: a video's streams. */
package uk.breedrapps.vimeoextractor;

import java.util.HashMap;
import java.util.Map;

public class VimeoVideo {
    /** Quality label ("360p") to stream URL, in no set order, as the library keeps them. */
    private final Map<String, String> streams = new HashMap<>();

    VimeoVideo(Map<String, String> streams) {
        this.streams.putAll(streams);
    }

    public boolean hasStreams() {
        return !streams.isEmpty();
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
