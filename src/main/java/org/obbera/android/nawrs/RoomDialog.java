/*
 * Three static methods show dialogs that add, edit and delete group-chat rooms; each one inflates
 * a layout, wires its positive button to do the work and its close button to cancel, then shows
 * the dialog. A room's full JID is the bare name typed by the user plus the
 * "@conference.chat.example" suffix. That JID keys the room_, nick_, password_ and autojoin_
 * entries in the "com.MeloDyTalk.chatr" preferences, the ROOM_DB provider row, and the entries in
 * Global.contactListenerroom and Global.contactListener. getAccount supplies the enabled account's
 * JID as the fallback nickname, and each completed action ends by sending event 923 through
 * Global.eventListener.
 */
package org.obbera.android.nawrs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.obbera.R;
import org.obbera.android.MemberAdapter.Contact;
import org.obbera.android.dbsqlitfor.MelodyProvider;
import org.obbera.android.room.Groupx;
import org.obbera.android.talk.Global;

public class RoomDialog {
    static final MelodyService service = MelodyService.getInstance();
    public static String getAccount() {
        String account = null;
        ContentResolver cr = MelodyService.getInstance().getContentResolver();
        {
            Cursor cursor = cr.query(MelodyProvider.ACCOUNT_URI, null,
                    "enabled = '1'", null, null);
            if (null != cursor && cursor.getCount() > 0) {
                {
                    // Only the first matching row is read, so when several accounts are enabled
                    // the provider's row order decides which JID is returned.
                    cursor.moveToFirst();
                    account = cursor.getString(cursor
                            .getColumnIndex("jid"));
                    account = account.trim();
                    cursor.close();
                    return account;
                }
            } else {
                cursor.close();
                return null;
            }
        }
    }
    public static void AddDialog(final Activity context,final String roomName, String pass) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // The layout is inflated with the activity's bookmarks_dialog_linear view as its parent
        // and then handed to the builder as the dialog's content.
        View layout = inflater.inflate(R.layout.add_room_dialog, context.findViewById(R.id.bookmarks_dialog_linear));
        final EditText pass1 = layout.findViewById(R.id.pass);
        final EditText room = layout.findViewById(R.id.room_name);
        if (roomName != null)
        room.setText(roomName);
        final EditText nick = layout.findViewById(R.id.nick_name);
        final CheckBox automatically_join = layout.findViewById(R.id.auto_join);
        // Caps the room name at 100 characters, and the suffix is added on top of that.
        room.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        room.setLineSpacing(2,1);

        // Auto-join starts unchecked for a new room, so a room is only joined automatically if the
        // user ticks the box.
        automatically_join.setChecked(false);
            builder.setView(layout);
        final Button yes=layout.findViewById(R.id.positive_button);
        final Button close=layout.findViewById(R.id.close_button);
        final AlertDialog dialog= builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The animation style is set on the window's attributes before the dialog is shown.
        wlp.windowAnimations = R.style.DialogAnimation;

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(room.getText().toString().length()<1) {
                    room.setError("رجاء اضف اسم الغرفة");
                    room.setHintTextColor(Color.parseColor("#110F10"));
                }

