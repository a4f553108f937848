/* Stand-in for AndroidVimeoExtractor's OnVimeoExtractionListener, which Maven Central doesn't serve. */
package uk.breedrapps.vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
