/*
 * Stand-in for the platform's resource manager: a text is its own translation here, formatted with
 * its arguments when there are any.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
