/*
 * Hosts the status-saver screen, made of a toolbar, a bottom navigation bar and a container
 * holding one StatusFragment at a time. The starting section comes from the "menuId" extra,
 * defaulting to the status section. Each navigation selection replaces the fragment with a new one
 * for the selected item's id, which StatusFragment passes on to its tabs.
 */
package com.brinomex.videomaker.statussaver;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.common.Util;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottomNavigation;
    /**
     * Static reference, set to the latest created instance in onCreate.
     */
    public static MainActivity mainActivity;
    int menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_app);
        mainActivity = this;
        menuId = getIntent().getIntExtra("menuId", R.id.status);
        Util.setUpToolbar(this, findViewById(R.id.toolbar), "Status Saver", true);
        bottomNavigation = findViewById(R.id.navigation);
        // The first fragment is shown before the selection listener is attached, so
        // setSelectedItemId only highlights the item and does not build a second fragment.
        changeFragment(StatusFragment.getInstance(menuId), false);
        bottomNavigation.setSelectedItemId(menuId);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                // A new StatusFragment is built on each selection, so its file lists are read from
                // disk again.
                changeFragment(StatusFragment.getInstance(id), false);
                return true;
            }
        });
        Util.showFBBannerAds(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void changeFragment(Fragment fragment, boolean isAddToBackStack) {
        // The fragment's class name serves as both its tag and its back-stack name.
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragContainer, fragment, backStateName);
        if (isAddToBackStack)
            ft.addToBackStack(backStateName);
        // Allowing state loss lets the replace go through even after the activity's state has been
        // saved, though that change may then not be restored.
        ft.commitAllowingStateLoss();
    }
}
