package org.obbera.android.room;

/**
 * A chat room in the room list: its jid, the nick and password to join with, and auto-join.
 */
public class Groupx {
    public String room;
    public String nick;
    public String pass;
    public boolean isAutoJoin;

    public boolean isAutoJoin() {
        return isAutoJoin;
    }

    @Override
    public String toString() {
        return room;
    }
}
