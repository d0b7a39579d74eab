/*
 * Lists border-style icons from a drawable id array and tints the icon that matches the border
 * type saved in preferences. Each bind reads the saved type string, tints the icon White, and
 * turns it pink only when the string and position pair up. Tapping an item calls
 * MainActivity.onThemeClick with its position and 1 as the second argument, which separates it
 * from Theme_Adapter's calls with 0.
 */
package com.draleria.color.edgelighting.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Activity.MainActivity;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.R;
import com.draleria.color.edgelighting.Util.Preference_Manager;

public class Bordertype_Adapter extends RecyclerView.Adapter<Bordertype_Adapter.ViewHolder> {
    MainActivity activity;
    int[] borderType;
    LayoutInflater inflater;

    public Bordertype_Adapter(MainActivity activity, int[] borderType) {
        this.activity = activity;
        this.borderType = borderType;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The array holds drawable resource ids, so element order sets which position each style
        // string below refers to.
        holder.border_type.setImageDrawable(activity.getResources().getDrawable(borderType[position]));



        // This local string hides the borderType array field for the rest of the method; the array
        // is only read above.
        String borderType = Preference_Manager.getString(activity,  Constant.prefname,Constant.border_type);

        // White is applied first on every bind because holders are recycled, and one tinted pink
        // at an old position would otherwise keep that tint.
        holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.White));
        if (borderType.equals("line") && position == 0) {
            holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.color_pinklite));
            // set color
        } else if (borderType.equals("des") && position == 1) {
            holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.color_pinklite));
            // set color
        } else if (borderType.equals("dot") && position == 2) {
            holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.color_pinklite));
            // set color
        } else if (borderType.equals("heart") && position == 3) {
            holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.color_pinklite));
            // set color
        } else if (borderType.equals("bell") && position == 4) {
            holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.color_pinklite));
            // set color
        } else if (borderType.equals("pine") && position == 5) {
            holder.border_type.setColorFilter(ContextCompat.getColor(activity, R.color.color_pinklite));
            // set color
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the array length, so positions past 5 are shown but never highlighted.
        return borderType.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView border_type;

        public ViewHolder(View itemView) {
            super(itemView);
            border_type = itemView.findViewById(R.id.border_type);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects any shifts since binding;
                    // it is passed on without a check for NO_POSITION.
                    activity.onThemeClick(getAdapterPosition(), 1);
                }
            });
        }
    }
}
