package cz.quavinor.antelli.model;

/**
 * Asks the screen to request a runtime permission; the query can run again once it is granted.
 */
public class AntelliPermissionResponse extends AntelliResponse {

    private final String permission;

    public AntelliPermissionResponse(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
