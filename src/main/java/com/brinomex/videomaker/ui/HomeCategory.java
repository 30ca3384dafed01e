/*
 * Home screen that fetches the category list from the server and lets the user open one of three
 * sections. It also has a navigation drawer and a toolbar shortcut to saved files. onCreate shows
 * the progress bar and asks HomePresenter for data, and the presenter reports back through
 * onLoadData or onErrorWhileLoadData, handing its Volley requests to the app-wide queue via
 * onRequestAdd. A tap on a category row comes back as onClickValue with the row position, which
 * picks the next screen. The disclaimer dialog opens by itself only on first launch, tracked in a
 * private preferences file.
 */
package com.brinomex.videomaker.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.brinomex.videomaker.R;
import com.brinomex.videomaker.adaptor.HomeAdaptor;
import com.brinomex.videomaker.app.MainApplication;
import com.brinomex.videomaker.common.SMAppActivity;
import com.brinomex.videomaker.common.Util;
import com.brinomex.videomaker.model.CatModel;
import com.brinomex.videomaker.model.SubCatModel;
import com.brinomex.videomaker.presenter.HomePresenter;
import com.brinomex.videomaker.statussaver.MainActivity;
import com.brinomex.videomaker.ui.splash.ExitActivity;
import com.brinomex.videomaker.view.HomeView;

import java.util.ArrayList;

public class HomeCategory extends SMAppActivity implements HomeView, View.OnClickListener, HomeAdaptor.OnClickData, NavigationView.OnNavigationItemSelectedListener {
    private ProgressBar progressBar;
    private HomePresenter presenter;
    private HomeAdaptor homeAdaptor;
    /**
     * Set only in onLoadData and read by onClickValue, so row clicks assume the server data has
     * already arrived.
     */
    private ArrayList<CatModel> listModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressbar);
        presenter = new HomePresenter(this);
        // Stays visible until one of the two load callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        initView();
        presenter.getDataFromServer();
        forDialog();
        setDrawer();
        requestAppPermissions();
        Util.showFBBannerAds(this);

    }

    private void requestAppPermissions() {
        Util.checkAndRequestPermissions(this);
    }

    /**
     * Shows the presenter's dialog once. An empty or absent "key" entry in MyPref1 means first
     * launch, and storing "data" makes later launches skip it. apply writes in the background,
     * which is enough because the value is read only from onCreate on a later launch.
     */
    private void forDialog() {
        SharedPreferences preferences = getSharedPreferences("MyPref1", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String key = preferences.getString("key", "");
        if (key.equalsIgnoreCase("")) {
            presenter.createDialog(HomeCategory.this);
            editor.putString("key", "data");
            editor.apply();
        }
    }

    private void setDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        Util.setUpToolbar(HomeCategory.this, toolbar, getString(R.string.app_name), false);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's menu icon, and syncState draws that icon in
        // the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(HomeCategory.this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(HomeCategory.this);
        // Passing null keeps the menu icons in their own colors instead of the default tint.
        navigationView.setItemIconTintList(null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the save item is handled here: it opens the saved-files screen and returns true.
        // Any other item goes to the superclass.
        switch (item.getItemId()){
            case R.id.save:
                Intent intent = new Intent(HomeCategory.this,DownloadActivity.class);
                Util.startActivity(HomeCategory.this,intent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.rate_us:
                Util.rateUs(HomeCategory.this);
                break;
            case R.id.share_app:
                Util.shareApp(HomeCategory.this);
                break;
            case R.id.privacy:
                    Util.privacyPolicy(HomeCategory.this);
                break;
            case R.id.disclaimer:
                presenter.createDialog(HomeCategory.this);
                break;
        }
        // The drawer closes after every selection, including ids not matched above, and returning
        // true marks the item as selected.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.mainRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeCategory.this));
        homeAdaptor = new HomeAdaptor(HomeCategory.this);
        recyclerView.setAdapter(homeAdaptor);
        homeAdaptor.setOnClickData(this);
    }

    @Override
    public void onLoadData(ArrayList<CatModel> catModels) {
        progressBar.setVisibility(View.GONE);
        listModel = catModels;
        homeAdaptor.addListData(listModel);
        // notifyDataSetChanged redraws every row after the new list is handed over.
        homeAdaptor.notifyDataSetChanged();
    }

    @Override
    public void onErrorWhileLoadData(String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(HomeCategory.this,"Error "+message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestAdd(StringRequest request) {
        // Requests built by the presenter run on the shared queue held by MainApplication.
        MainApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClickValue(int position) {
        // The position decides the destination. Position 0 opens MainCategory with the row's
        // subcategories and its category name, 1 opens OtherCat with the subcategories only, and 2
        // opens the status screen with no extras. Any other position opens nothing, though its row
        // data is still read above.
        String catValue = listModel.get(position).getCat();
        ArrayList<SubCatModel> subCatModelArrayList = listModel.get(position).getSubCatModels();
        switch (position) {
            case 0:
                Intent mainCatIntent = new Intent(HomeCategory.this,MainCategory.class);
                mainCatIntent.putParcelableArrayListExtra("subcatdata",subCatModelArrayList);
                mainCatIntent.putExtra("category",catValue);
                Util.startActivity(HomeCategory.this,mainCatIntent);
                break;
            case 1:
                Intent intent = new Intent(HomeCategory.this,OtherCat.class);
                intent.putParcelableArrayListExtra("subcatdata",subCatModelArrayList);
                Util.startActivity(HomeCategory.this,intent);
                break;

            case 2:
                Intent statusIntent = new Intent(HomeCategory.this,MainActivity.class);
                Util.startActivity(HomeCategory.this,statusIntent);
                break;

        }
    }

    /**
     * Time in milliseconds of the last back press that only showed the hint; 0 means there has
     * been none yet.
     */
    long back_pressed = 0;
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. Example: a press at 10,000 stores that time. A
        // press at 11,500 passes because 12,000 > 11,500, so it opens ExitActivity, while a press
        // at 12,500 only shows the hint again and resets the stored time.
        if (back_pressed + 2000 > System.currentTimeMillis()){
            Intent intent = new Intent(HomeCategory.this, ExitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(HomeCategory.this, "Double Tap to Exit!", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }

    }

    @Override
    public void onClickCategory() {

    }

    @Override
    public void onClick(View v) {

    }
}
