package britenex.ydniu.http;

import britenex.ydniu.entity.AppCall;

/**
 * Legacy AppCall API, class "Talk". See Https.callApi for the transport.
 */
public class Talk {

    /**
     * Likes a talk. Blocking.
     */
    public static AppCall praise(long talkId, String userId) {
        return Https.callApi("Talk", "praise", talkId, userId);
    }
}
