/*
 * Draws each theme as a preview tile: a radial gradient of its colors over a background that is
 * either a saved solid color or an image from ImageProvider, chosen by the bgtype preference. A
 * check mark appears on the tile whose theme id equals the id field. Taps reach MainActivity
 * through the onThemeClick interface with 0 as the second argument. updateThemeEnable only stores
 * a new id, so tiles change only after the adapter is rebound.
 */
package com.draleria.color.edgelighting.Adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Activity.MainActivity;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Interface.onThemeClick;
import com.draleria.color.edgelighting.Model.Theme;
import com.draleria.color.edgelighting.R;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.ImageProvider;
import com.draleria.color.edgelighting.Util.Preference_Manager;

import java.util.ArrayList;

public class Theme_Adapter extends RecyclerView.Adapter<Theme_Adapter.ViewHolder> {
    MainActivity activity;
    ArrayList<Theme> listThemeData;
    onThemeClick themeClick;
    LayoutInflater inflater;
    int id;

    public Theme_Adapter(MainActivity activity, ArrayList<Theme> listThemeData, int id) {
        this.activity = activity;
        this.listThemeData = listThemeData;
        this.id = id;
        // The activity is also the click listener, so MainActivity has to implement onThemeClick
        // for this assignment to compile.
        this.themeClick = activity;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_theme, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {



        // Convert_Utils.convertArray turns the theme's color list into the int array that
        // GradientDrawable takes.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, Convert_Utils.convertArray(listThemeData.get(position).getTheme()));
        // The radius is in pixels, so tiles look rounder on low-density screens.
        gradientDrawable.setCornerRadius(30);
        // With a radial type the colors spread out from the center, and the TOP_BOTTOM orientation
        // no longer sets their direction.
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        holder.theme.setBackground(gradientDrawable);


        // Any value other than "color" falls through to the image branch.
        String borderType = Preference_Manager.getString(activity,  Constant.prefname,Constant.bgtype);
        if (borderType.equals("color")) {
            holder.image_adapter.setVisibility(View.GONE);
            holder.background.setVisibility(View.VISIBLE);

            // With nothing saved, the default of 0 is a fully transparent color int, so the card
            // shows no fill.
            int color = Preference_Manager.getColor(activity,  Constant.prefname,Constant.bgcolor, 0);

            holder.background.setCardBackgroundColor(color);
        } else {
            holder.image_adapter.setVisibility(View.VISIBLE);
            holder.background.setVisibility(View.GONE);
            // A new provider and bitmap are fetched on each bind, so every tile loads the image
            // again.
            ImageProvider ip =new ImageProvider();
            Bitmap bp = ip.getImage(activity);
            holder.image_adapter.setImageBitmap(bp);
        }



        // The match uses the theme id, not the position, so the mark stays on the right theme even
        // if the list order differs from the ids.
        if (listThemeData.get(position).getId() == id) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listThemeData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView background;
        FrameLayout theme;
        ImageView selected, image_adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            theme = itemView.findViewById(R.id.theme);
            background = itemView.findViewById(R.id.background);
            image_adapter = itemView.findViewById(R.id.image_adapter);

            selected = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The 0 marks this as a theme click, unlike Bordertype_Adapter's 1.
                    themeClick.onThemeClick(getAdapterPosition(), 0);
                }
            });
        }
    }

    public void updateThemeEnable(int id) {
        // Only stores the id; the caller must notify the adapter before the check mark moves.
        this.id = id;
    }
}
