/*
 * Shows the room list and lets the user add, edit and delete rooms through RoomDialog. On creation
 * it starts MelodyService, registers itself as Global's event listener, and merges the rooms saved
 * in SharedPreferences into Global's static room list. The ListView is then filled from that list,
 * and it is rebuilt whenever event 923 arrives.
 */
package org.obbera.android.nawrs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.obbera.R;
import org.obbera.android.room.Groupx;
import org.obbera.android.talk.Global;

/**
 * The app's start: the room list, with a button to add a room; a tap on a room edits it and a
 * long press deletes it.
 */
public class MainActivity extends Activity implements Global.EventListener {
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        startService(new Intent(this, MelodyService.class));
        Global.eventListener = this;

        // The rooms saved by RoomDialog come back into the room list.
        SharedPreferences prefs = getSharedPreferences("com.MeloDyTalk.chatr", Context.MODE_PRIVATE);
        // A saved room has the keys room_, nick_, password_ and autojoin_, each followed by its
        // jid, and only the room_ key starts a room. For key room_lobby@x the jid is lobby@x,
        // while for nick_lobby@x the jid stays the whole key and the startsWith check skips it.
        for (String key : prefs.getAll().keySet()) {
            String jid = key.replaceFirst("^room_", "");
            // A jid already in the static list is skipped, so an in-memory group survives a
            // recreated activity instead of being replaced by the saved copy.
            if (key.startsWith("room_") && Global.contactListenerroom.getContact(jid) == null) {
                Groupx group = new Groupx();
                group.room = jid;
                group.nick = prefs.getString("nick_" + jid, "");
                group.pass = prefs.getString("password_" + jid, "");
                group.isAutoJoin = prefs.getBoolean("autojoin_" + jid, false);
                Global.contactListenerroom.addContact(group);
            }
        }

        list = findViewById(R.id.rooms);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomDialog.EditDialog(MainActivity.this, (Groupx) parent.getItemAtPosition(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RoomDialog.DelDialog(MainActivity.this, (Groupx) parent.getItemAtPosition(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        findViewById(R.id.add_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomDialog.AddDialog(MainActivity.this, null, null);
            }
        });
        showRooms();
    }

    void showRooms() {
        // The adapter gets a copy of the map's values, in insertion order, and shows each one by
        // Groupx.toString, which is the room jid; later changes to the map show only after this
        // runs again.
        list.setAdapter(new ArrayAdapter<Groupx>(this, android.R.layout.simple_list_item_1,
                new ArrayList<Groupx>(Global.contactListenerroom.rooms.values())));
    }

    @Override
    public void sendEvent(int event, String from, Bundle data, Object extra) {
        if (event == 923)
            showRooms();
    }
}
