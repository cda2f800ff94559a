/*
 * Feeds a list of rooms to a RecyclerView, inflating the room row layout for each holder. Each row
 * shows the name, image, id, buy-in or membership state, remaining time and player count. Clicks
 * come only from the button inside a row and reach the listener set through
 * setOnItemClickListener, together with the holder's current adapter position.
 */
package ru.bp.vp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.bp.vp.GlideApp;
import ru.bp.vp.R;
import ru.bp.vp.listeners.OnItemClickListener;
import ru.bp.vp.tables.Room;
import ru.bp.vp.utils.TimeUtils;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.ViewHolder> {
    ArrayList<Room> rooms;
    TimeUtils timeUtils;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public RoomAdapter(Context con, ArrayList<Room> rooms) {
        mInflater = LayoutInflater.from(con);
        context = con;
        this.rooms = rooms;
        timeUtils = new TimeUtils(context);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textViewRoomName.setText(rooms.get(position).roomName);

        // An empty image URL shows the default room picture directly; otherwise Glide loads the
        // URL and falls back to the same picture on error.
        if ("".equals(rooms.get(position).urlImage) ) holder.imageView.setImageResource(R.drawable.default_room);
        else
        GlideApp
                .with(context)
                .load(rooms.get(position).urlImage)
                .error(R.drawable.default_room)
                .into(holder.imageView);

        // The id is shown with a leading "#", e.g. room 42 shows "#42".
        holder.textViewId.setText("#" + rooms.get(position).idRoom);

        // Being in the room overrides the buy-in: the label turns green and says so. Otherwise it
        // is blue and shows the buy-in, with 0 shown as the free text and, e.g., 500 shown as
        // "500".
        if (rooms.get(position).inRoom) {
            holder.textViewBuyIn.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.textViewBuyIn.setText(context.getString(R.string.in_room));
        } else {
            holder.textViewBuyIn.setTextColor(context.getResources().getColor(R.color.colorBlue));
            if (rooms.get(position).buyIn == 0) holder.textViewBuyIn.setText(context.getString(R.string.free));
            else holder.textViewBuyIn.setText(String.valueOf(rooms.get(position).buyIn));
        }
        // The remaining time text is computed by TimeUtils from the room's time value.
        holder.textViewTime.setText(timeUtils.getTimeLeft(rooms.get(position).time));
        holder.textViewTotalPlayers.setText(String.valueOf(rooms.get(position).totalPlayers));
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_room, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * An inner, non-static class, so its click handler can read the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View view;
        ImageView imageView;
        TextView textViewRoomName, textViewId, textViewBuyIn, textViewTime, textViewTotalPlayers;
        Button button;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            textViewRoomName = (TextView) view.findViewById(R.id.textViewRoomName);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textViewId = (TextView) view.findViewById(R.id.textViewId);
            textViewBuyIn = (TextView) view.findViewById(R.id.textViewBuyIn);
            textViewTime = (TextView) view.findViewById(R.id.textViewTime);
            textViewTotalPlayers = (TextView) view.findViewById(R.id.textViewTotalPlayers);
            button = (Button) view.findViewById(R.id.button);
            // Only the button is given a click listener; no listener is set on the rest of the
            // row.
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at click time, so it follows the row if items move; it can
                // be RecyclerView.NO_POSITION while a layout change is pending.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
