package cz.quavinor.antelli;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * A spoken shortcut: the phrase alias runs command. Types: 1 call (command = phone number), 2 app
 * (command = package name), 3 navigation (command = address), 4 web (command = address), 0 unknown.
 * Stored serialized in aliases.dat, so the fields and serialVersionUID must stay.
 */
public class Alias implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String alias;
    private String command;

    public Alias(int type, String alias, String command) {
        this.type = type;
        this.alias = alias;
        this.command = command;
    }

    public int getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCommand() {
        return command;
    }

    /**
     * The Intent that runs the alias; null for an unknown type or an app without a launcher entry.
     */
    public Intent getIntent(Context context) {
        switch (type) {
            case 1:
                return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + command));
            case 2:
                return context.getPackageManager().getLaunchIntentForPackage(command);
            case 3:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(command)));
            case 4:
                String address = command.contains("://") ? command : "http://" + command;
                return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            default:
                return null;
        }
    }
}
