package footer;

/**
 * A list footer that shows the load-more state: 0 loading, 2 nothing more to load.
 */
public interface StatefulFooter {

    int STATE_LOADING = 0;
    int STATE_NO_MORE = 2;

    void setState(int state);
}
