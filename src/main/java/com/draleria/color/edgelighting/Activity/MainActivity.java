/*
 * Runs the main screen. On the first launch it builds four starter colour themes, then shows
 * horizontal lists of themes and border types and four buttons. Each time the screen comes back to
 * the front, onResume reloads the theme list and builds a new adapter for it with the saved theme
 * id. Both adapters report taps to onThemeClick, which saves the choice in Preference_Manager.
 * onClick opens the editor, background and privacy screens, or the system's live wallpaper
 * chooser.
 */
package com.draleria.color.edgelighting.Activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draleria.color.edgelighting.Adapter.Bordertype_Adapter;
import com.draleria.color.edgelighting.Adapter.Theme_Adapter;
import com.draleria.color.edgelighting.Constant.Constant;
import com.draleria.color.edgelighting.Interface.onThemeClick;
import com.draleria.color.edgelighting.Model.Theme;
import com.draleria.color.edgelighting.R;
import com.draleria.color.edgelighting.Service.LiveWallpaperService;
import com.draleria.color.edgelighting.Util.Application;
import com.draleria.color.edgelighting.Util.Convert_Utils;
import com.draleria.color.edgelighting.Util.MyUtils;
import com.draleria.color.edgelighting.Util.Preference_Manager;

import java.util.ArrayList;

/**
 * Main screen: picks the colour theme and the border type, opens the editor, background and privacy
 * screens, and applies the live wallpaper. Theme ids equal their index in the saved theme list.
 */
public class MainActivity extends AppCompatActivity implements onThemeClick, View.OnClickListener {
    /** Border type names by position in Constant.BORDER_TYPE, as the adapter and painters compare them. */
    private static final String[] BORDER_NAMES = {"line", "des", "dot", "heart", "bell", "pine"};
    /** Theme colours in Convert_Utils' string form; theme 1 is Preference_Manager.getColorTheme's default. */
    private static final String[] DEFAULT_THEMES = {
            "-65536,-256,-16711936,",
            "-13409025,-3014861,-1507261,-16515073,",
            "-16711681,-16776961,-65281,-1,",
            "-32768,-65408,-8388353,-16744193,",
    };

    private RecyclerView theme_recycler;
    private Theme_Adapter theme_adapter;
    private Bordertype_Adapter bordertype_adapter;
    /**
     * The list the current theme adapter shows. onThemeClick reads it by position, so it is
     * replaced together with the adapter on each resume.
     */
    private ArrayList<Theme> listThemeData;
    private TextView wallpaper_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // This runs only on the first launch. Each starter theme takes its id from the list size
        // before it is added, so ids run from 0 to 3 and match positions. For example, the second
        // string becomes Theme(1, [-13409025, -3014861, -1507261, -16515073]). The flag is set
        // afterwards, so later launches skip this block.
        if (!Application.getFirst()) {
            ArrayList<Theme> themes = new ArrayList<>();
            for (String colors : DEFAULT_THEMES) {
                themes.add(new Theme(themes.size(), Convert_Utils.INSTANCE.getArrayIntFromString(colors)));
            }
            Convert_Utils.convertColorArray(themes);
            Application.putFirst(true);
        }
        theme_recycler = findViewById(R.id.theme_recycler);
        theme_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RecyclerView border_recycler = findViewById(R.id.border_recycler);
        border_recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // BORDER_NAMES must keep the order of Constant.BORDER_TYPE, because onThemeClick maps a
        // border position straight to its name.
        bordertype_adapter = new Bordertype_Adapter(this, Constant.BORDER_TYPE);
        border_recycler.setAdapter(bordertype_adapter);
        wallpaper_status = findViewById(R.id.wallpaper_status);
        for (int id : new int[]{R.id.edit_border, R.id.edit_background, R.id.privacy, R.id.apply}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The editor changes theme colours and the background screen what the cards show, so the list
     * is read again each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        listThemeData = Convert_Utils.getConvertArray();
        // The saved id is read under Constant.listTheme, the key onThemeClick writes, so the
        // adapter can mark the chosen card.
        theme_adapter = new Theme_Adapter(this, listThemeData, Preference_Manager.getIdTheme(this, Constant.prefname, Constant.listTheme));
        theme_recycler.setAdapter(theme_adapter);
        // This is checked again on every resume, because the system chooser opened by the apply
        // button may have set the wallpaper or left it unset.
        wallpaper_status.setText(MyUtils.checkwallserviceonoff(this) ? R.string.wallpaper_set : R.string.wallpaper_not_set);
    }

    @Override
    public void onThemeClick(int pos, int id) {
        // An id of 0 marks a tap in the theme list, and any other id is a border tap. For a border
        // tap, pos must lie from 0 to 5, or the BORDER_NAMES lookup throws.
        if (id == 0) {
            Theme theme = listThemeData.get(pos);
            // Both the id and the colours in string form are saved. For example, theme 0 is stored
            // as id 0 and "-65536,-256,-16711936,".
            Preference_Manager.saveIdTheme(this, Constant.prefname, Constant.listTheme, theme.getId());
            Preference_Manager.saveColorTheme(this, Constant.prefname, Constant.defaultColorTheme,
                    Convert_Utils.INSTANCE.convertArrayIntToString(theme.getTheme()));
            theme_adapter.updateThemeEnable(theme.getId());
            theme_adapter.notifyDataSetChanged();
        } else {
            // Only the name is stored, so pos 3 saves "heart".
            Preference_Manager.saveString(this, Constant.prefname, Constant.border_type, BORDER_NAMES[pos]);
            bordertype_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.edit_border) {
            startActivity(new Intent(this, Edgeborder_Activity.class));
        } else if (viewId == R.id.edit_background) {
            startActivity(new Intent(this, Edgebackground_Activity.class));
        } else if (viewId == R.id.privacy) {
            startActivity(new Intent(this, Privacy_Activity.class));
        } else if (viewId == R.id.apply) {
            // Opens the system live wallpaper chooser with this app's LiveWallpaperService
            // preselected.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
            startActivity(intent);
        }
    }
}
