/*
 * Lists one row per message group, each showing a player name, the latest message text and an
 * unread-count badge, and opens MessagesActivity for that group when the row is tapped. The
 * constructor reads the current player id from the "MY_PREFS" preferences once and keeps a
 * reference to the caller's list until setItem swaps it. getView binds each row through a
 * ViewHolder cached in the row's tag. updateGroup sums the unread counts of the current list and
 * writes the total back to the same preferences.
 */
package ru.bp.vp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.bp.vp.R;
import ru.bp.vp.tables.GroupMessages;
import ru.bp.vp.ui.MessagesActivity;

public class GroupMessagesAdapter extends BaseAdapter {

    public Dialog dialog;
    /**
     * -1 means no row is selected; setSelected toggles between -1 and a position.
     */
    private int selected = -1;
    ArrayList<GroupMessages> groupMessagesArrayList = new ArrayList<GroupMessages>();
    public int id_player = 0;
    Activity activity;
    View view;
    RelativeLayout relativeLayoutProgress;
    SharedPreferences sharedPreferences;
    private LayoutInflater mInflater;
    private Context mContext;

    public GroupMessagesAdapter(Context context, ArrayList<GroupMessages> groupMessagesArrayList, Activity activity) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        id_player = sharedPreferences.getInt("id_player", 0);
        this.groupMessagesArrayList = groupMessagesArrayList;
        this.activity = activity;

    }

    public void setView(RelativeLayout relativeLayoutProgress) {
        this.relativeLayoutProgress = relativeLayoutProgress;
    }

    /**
     * Swaps in a new list without notifying the ListView, so the rows change only after
     * notifyDataSetChanged is called.
     */
    public void setItem(ArrayList<GroupMessages> item) {
        this.groupMessagesArrayList = item;
    }

    /**
     * With selected at 3, setSelected(3) clears it to -1, while setSelected(5) moves it to 5;
     * either way the list is asked to redraw.
     */
    public void setSelected(int position) {
        if (this.selected == position) {
            this.selected = -1;
        } else {
            this.selected = position;
        }
        this.notifyDataSetChanged();
    }

    public int getSelected() {
        return this.selected;
    }

    public ArrayList<GroupMessages> getItem() {
        return groupMessagesArrayList;
    }

    /**
     * Returns 0 for every position, so item ids do not tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        return this.groupMessagesArrayList.size();
    }

    public GroupMessages getItem(int position) {
        return this.groupMessagesArrayList.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.adapter_group_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewNumberNewMessage = (TextView) convertView.findViewById(R.id.textViewNumberNewMessage);
            viewHolder.textViewMessage = (TextView) convertView.findViewById(R.id.textViewMessage);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            viewHolder.linearLayoutPress = (LinearLayout) convertView.findViewById(R.id.linearLayoutPress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textViewName.setText(groupMessagesArrayList.get(position).name_player);
        viewHolder.textViewMessage.setText(groupMessagesArrayList.get(position).text_message);
        // Both branches set the badge's visibility because a recycled row may still carry the
        // previous group's badge.
        if(groupMessagesArrayList.get(position).number_new_messages > 0){
            viewHolder.textViewNumberNewMessage.setVisibility(View.VISIBLE);
            viewHolder.textViewNumberNewMessage.setText(String.valueOf(groupMessagesArrayList.get(position).number_new_messages));
        }
        else{
            viewHolder.textViewNumberNewMessage.setVisibility(View.GONE);
        }
        // The listener is rebuilt on each bind and reads the list when clicked, so it uses
        // whatever list is current at that position at tap time.
        viewHolder.linearLayoutPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three extras tell MessagesActivity which player and group to open;
                // FLAG_ACTIVITY_NO_ANIMATION skips the transition animation.
                Intent intent = new Intent(activity.getApplicationContext(), MessagesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("id_player", groupMessagesArrayList.get(position).id_player);
                intent.putExtra("name_player", groupMessagesArrayList.get(position).name_player);
                intent.putExtra("name_group_messages_message", groupMessagesArrayList.get(position).name_group_messages_message);
                activity.startActivity(intent);
            }
        });
        // Returning true marks the long press as handled, so it does not also trigger the click.
        viewHolder.linearLayoutPress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });
        if (selected == position) {

        }
        return convertView;
    }

    // Stores the total number of unread messages across all groups.
    public void updateGroup() {
        // For example, groups with 2, 0 and 3 unread messages store 5 under "new_messages"; an
        // empty list stores 0.
        int number_new_messages = 0;
        for(int i=0;i<groupMessagesArrayList.size();i++){
            number_new_messages = number_new_messages + groupMessagesArrayList.get(i).number_new_messages;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("new_messages", number_new_messages);
        // commit writes synchronously and returns only after the value is saved.
        editor.commit();
    }

    public class ViewHolder {

        TextView textViewMessage, textViewName, textViewNumberNewMessage;
        LinearLayout linearLayoutPress;

    }

}
