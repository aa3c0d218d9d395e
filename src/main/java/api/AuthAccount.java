package api;

/**
 * The signed-in account as the components see it: uid is the org's bid, skey its token.
 */
public interface AuthAccount {

    String getUid();

    String getSkey();

    String getPhone();

    /**
     * "latitude,longitude" of the last known position.
     */
    String getLocation();
}
