/*
 * Fills each item_room row with a room's icon, name and description, reusing a recycled row when
 * one is given. The online user count appears only when the adapter was created with isOnline.
 */
package vn.lanvetra.hellolingo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.models.Room;

/**
 * Rows of the home room lists. Online rooms also show how many users are in them.
 */
public class RoomAdapter extends ArrayAdapter<Room> {

    /**
     * Fixed at construction, so every row of one adapter shows the online count or every row hides
     * it.
     */
    private boolean isOnline;

    public RoomAdapter(Context context, List<Room> rooms, boolean isOnline) {
        super(context, R.layout.item_room, rooms);
        this.isOnline = isOnline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every view in it must be set again below.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_room, parent, false);
        }
        Room room = getItem(position);
        ((ImageView) view.findViewById(R.id.iv_room_icon)).setImageResource(room.getImage());
        ((TextView) view.findViewById(R.id.tv_room_name)).setText(room.getName());
        ((TextView) view.findViewById(R.id.tv_room_description)).setText(room.getDescription());
        TextView tvOnline = view.findViewById(R.id.tv_room_online);
        // Visibility is set in both branches instead of relying on the layout's default.
        if (isOnline) {
            tvOnline.setVisibility(View.VISIBLE);
            tvOnline.setText(String.valueOf(room.getmOnline()));
        } else {
            tvOnline.setVisibility(View.GONE);
        }
        return view;
    }
}
