/*
 * Drives the app end to end under Robolectric: it sets up MelodyService, builds MainActivity, and
 * uses the add button, list clicks and alert dialogs as a user would. Accounts go in through the
 * content resolver. Each test then checks the results in the shared preferences, in Global's
 * static lists and in the ListView.
 */
package org.obbera.android.nawrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obbera.R;
import org.obbera.android.MemberAdapter.Contact;
import org.obbera.android.dbsqlitfor.MelodyProvider;
import org.obbera.android.room.Groupx;
import org.obbera.android.talk.Global;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host would (MelodyService, then MainActivity) and uses it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The jid every test expects for a room named lobby.
     */
    static final String LOBBY = "lobby@conference.chat.example";
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void start() {
        // Global's lists are static and outlive a test, so they are emptied before the activity
        // loads the saved rooms into them.
        Global.contactListenerroom.rooms.clear();
        Global.contactListener.contacts.clear();
        // Setting up the service first means MelodyService.getInstance is already set before the
        // activity exists.
        Robolectric.setupService(MelodyService.class);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = activity.getSharedPreferences("com.MeloDyTalk.chatr", Context.MODE_PRIVATE);
    }

    void account(String jid, String enabled) {
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("enabled", enabled);
        // enabled is stored as text; the tests use "1" for an enabled account and "0" for a
        // disabled one.
        activity.getContentResolver().insert(MelodyProvider.ACCOUNT_URI, values);
    }

    /**
     * Fills the dialog opened by the add button and presses its positive button. The password is
     * always secret, and the dialog is returned so a caller can check whether it stayed open after
     * a refused entry.
     */
    AlertDialog addRoom(String name, String nick, boolean autoJoin) {
        activity.findViewById(R.id.add_room).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.room_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.nick_name)).setText(nick);
        ((EditText) dialog.findViewById(R.id.pass)).setText("secret");
        ((CheckBox) dialog.findViewById(R.id.auto_join)).setChecked(autoJoin);
        dialog.findViewById(R.id.positive_button).performClick();
        return dialog;
    }

    ListView rooms() {
        return (ListView) activity.findViewById(R.id.rooms);
    }

    AlertDialog longPressFirstRoom() {
        // Calls the long-click listener directly for position 0 with a null view, then returns the
        // delete dialog it opened.
        rooms().getOnItemLongClickListener().onItemLongClick(rooms(), null, 0, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void getAccountReadsTheFirstEnabledAccount() {
        account("off@chat.example", "0");
        // A disabled account gives null, and the enabled one is returned with its surrounding
        // spaces trimmed.
        assertNull(RoomDialog.getAccount());
        account(" me@chat.example ", "1");
        assertEquals("me@chat.example", RoomDialog.getAccount());
    }

    @Test
    public void addRoomSavesItEverywhereAndShowsIt() {
        account("me@chat.example", "1");
        AlertDialog dialog = addRoom("lobby", "", true);

        assertFalse(dialog.isShowing());
        assertEquals(LOBBY, prefs.getString("room_" + LOBBY, null));
        assertEquals("me", prefs.getString("nick_" + LOBBY, null));
        assertEquals("secret", prefs.getString("password_" + LOBBY, null));
        assertTrue(prefs.getBoolean("autojoin_" + LOBBY, false));
        Groupx group = Global.contactListenerroom.getContact(LOBBY);
        assertEquals("me", group.nick);
        assertTrue(group.isAutoJoin());
        // Adding a room also puts a contact of type room under the same jid.
        assertEquals(Contact.Type.room, Global.contactListener.getContact(LOBBY).type);
        assertEquals(1, rooms().getCount());
        assertEquals(group, rooms().getItemAtPosition(0));
    }

    @Test
    public void addRoomRefusesAnEmptyNameOrAnAt() {
        // An empty name and a name that already holds an @ each keep the dialog open with an error
        // on the name field, and nothing is saved.
        for (String name : new String[]{"", "lobby@elsewhere"}) {
            AlertDialog dialog = addRoom(name, "nick", false);
            assertTrue(dialog.isShowing());
            assertNotNull(((EditText) dialog.findViewById(R.id.room_name)).getError());
        }
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(0, rooms().getCount());
    }

    @Test
    public void editRoomSavesNickAndAutoJoinUnderItsJid() {
        addRoom("lobby", "old", false);
        rooms().performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText room = (EditText) dialog.findViewById(R.id.room_name);
        assertEquals("lobby", room.getText().toString());
        assertEquals("old", ((EditText) dialog.findViewById(R.id.nick_name)).getText().toString());
        // The room name is changed too, yet the edit still saves under the old jid, shows the
        // toast asserted below, and writes no keys for the new name.
        room.setText("hall");
        ((EditText) dialog.findViewById(R.id.nick_name)).setText("new");
        ((CheckBox) dialog.findViewById(R.id.auto_join)).setChecked(true);
        dialog.findViewById(R.id.positive_button).performClick();

        assertEquals("لا يمكن تعديل اسم الغرفة في وضع التعديل", ShadowToast.getTextOfLatestToast());
        Groupx group = Global.contactListenerroom.getContact(LOBBY);
        assertEquals("new", group.nick);
        assertTrue(group.isAutoJoin);
        assertEquals("new", prefs.getString("nick_" + LOBBY, null));
        assertTrue(prefs.getBoolean("autojoin_" + LOBBY, false));
        assertNull(prefs.getString("room_hall@conference.chat.example", null));
    }

    @Test
    public void deleteRoomRemovesItOnYesAndKeepsItOnClose() {
        addRoom("lobby", "nick", true);
        AlertDialog dialog = longPressFirstRoom();
        assertEquals("lobby", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Closing the dialog keeps the room; only the positive button removes it, from the map,
        // from the list and from every preference key.
        dialog.findViewById(R.id.close_button).performClick();
        assertEquals(1, rooms().getCount());

        longPressFirstRoom().findViewById(R.id.positive_button).performClick();
        assertNull(Global.contactListenerroom.getContact(LOBBY));
        assertEquals(0, rooms().getCount());
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void aSavedRoomIsRefusedUntilItIsDeleted() {
        addRoom("lobby", "first", false);
        // A second add of the same name is refused with a toast and leaves the first nick saved,
        // but after the room is deleted the same name can be added again.
        addRoom("lobby", "second", false);
        assertEquals("هذه الغرفة موجودة مسبقا", ShadowToast.getTextOfLatestToast());
        assertEquals("first", prefs.getString("nick_" + LOBBY, null));

        longPressFirstRoom().findViewById(R.id.positive_button).performClick();
        addRoom("lobby", "third", false);
        assertEquals("third", Global.contactListenerroom.getContact(LOBBY).nick);
    }

    @Test
    public void savedRoomsAreListedAfterARestart() {
        addRoom("lobby", "nick", true);
        // Only the in-memory map is cleared, so the new activity must rebuild the room from the
        // preferences, password and auto-join included.
        Global.contactListenerroom.rooms.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Groupx group = (Groupx) rooms().getItemAtPosition(0);
        assertEquals(LOBBY, group.room);
        assertEquals("nick", group.nick);
        assertEquals("secret", group.pass);
        assertTrue(group.isAutoJoin);
    }

    @Test
    public void editRoomWithAnEmptyNickTakesTheAccountsLocalPart() {
        account("me@chat.example", "1");
        addRoom("lobby", "old", false);
        rooms().performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nick_name)).setText("");
        dialog.findViewById(R.id.positive_button).performClick();

        assertEquals("me", Global.contactListenerroom.getContact(LOBBY).nick);
        assertEquals("me", prefs.getString("nick_" + LOBBY, null));
    }
}