                else if(room.getText().toString().contains("@") ) {
                    room.setError("اسم غرفة خاطئ");
                    room.setHintTextColor(Color.parseColor("#110F10"));
                }
                else
                {

                // The dialog is closed only after validation has passed.
                dialog.cancel();
                String _room =  room.getText().toString();
                String _nick =  nick.getText().toString();
                String _pass = pass1.getText().toString();



                // Checks for a duplicate by looking up the full JID in ROOM_DB; if a row exists, a
                // toast is shown and the method returns before any preference, provider or list
                // write.
                Cursor cursor = context.getContentResolver().query(
                        MelodyProvider.ROOM_DB,
                        null,
                        "jid = ?",
                        new String[]{_room + "@" + "conference.chat.example"}, null);

                if (null != cursor && cursor.getCount() > 0) {
                    {
                        cursor.moveToFirst();
                        Toast.makeText(context, "هذه الغرفة موجودة مسبقا", Toast.LENGTH_LONG)
                                .show();
                        cursor.close();
                        return;

                    }
                }
                // Closes the cursor on the path where the query returned a cursor with no matching
                // row.
                if (null != cursor)
                    cursor.close();
                // This always holds here, because validation has already rejected an empty name.
                if  (_room.length() > 0) {

                    if(_nick.length()<=0 && getAccount()!=null){
                    _nick = getAccount().replaceAll("@chat.example", "");
                }

                    // Every key is the prefix plus the full room JID, and the edit and delete
                    // dialogs rebuild the same keys from group.room.
                    SharedPreferences.Editor editor = context.getSharedPreferences("com.MeloDyTalk.chatr", Context.MODE_PRIVATE).edit();
                editor.putString("room_"+_room +"@conference.chat.example", _room +"@conference.chat.example");
                editor.putString("nick_"+_room+"@conference.chat.example", _nick);
                editor.putString("password_"+_room+"@conference.chat.example", _pass);
                editor.putBoolean("autojoin_"+_room+"@conference.chat.example", automatically_join.isChecked());
                // apply() writes the edits to disk asynchronously, and the dialog does not wait
                // for it.
                editor.apply();
                ContentValues values = new ContentValues();
                values.put("jid", _room + "@conference.chat.example");
                // The provider row holds only the JID, which is the column the duplicate check
                // above queries.
                context.getContentResolver().insert(MelodyProvider.ROOM_DB, values);

                    //Adding contact to groupchat List
                    Groupx groupChat = Global.contactListenerroom.getContact(_room +"@conference.chat.example");
                // A new room entry is built only when none exists for this JID, so an existing
                // entry keeps its nick, password and auto-join values.
                if (groupChat==null) {
                    groupChat=new Groupx();
                groupChat.room =_room +"@conference.chat.example";
                groupChat.nick = _nick;
                groupChat.pass = _pass;
                groupChat.isAutoJoin = automatically_join.isChecked();
                Global.contactListenerroom.addContact(groupChat);
                }
                    //Adding contact to ContactList
                    Contact contact = Global.contactListener.getContact(_room +"@conference.chat.example");
                    // The room is also added to the general contact list as a Contact of type
                    // room, shown under its bare name; an existing contact is left as it is.
                    if(contact==null) {
                        contact = new Contact();
                        contact.jid = _room + "@conference.chat.example";
                        contact.type = Contact.Type.room;
                        contact.name = _room;
                        Global.contactListener.addContact(contact);
                    }
                    // Sent only after the preferences, the provider and both lists have been
                    // updated.
                    Bundle data = new Bundle();
                    data.putString("jid", "");
                    Global.eventListener.sendEvent(923, "KJKJ", data, null);

                    }

                }
            }

        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }



        });
        dialog.show();
    }
    /**
     * Returns without showing anything when group is null.
     */
    public static void EditDialog(final Activity context,final Groupx group) {

        if (group==null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.edit_room_dialog, context.findViewById(R.id.bookmarks_dialog_linear));
        final EditText pass = layout.findViewById(R.id.pass);
        // The password field starts empty, and the stored password is not loaded into it.
        pass.setText("");
        final EditText room = layout.findViewById(R.id.room_name);
        // Shows the bare room name; the nickname on the next lines has "chat.example" removed for
        // display.
        room.setText(group.room.replaceAll("@conference.chat.example", ""));
        final EditText nick = layout.findViewById(R.id.nick_name);
        nick.setText(group.nick.replaceAll("chat.example", ""));
        final CheckBox automatically_join = layout.findViewById(R.id.auto_join);
        automatically_join.setChecked(group.isAutoJoin());
        room.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        builder.setView(layout);
        final Button yes=layout.findViewById(R.id.positive_button);
        final Button close=layout.findViewById(R.id.close_button);
        final AlertDialog dialog= builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The room being edited is always group.room, so text typed in the room field
                // never changes which room is updated.
                String _room =  group.room;
                String _nick =  nick.getText().toString();
                String _pass = pass.getText().toString();

                // Runs the same empty and '@' checks as the add dialog before anything is changed.
                if(room.getText().toString().length()<1) {
                    room.setError("رجاء اضف اسم الغرفة");
                    room.setHintTextColor(Color.parseColor("#110F10"));
                }

                else if(room.getText().toString().contains("@") ) {
                    room.setError("اسم غرفة خاطئ");
                    room.setHintTextColor(Color.parseColor("#110F10"));
                }else
                {


                dialog.cancel();

                // If the typed name no longer contains the original bare name, a toast shows an
                // error message, but the edit still continues for the original room.
                if(!room.getText().toString().contains(group.room.replaceAll("@conference.chat.example", "")))
                     Toast.makeText(context, "لا يمكن تعديل اسم الغرفة في وضع التعديل", Toast.LENGTH_LONG).show();
                // Uses the same account-based nickname fallback as the add dialog when the
                // nickname is left empty.
                if(_nick.length()<=0 && getAccount()!=null)
                    _nick = getAccount().replaceAll("@chat.example", "");
                // Only the nickname and auto-join flag change on the in-memory room entry; its
                // password is not touched.
                Groupx groupupdate = Global.contactListenerroom.getContact(_room);

                if (groupupdate!=null) {
                    groupupdate.nick =_nick;
                    groupupdate.isAutoJoin  = automatically_join.isChecked();
                }
                Global.contactListenerroom.updateContact(groupupdate);

                // Update the stored nick and autojoin flag for this room
                final SharedPreferences prefs = context.getSharedPreferences("com.MeloDyTalk.chatr", Context.MODE_PRIVATE);
                // The nick_ and autojoin_ preferences are rewritten only when some stored key
                // contains "nick_" plus the room JID, i.e. the room was saved by the add dialog;
                // otherwise only the in-memory entry changes.
                Map<String, ?> after_keys = prefs.getAll();
                for (String key:after_keys.keySet()) {
                    if (key.contains("nick_" + _room)) {
                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.putString("nick_" + group.room,_nick);
                        editor1.putBoolean("autojoin_"+group.room, automatically_join.isChecked());
                        editor1.apply();
                    }
                }



                // Sends the same event as the add dialog after the in-memory entry and the
                // preferences are updated.
                Bundle data = new Bundle();
                data.putString("jid", "");

                Global.eventListener.sendEvent(923, "KJKJ", data, null);


            }
            }

        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }



        });
        dialog.show();
    }

    /**
     * Asks for confirmation and then removes the room from the preferences and from the in-memory
     * room and contact lists.
     */
    public static void DelDialog(final Activity context,final Groupx group) {
        // Returns without showing anything when group is null.
        if (group==null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated with no parent view, unlike the add and edit dialogs.
        View layout = inflater.inflate(R.layout.room_dialog,
                null);
        TextView room = layout.findViewById(R.id.message);
        // The confirmation message shows the bare room name, without the conference suffix.
        room.setText(group.room.replaceAll("@conference.chat.example", ""));
        builder.setView(layout);
        final Button yes=layout.findViewById(R.id.positive_button);
        final Button close=layout.findViewById(R.id.close_button);
        final AlertDialog dialog= builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Uses the DialogAnimation_2 style instead of the DialogAnimation style used by the add
        // and edit dialogs.
        wlp.windowAnimations = R.style.DialogAnimation_2;
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is closed before any data is removed.
                dialog.cancel();
                // The four per-room preference keys are removed inside a try block whose
                // exceptions are discarded, so the provider and list removals below still run if
                // this step throws.
                try {
                    final SharedPreferences prefs = context.getSharedPreferences("com.MeloDyTalk.chatr", Context.MODE_PRIVATE);
                    Map<String, ?> after_keys = prefs.getAll();
                    for (String key : after_keys.keySet()) {

                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.remove("room_" + group.room);
                        editor1.remove("nick_" + group.room);
                        editor1.remove("password_" + group.room);
                        editor1.remove("autojoin_" + group.room);

                        editor1.apply();

                    }
                }
                catch (Exception e ){}
                // Deletes the provider row by the full JID, which is the same value the add dialog
                // inserted.
                context.getContentResolver().delete(MelodyProvider.ROOM_DB, "jid = ?", new String[]{group.room});
                // Removes the room from both in-memory lists, looking up each entry by the full
                // JID.
                Groupx contact = Global.contactListenerroom.getContact(group.room);
                Global.contactListenerroom.removeContact(contact);
                Global.contactListener.removeContact(Global.contactListener.getContact(group.room));


                // The event carries an empty bundle, whereas the add and edit dialogs put an empty
                // "jid" string in it.
                Bundle data = new Bundle();
                Global.eventListener.sendEvent(923, "KJKJ", data, null);

            }

        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }



        });
        dialog.show();
    }

}
