/*
 * Holds process-wide static state: the room list, the contact list and one event listener, which
 * stays null until MainActivity sets it. Both lists are LinkedHashMaps keyed by jid, so iteration
 * follows first insertion, and adding an existing jid replaces the value in place.
 */
package org.obbera.android.talk;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.obbera.android.MemberAdapter.Contact;
import org.obbera.android.room.Groupx;

/**
 * The app's in-memory room and contact lists, each keyed by jid, and the listener for its events.
 */
public class Global {
    public static RoomList contactListenerroom = new RoomList();
    public static ContactList contactListener = new ContactList();
    public static EventListener eventListener;

    public interface EventListener {
        void sendEvent(int event, String from, Bundle data, Object extra);
    }

    public static class RoomList {
        public final Map<String, Groupx> rooms = new LinkedHashMap<String, Groupx>();

        public Groupx getContact(String jid) {
            return rooms.get(jid);
        }

        /**
         * A null group throws NullPointerException when its room is read.
         */
        public void addContact(Groupx group) {
            rooms.put(group.room, group);
        }

        /** A null group, one that is no longer in the list, does nothing. */
        public void updateContact(Groupx group) {
            // put adds the group when its jid is absent, so this also adds a new room, at the end
            // of the order.
            if (group != null)
                rooms.put(group.room, group);
        }

        public void removeContact(Groupx group) {
            if (group != null)
                rooms.remove(group.room);
        }
    }

    public static class ContactList {
        public final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();

        public Contact getContact(String jid) {
            return contacts.get(jid);
        }

        public void addContact(Contact contact) {
            contacts.put(contact.jid, contact);
        }

        public void removeContact(Contact contact) {
            if (contact != null)
                contacts.remove(contact.jid);
        }
    }
}
