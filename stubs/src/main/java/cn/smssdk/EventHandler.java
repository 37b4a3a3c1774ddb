// Stand-in for the Mob SMSSDK (not served by any registry): receiver of SMS verification events.
package cn.smssdk;

public class EventHandler {

    /**
     * Called on the main thread. On SMSSDK.RESULT_ERROR, data is a Throwable whose message is JSON
     * with "status" and "error".
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
