package org.obbera.android;

/**
 * Holds Contact, an entry of the general contact list.
 */
public class MemberAdapter {
    public static class Contact {
        public enum Type { room }

        public String jid;
        public String name;
        public Type type;
    }
}
