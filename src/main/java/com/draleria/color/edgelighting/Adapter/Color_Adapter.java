/*
 * Shows each color of the theme being edited as a card swatch, and lets the user replace a color
 * through a picker dialog. Pressing OK writes the chosen color into theme_color, copies that list
 * into themeEnable, stores themeEnable at index idTheme of listThemeData, redraws the swatches and
 * saves the colors as a string under defaultColorTheme. The lists passed in by Edgeborder_Activity
 * are changed in place. Cancel changes nothing.
 */
package com.draleria.color.edgelighting.Adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.draleria.color.edgelighting.Activity.Edgeborder_Activity;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Model.Theme;
import com.draleria.color.edgelighting.R;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.Preference_Manager;

import java.util.ArrayList;

public class Color_Adapter extends RecyclerView.Adapter<Color_Adapter.ViewHolder> {
    Edgeborder_Activity activity;
    ArrayList<Integer> theme_color;
    LayoutInflater inflater;
    Theme themeEnable;
    /**
     * Index into listThemeData, not a theme id, so it must lie between 0 and size minus 1, or the
     * set call on OK throws.
     */
    int idTheme;
    ArrayList<Theme> listThemeData;

    public Color_Adapter(Edgeborder_Activity activity, ArrayList<Integer> theme_color, Theme themeEnable, ArrayList<Theme> listThemeData, int idTheme) {
        this.activity = activity;
        this.theme_color = theme_color;

        this.themeEnable = themeEnable;
        this.idTheme = idTheme;
        this.listThemeData = listThemeData;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_color, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each list entry is a color int used directly as the card background.
        holder.theme_colors.setCardBackgroundColor(theme_color.get(position));
        // The listener captures this bind's position; the list never grows or shrinks here, and
        // notifyDataSetChanged rebinds every card, so the captured index stays right.
        holder.theme_colors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The picker opens on the swatch's current color, so pressing OK without moving
                // the wheel stores the same value again.
                int defaultColor = theme_color.get(position);



                ColorPickerDialogBuilder
                        .with(activity)
                        .setTitle("Choose color")
                        .initialColor(defaultColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            // Live changes on the wheel are ignored; only the positive button
                            // commits a color.
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })




                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {


                                // For example, picking a new color on the third swatch replaces
                                // theme_color index 2 and leaves the other entries as they were.
                                theme_color.set(position, selectedColor);


                                themeEnable.setTheme(theme_color);

                                // Replacing the entry at idTheme puts the edited theme in the
                                // shared list, where later readers of that list see the new
                                // colors.
                                listThemeData.set(idTheme, themeEnable);

                                Convert_Utils.convertColorArray(listThemeData);

                                // Rebinds every swatch so the tapped card shows its new color.
                                notifyDataSetChanged();

                                // Serialized after the update, so the stored string matches the
                                // swatches now on screen.
                                String arrayColor = Convert_Utils.INSTANCE.convertArrayIntToString(themeEnable.getTheme());

                                Preference_Manager.saveColorTheme(activity, Constant.prefname, Constant.defaultColorTheme, arrayColor);



                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return theme_color.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView theme_colors;

        public ViewHolder(View itemView) {
            super(itemView);
            theme_colors = itemView.findViewById(R.id.theme_colors);
        }
    }
}
