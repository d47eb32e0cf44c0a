/*
 * Shows the scan records stored through DBHelper as a list, grouped under section headers either
 * by scan date (newest first) or by the first letter of the name. initHistory reads the database
 * into tempGlobalMData, sorts it, and derives mData, in which only the first row of each group has
 * its header flag set; the sort popup, the delete flow and onResume rebuild these lists and then
 * notify the adapter. The bottom bar selects or deselects every row, deletes the selected rows
 * after a confirmation, shares them as plain text, or exports them to a CSV file that is attached
 * to a send intent. On API 23 and above, export may first request storage permission and then
 * resume in onRequestPermissionsResult. Selection lives in the row items and in the adapter's
 * isLongPressed flag, which also changes what the back button does.
 */
package com.galtarix.AadhaarCardReader.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.adapter.CustomAdapter;
import com.galtarix.AadhaarCardReader.application.QRApp;
import com.galtarix.AadhaarCardReader.models.RowItem;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.galtarix.AadhaarCardReader.others.SharedStorage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as the listener both for navigation-drawer items (onNavigationItemSelected) and for the
 * four bottom-bar buttons (onClick), which are told apart by view id.
 */
public class HistoryActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public static final String TAG = "HistoryActivity";
    /**
     * The rows the list displays. They are rebuilt from tempGlobalMData whenever the order
     * changes, and only the first row of each group has withHeader set to true. Selection flags
     * are set on these objects, so every flow that rebuilds the list also drops any selection.
     */
    List<RowItem> mData = new ArrayList<>();
    /**
     * Master copy of the loaded records in the current sort order, with every header flag false as
     * loaded. Sorting by name reorders this list and derives mData from it, and deleteHistoryData
     * refills it with the surviving rows.
     */
    List<RowItem> tempGlobalMData = new ArrayList<>();
    private ListView listView;
    private CustomAdapter mAdapter;
    private RelativeLayout sortLayout;
    private TextView itemCount;
    /**
     * The label text also holds the toggle state. onClick compares it with "Select All" to choose
     * between selecting and deselecting, and initHistory, the sort popup, deletion and the back
     * button reset it to "Select All".
     */
    public static TextView selectDeselectTxt;

    private LinearLayout selectDeselectAllLayout, deleteLayout,
            extractCSVLayout, shareLayout;

    SharedStorage sharedStorage;
    DBHelper aadhaarDBHelper;

    /**
     * These two marker strings are stored in each RowItem and compared with equals in contains and
     * deleteHistoryData to pick the grouping key. Only the fact that they differ matters.
     */
    private String sortByName = "2";
    private String sortByDate = "1";

    /**
     * Result of aadhaarDBHelper.getData(), handed to the adapter together with mData. It stays
     * open while the list is shown and is closed at the start of the next initHistory, before the
     * query runs again.
     */
    Cursor cursor;
    /**
     * Uses the pattern "MMM dd,yyyy", which matches the header strings built from the first two
     * space-separated tokens of scan_date, such as "Jan 05,2018". The date comparator parses
     * headers with it, so init must create it before initHistory runs.
     */
    SimpleDateFormat simpleDateFormat;
    // Global reference to the CoordinatorLayout
    CoordinatorLayout coordinatorLayout;
    /**
     * Database row count taken in init and after each reload triggered by onResume. onResume
     * reloads the list only when the current count differs from this value.
     */
    int totalNoOfRows = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historynew);
        sharedStorage = SharedStorage.getInstance(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // The order matters here. init finds listView and selectDeselectTxt and creates
        // aadhaarDBHelper, and initHistory uses all three, so initHistory has to run last.
        addToolBarNav();
        init();
        initHistory();
    }

    /**
     * Makes the toolbar the action bar and ties the drawer to it through an ActionBarDrawerToggle,
     * so the toolbar icon opens and closes the drawer. syncState sets the icon to match the
     * drawer's current open or closed state.
     */
    public void addToolBarNav() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item clicks are delivered to onNavigationItemSelected in this activity.
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Looks up the views and wires their click listeners, sizes the bottom-bar buttons for the
     * current orientation, then creates the database helper and records the row count that
     * onResume compares against.
     */
    public void init() {
        simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy");
        selectDeselectTxt = (TextView) findViewById(R.id.selectDeselectTxt);
        itemCount = (TextView) findViewById(R.id.itemCount);

        sortLayout = (RelativeLayout) findViewById(R.id.sortLayout);
        // The sort button logs an analytics event before opening the sort popup.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRApp.getInstance().trackEvent("Sort Btn", "Sort Clicked", "Sort History");
                showSortingFilter();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        selectDeselectAllLayout = (LinearLayout) findViewById(R.id.selectDeselectAllLayout);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        extractCSVLayout = (LinearLayout) findViewById(R.id.extractCSVLayout);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);

        // All four bottom-bar buttons share this activity as their listener, and onClick separates
        // them by id.
        selectDeselectAllLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        extractCSVLayout.setOnClickListener(this);

        // Reads the orientation once, at creation. Later rotations reach onConfigurationChanged,
        // which applies the same sizing methods.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortrait();

            Log.e("Activity","Portrait");
        } else {
            initLandscape();

            Log.e("Activity","Landscape");
        }
        aadhaarDBHelper = new DBHelper(this);

        // Baseline row count; onResume reloads the list when the database count no longer matches
        // it.
        totalNoOfRows = aadhaarDBHelper.numberOfTotalRows();
    }

    /**
     * Gives each of the four bottom-bar buttons a quarter of the screen width and the full screen
     * height. The integer math multiplies before it divides, so a 1080 px wide screen gives
     * 1080*25/100 = 270 px per button, and a 1079 px screen gives 26975/100, truncated to 269 px.
     */
    public void initPortrait() {
        // LayoutParams for selectDeselectAllLayout
        RelativeLayout.LayoutParams selectDeselectAllLayoutParams = (RelativeLayout.LayoutParams) selectDeselectAllLayout.getLayoutParams();

        selectDeselectAllLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        selectDeselectAllLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        selectDeselectAllLayout.setLayoutParams(selectDeselectAllLayoutParams);

        // LayoutParams for deleteLayout
        RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();

        deleteLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        deleteLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        deleteLayout.setLayoutParams(deleteLayoutParams);

        // LayoutParams for shareLayout
        RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();

        shareLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        shareLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        shareLayout.setLayoutParams(shareLayoutParams);

        // LayoutParams for extractCSVLayout
        RelativeLayout.LayoutParams extractCSVLayoutParams = (RelativeLayout.LayoutParams) extractCSVLayout.getLayoutParams();

        extractCSVLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        extractCSVLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        extractCSVLayout.setLayoutParams(extractCSVLayoutParams);
    }

    /**
     * Applies the same quarter-width, full-height sizes as initPortrait. The screen width is read
     * again at call time, so after a rotation the four buttons still split the new width equally.
     */
    public void initLandscape() {
        // LayoutParams for selectDeselectAllLayout
        RelativeLayout.LayoutParams selectDeselectAllLayoutParams = (RelativeLayout.LayoutParams) selectDeselectAllLayout.getLayoutParams();

        selectDeselectAllLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        selectDeselectAllLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        selectDeselectAllLayout.setLayoutParams(selectDeselectAllLayoutParams);

        // LayoutParams for deleteLayout
        RelativeLayout.LayoutParams deleteLayoutParams = (RelativeLayout.LayoutParams) deleteLayout.getLayoutParams();

        deleteLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        deleteLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        deleteLayout.setLayoutParams(deleteLayoutParams);

        // LayoutParams for shareLayout
        RelativeLayout.LayoutParams shareLayoutParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();

        shareLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        shareLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        shareLayout.setLayoutParams(shareLayoutParams);

        // LayoutParams for extractCSVLayout
        RelativeLayout.LayoutParams extractCSVLayoutParams = (RelativeLayout.LayoutParams) extractCSVLayout.getLayoutParams();

        extractCSVLayoutParams.width = Constants.getScreenWidth(this)*25/100;
        extractCSVLayoutParams.height = Constants.getScreenHeight(this)*100/100;

        // Set parameters for layout
        extractCSVLayout.setLayoutParams(extractCSVLayoutParams);
    }

    /**
     * Reloads every record from the database and lists them by scan date, newest first. Both lists
     * are cleared first, so repeated calls (from the date sort and from onResume) do not duplicate
     * rows.
     */
    public void initHistory() {
        tempGlobalMData.clear();
        mData.clear();

        // Closes the previous cursor before replacing the reference. On the first call the cursor
        // is still null and nothing is closed.
        if (cursor != null) cursor.close();
        cursor = aadhaarDBHelper.getData();

        // Setup the adapter
        mAdapter = new CustomAdapter(this, mData, aadhaarDBHelper, cursor);

        // With an empty table the loop is skipped and both lists stay empty, but the adapter is
        // still attached, so the list shows no rows.
        if(cursor.getCount() != 0) {
            int itemUniqueId = 0;
            String userAadharId = null;
            String userAadharName = null;
            String userScanCity = null;
            String userScanAadharDataTime = null;

            while (cursor.moveToNext()) {
                itemUniqueId = cursor.getInt(cursor.getColumnIndex("uniqueid"));
                userScanAadharDataTime = cursor.getString(cursor.getColumnIndex("scan_date"));
                userAadharId = cursor.getString(cursor.getColumnIndex("uid"));
                userAadharName = cursor.getString(cursor.getColumnIndex("name"));
                userScanCity =cursor.getString(cursor.getColumnIndex("location"));

                // The scan_date value is split on single spaces and indexes 0 to 3 are read, so
                // each stored value needs at least four tokens. A value such as "Jan 05,2018 10:30
                // AM" gives the header "Jan 05,2018" from tokens 0 and 1 and the time "10:30 AM"
                // from tokens 2 and 3.
                String scan_date[] = userScanAadharDataTime.split(" ");

                // Rows start with withHeader set to false; headers are assigned later, when mData
                // is derived. The tag is the first character of the name, so every stored name
                // must be non-empty for substring(0, 1) to succeed.
                tempGlobalMData.add(new RowItem(itemUniqueId,
                        userAadharId,
                        userAadharName,
                        userAadharName.substring(0, 1),
                        userScanCity,
                        scan_date[2].concat(" " + scan_date[3]),
                        userScanAadharDataTime,
                        false,
                        scan_date[0].concat(" " + scan_date[1]),
                        sortByDate));
            }
        }

        //Sorting Collections
        Comparator<RowItem> comparator = new Comparator<RowItem>() {
            // Orders rows newest first by comparing d2 with d1. If either header fails to parse,
            // the result stays 0 and the pair is treated as equal after the stack trace is
            // printed.
            public int compare(final RowItem object1, final RowItem object2) {
                int result = 0;
                try {
                    Date d1 = simpleDateFormat.parse(object1.getUserHistoryHeader());
                    Date d2 = simpleDateFormat.parse(object2.getUserHistoryHeader());
                    result = d2.compareTo(d1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        };

        // Collections.sort is stable, so rows that share a date keep the order the cursor returned
        // them in.
        Collections.sort(tempGlobalMData, comparator);

        // Walks the sorted rows and sets withHeader to true only when no row already in mData
        // carries the same date header, so only the first row of each day opens a section. For
        // example, dates Jan 05, Jan 05, Jan 03 become true, false, true.
        for(RowItem rowItem : tempGlobalMData) {
            String scan_date[] = rowItem.getUserScanDate().split(" ");

            if(!contains(mData, scan_date[0].concat(" " + scan_date[1]), sortByDate)) {
                mData.add(new RowItem(rowItem.getItemUniqueId(),
                        rowItem.getUserAadharId(),
                        rowItem.getUserAadharName(),
                        rowItem.getUserAadharName().substring(0, 1),
                        rowItem.getUserScanCity(),
                        rowItem.getUserScanAadharDataTime(),
                        rowItem.getUserScanDate(),
                        true,
                        rowItem.getUserHistoryHeader(),
                        sortByDate));
            } else {
                mData.add(new RowItem(rowItem.getItemUniqueId(),
                        rowItem.getUserAadharId(),
                        rowItem.getUserAadharName(),
                        rowItem.getUserAadharName().substring(0, 1),
                        rowItem.getUserScanCity(),
                        rowItem.getUserScanAadharDataTime(),
                        rowItem.getUserScanDate(),
                        false,
                        rowItem.getUserHistoryHeader(),
                        sortByDate));
            }
        }

        // The rebuilt rows are all unselected, so the label goes back to its select state.
        selectDeselectTxt.setText("Select All");
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a popup anchored to the sort button. Sorting by name reorders the loaded rows in
     * memory, while sorting by date reloads everything from the database through initHistory.
     */
    public void showSortingFilter() {
        //Create the popupmenu
        PopupMenu popup = new PopupMenu(this, sortLayout);
        //Inflate the menu from xml
        popup.getMenuInflater().inflate(R.menu.sort_menu_item, popup.getMenu());
        //Setup the menu item click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.byName :
                        // Leaves selection mode, because the rows rebuilt below carry no
                        // selection.
                        mAdapter.isLongPressed = false;

                        Comparator<RowItem> nameComparator = new Comparator<RowItem>() {
                            @Override
                            public int compare(RowItem object1, RowItem object2) {
                                // Compares full names without regard to case. Because the sort is
                                // stable, names that compare equal keep their previous relative
                                // order.
                                return object1.getUserAadharName().compareToIgnoreCase(object2.getUserAadharName());
                            }
                        };

                        Collections.sort(tempGlobalMData, nameComparator);

                        // Rebuilds mData from the name-sorted list. The first row with each
                        // initial (the tag) gets a header, so "Anil", "Asha", "Bela" become true,
                        // false, true.
                        mData.clear();
                        for(RowItem rowItem : tempGlobalMData) {
                            if(!contains(mData, rowItem.getUserAadharTag(), sortByName)) {
                                mData.add(new RowItem(rowItem.getItemUniqueId(),
                                        rowItem.getUserAadharId(),
                                        rowItem.getUserAadharName(),
                                        rowItem.getUserAadharName().substring(0, 1),
                                        rowItem.getUserScanCity(),
                                        rowItem.getUserScanAadharDataTime(),
                                        rowItem.getUserScanDate(),
                                        true,
                                        rowItem.getUserHistoryHeader(),
                                        sortByName));
                            } else {
                                mData.add(new RowItem(rowItem.getItemUniqueId(),
                                        rowItem.getUserAadharId(),
                                        rowItem.getUserAadharName(),
                                        rowItem.getUserAadharName().substring(0, 1),
                                        rowItem.getUserScanCity(),
                                        rowItem.getUserScanAadharDataTime(),
                                        rowItem.getUserScanDate(),
                                        false,
                                        rowItem.getUserHistoryHeader(),
                                        sortByName));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // The order has changed, so the list scrolls back to the top.
                        listView.smoothScrollToPosition(0);
                        break;
                    case R.id.byDate :
                        mAdapter.isLongPressed = false;
                        // The date sort queries the database again, so it also reflects rows added
                        // or removed since the last load.
                        initHistory();
                        break;
                }
                // Both branches end with no rows selected, so the label is reset after either one.
                selectDeselectTxt.setText("Select All");
                return true;
            }
        });

        popup.show();
    }

    /**
     * Reports whether any row in the list already carries the grouping key. In date mode it tests
     * whether a row's scan-date string contains the header text; otherwise it tests whether a
     * row's tag contains the given tag. Rows whose field is null are skipped, and an empty list
     * gives false, so the first row of any rebuilt list always gets a header.
     */
    boolean contains(List<RowItem> list, String tag, String sortBy) {
        boolean state = false;

        if(sortBy.equals(sortByDate)) {
            for(RowItem rowItem : list) {
                if (rowItem.getUserScanDate() != null &&
                        rowItem.getUserScanDate().contains(tag)) {
                    state = true;
                    break;
                }
            }
        } else {
            for(RowItem rowItem : list) {
                if (rowItem.getUserAadharTag() != null &&
                        rowItem.getUserAadharTag().contains(tag)) {
                    state = true;
                    break;
                }
            }
        }
        return state;
    }

    @Override
    public void onClick(View v) {
        // Routes the four bottom-bar buttons by view id. Each branch logs an analytics event, and
        // three of them hand off to a helper.
        switch (v.getId()) {
            case R.id.selectDeselectAllLayout :
                // The current label text decides the direction: "Select All" selects every row,
                // and any other text deselects.
                if(selectDeselectTxt.getText().toString().equals("Select All")) {
                    // With no rows, a toast appears and the label stays unchanged.
                    if(mAdapter.mData.size() > 0) {
                        selectDeselectTxt.setText("Deselect All");

                        // Marks every row that has a non-null uid; rows without a uid are never
                        // selected. Setting isLongPressed afterwards puts the screen in selection
                        // mode, which makes the back button clear the selection instead of
                        // leaving.
                        for (int i = 0; i<mAdapter.getCount(); i++) {
                            if(mAdapter.getItem(i).getUserAadharId() != null) {
                                mAdapter.getItem(i).setUserHistoryItemSelected(true);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        mAdapter.isLongPressed = true;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No data to select",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(mAdapter.mData.size() > 0) {
                        selectDeselectTxt.setText("Select All");

                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            if (mAdapter.getItem(i).getUserAadharId() != null) {
                                mAdapter.getItem(i).setUserHistoryItemSelected(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        mAdapter.isLongPressed = false;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No data to deselect",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // The event is logged after either branch, including the branches that only show
                // the empty-list toast.
                QRApp.getInstance().trackEvent("Select/Deselect Btn", "Select/Deselect Clicked",
                        "Select or Deselect History");
                break;
            case R.id.deleteLayout :
                QRApp.getInstance().trackEvent("Delete Btn", "Delete Clicked", "Delete History");
                deleteDialog();
                break;
            case R.id.shareLayout :
                QRApp.getInstance().trackEvent("Share Btn", "Share Clicked", "Share Record");
                shareAndExtractEvent("Share");
                break;
            case R.id.extractCSVLayout :
                QRApp.getInstance().trackEvent("Extract CSV Btn", "Extract CSV Clicked", "Extract CSV Record");
                shareAndExtractEvent("Extract");
                break;
        }
    }

    /**
     * Counts the selected rows that have a non-null uid. If there are none, a toast is shown;
     * otherwise a confirmation dialog appears. "Yes" runs deleteHistoryData, which collects the
     * selection again on its own, and "No" only dismisses the dialog.
     */
    public void deleteDialog() {

        List<String> itemToDeleted = new ArrayList<>();
        List<RowItem> tempMData = new ArrayList<>();

        for(int i=0; i<mData.size(); i++) {
            if(mData.get(i).getUserAadharId() != null &&
                    mData.get(i).isUserHistoryItemSelected()) {
                // Ids are turned into strings because the database helper's delete and query
                // methods take a List<String>.
                itemToDeleted.add(""+mAdapter.getItem(i).getItemUniqueId());
                tempGlobalMData.remove(mData.get(i));
            } else {
                String scan_date[] = mData.get(i).getUserScanDate().split(" ");
                if(!contains(tempMData, scan_date[0].concat(" " + scan_date[1]),
                        mData.get(i).getSortBy())) {
                    tempMData.add(new RowItem(mData.get(i).getItemUniqueId(),
                            mData.get(i).getUserAadharId(),
                            mData.get(i).getUserAadharName(),
                            mData.get(i).getUserAadharName().substring(0, 1),
                            mData.get(i).getUserScanCity(),
                            scan_date[2].concat(" " + scan_date[3]),
                            mData.get(i).getUserScanDate(),
                            true,
                            scan_date[0].concat(" " + scan_date[1]),
                            mData.get(i).getSortBy()));
                } else {
                    tempMData.add(new RowItem(mData.get(i).getItemUniqueId(),
                            mData.get(i).getUserAadharId(),
                            mData.get(i).getUserAadharName(),
                            mData.get(i).getUserAadharName().substring(0, 1),
                            mData.get(i).getUserScanCity(),
                            scan_date[2].concat(" " + scan_date[3]),
                            mData.get(i).getUserScanDate(),
                            false,
                            scan_date[0].concat(" " + scan_date[1]),
                            mData.get(i).getSortBy()));
                }
            }
        }

        if(itemToDeleted.size() > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure want to delete selected item ? ");
            alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The actual removal happens only after confirmation, in deleteHistoryData.
                    deleteHistoryData();
                }
            });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            Toast.makeText(getApplicationContext(),
                    "No Item to delete",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits mData into the ids of the selected rows and the surviving rows, recomputing the
     * survivors' headers along the way. After the database delete, both in-memory lists are
     * replaced with the survivors. The survivors keep their order from mData, so the current sort
     * order is preserved.
     */
    public void deleteHistoryData() {
        List<String> itemToDeleted = new ArrayList<>();
        List<RowItem> tempMData = new ArrayList<>();

        for(int i=0; i<mData.size(); i++) {
            if(mData.get(i).getUserAadharId() != null &&
                    mData.get(i).isUserHistoryItemSelected()) {
                itemToDeleted.add(""+mAdapter.getItem(i).getItemUniqueId());
                tempGlobalMData.remove(mData.get(i));
            } else {
                String scan_date[] = mData.get(i).getUserScanDate().split(" ");
                // The grouping key follows each row's own sortBy value: the initial-letter tag in
                // name mode, or the date header in date mode. For example, in date mode with rows
                // dated Jan 05 (selected), Jan 05 and Jan 03, the remaining Jan 05 row becomes the
                // header for that day.
                if(!contains(tempMData, mData.get(i).getSortBy().equals(sortByName) ? mData.get(i).getUserAadharTag() : scan_date[0].concat(" " + scan_date[1]),
                        mData.get(i).getSortBy())) {
                    // Time and header are rebuilt from the scan_date tokens in the same way
                    // initHistory builds them, so surviving rows carry the same values a fresh
                    // load would give them.
                    tempMData.add(new RowItem(mData.get(i).getItemUniqueId(),
                            mData.get(i).getUserAadharId(),
                            mData.get(i).getUserAadharName(),
                            mData.get(i).getUserAadharName().substring(0, 1),
                            mData.get(i).getUserScanCity(),
                            scan_date[2].concat(" " + scan_date[3]),
                            mData.get(i).getUserScanDate(),
                            true,
                            scan_date[0].concat(" " + scan_date[1]),
                            mData.get(i).getSortBy()));
                } else {
                    tempMData.add(new RowItem(mData.get(i).getItemUniqueId(),
                            mData.get(i).getUserAadharId(),
                            mData.get(i).getUserAadharName(),
                            mData.get(i).getUserAadharName().substring(0, 1),
                            mData.get(i).getUserScanCity(),
                            scan_date[2].concat(" " + scan_date[3]),
                            mData.get(i).getUserScanDate(),
                            false,
                            scan_date[0].concat(" " + scan_date[1]),
                            mData.get(i).getSortBy()));
                }
            }
        }

        // Runs the delete only when at least one row was selected; otherwise a toast is shown,
        // which also covers direct calls that bypass the dialog.
        if(itemToDeleted.size() > 0) {
            mData.clear();
            tempGlobalMData.clear();

            // The lists are already empty at this point and are refilled below. The database
            // receives the uniqueid values, as strings, of the selected rows.
            aadhaarDBHelper.deleteSelectedRows(itemToDeleted);
            Log.v("after delete", "---" + aadhaarDBHelper.numberOfRows());

            selectDeselectTxt.setText("Select All");

            System.out.println("Size : " + mData.size() + "  Temp : " + tempMData.size() + " Global : " + tempGlobalMData.size());
            // Each survivor is copied into both lists as a separate new RowItem, so selection
            // flags set later on mData items do not change tempGlobalMData.
            for(RowItem rowItem : tempMData) {
                mData.add(new RowItem(rowItem.getItemUniqueId(),
                        rowItem.getUserAadharId(),
                        rowItem.getUserAadharName(),
                        rowItem.getUserAadharName().substring(0, 1),
                        rowItem.getUserScanCity(),
                        rowItem.getUserScanAadharDataTime(),
                        rowItem.getUserScanDate(),
                        rowItem.isWithHeader(),
                        rowItem.getUserHistoryHeader(),
                        rowItem.getSortBy()));
                tempGlobalMData.add(new RowItem(rowItem.getItemUniqueId(),
                        rowItem.getUserAadharId(),
                        rowItem.getUserAadharName(),
                        rowItem.getUserAadharName().substring(0, 1),
                        rowItem.getUserScanCity(),
                        rowItem.getUserScanAadharDataTime(),
                        rowItem.getUserScanDate(),
                        rowItem.isWithHeader(),
                        rowItem.getUserHistoryHeader(),
                        rowItem.getSortBy()));
            }
            mAdapter.notifyDataSetChanged();

            // Every survivor was unselected, so selection mode ends.
            mAdapter.isLongPressed = false;

            // Pluralises only for sizes above 1: 2 gives "2 items", 1 gives "1 item", and 0 gives
            // "0 item".
            itemCount.setText(mAdapter.mData.size() > 1 ?
                    mAdapter.mData.size() + " items" : mAdapter.mData.size() + " item");
        } else {
            Toast.makeText(getApplicationContext(),
                    "No Item to delete",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the ids from the latest share or export request. It is kept as a field so that
     * onRequestPermissionsResult can finish the export after permission is granted, and so that
     * extractSelected can read its size for the subject and body counts.
     */
    List<String> itemToShareAndExtract = null;

    /**
     * Collects the uniqueid of every selected row in mData and either shares those records as text
     * or exports them as a CSV file. Any other eventType does nothing.
     */
    public void shareAndExtractEvent(String eventType) {
        itemToShareAndExtract = null;
        itemToShareAndExtract = new ArrayList<>();

        if(eventType.equals("Share")) {
            for(int i=0; i<mData.size(); i++) {
                // This check has no uid test, unlike select-all and delete; any row with its
                // selection flag set is included.
                if(mData.get(i).isUserHistoryItemSelected()) {
                    System.out.println("Position Share : " + i);
                    itemToShareAndExtract.add(""+ mData.get(i).getItemUniqueId());
                }
            }
            if (itemToShareAndExtract.size() > 0) {
                shareSelected(aadhaarDBHelper.getMultipleSelectedRows(itemToShareAndExtract));
            } else {
                Toast.makeText(getApplicationContext(), "Select Item for Share", Toast.LENGTH_SHORT).show();
            }
        } else if(eventType.equals("Extract")) {
            for(int i=0; i<mData.size(); i++) {
                if(mData.get(i).isUserHistoryItemSelected()) {
                    System.out.println("Position Extract : " + i);
                    itemToShareAndExtract.add(""+ mData.get(i).getItemUniqueId());
                }
            }

            if (itemToShareAndExtract.size() > 0) {
                // From API 23 the storage permission is checked at runtime. If it is missing, the
                // permission is requested and the export resumes in onRequestPermissionsResult
                // once it is granted. Below API 23 the export runs straight away.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestWriteExternalStoragePermission();
                    } else {
                        extractSelected(aadhaarDBHelper.getMultipleSelectedRows(itemToShareAndExtract));
                    }
                } else {
                    extractSelected(aadhaarDBHelper.getMultipleSelectedRows(itemToShareAndExtract));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Select Item for Extract", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one text block per record, with blank lines between records, and offers the text
     * through an ACTION_SEND chooser. It always returns true and closes the cursor it was given,
     * so every call needs a fresh cursor from getMultipleSelectedRows.
     */
    public boolean shareSelected(Cursor cursor) {
        String txt = "";
        System.out.println("444"+sharedStorage.getDefaultExtraText());

        String email = sharedStorage.getDefaultEmail();
        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {  

                // An empty extra_text or "-" means there is nothing to add. Any other value goes
                // above the record, followed by a blank line.
                if(!cursor.getString(cursor.getColumnIndex("extra_text")).equals("") &&
                        !cursor.getString(cursor.getColumnIndex("extra_text")).equals("-")) {
                    txt = txt + cursor.getString(cursor.getColumnIndex("extra_text")) + "\n\n";
                }

                txt = txt + "Date : " + cursor.getString(cursor.getColumnIndex("scan_date")) + "\n" +
                        "GPS : " + cursor.getString(cursor.getColumnIndex("latlong")) + "\n" +
                        "Aadhaar No : " + cursor.getString(cursor.getColumnIndex("uid")) + "\n" +
                        "Name : " + cursor.getString(cursor.getColumnIndex("name")) + "\n" +
                        "Care Of : " + cursor.getString(cursor.getColumnIndex("co")) + "\n" +
                        "Gender : " + cursor.getString(cursor.getColumnIndex("gender")) + "\n";
                // A dob of "-" prints the YOB line instead, so each record carries exactly one
                // birth line.
                if(cursor.getString(cursor.getColumnIndex("dob")).equals("-")) {
                    txt = txt + "YOB : " + cursor.getString(cursor.getColumnIndex("yob")) + "\n";
                    System.out.println("Yob = " + cursor.getString(cursor.getColumnIndex("yob")));
                } else {
                    txt = txt + "DOB : " + cursor.getString(cursor.getColumnIndex("dob")) + "\n";
                    System.out.println("Dob = " + cursor.getString(cursor.getColumnIndex("dob")));
                }

                System.out.println("Dob = " + cursor.getString(cursor.getColumnIndex("dob")));
                System.out.println("Yob = " + cursor.getString(cursor.getColumnIndex("yob")) );

                txt = txt + "House : " + cursor.getString(cursor.getColumnIndex("house")) + "\n" +
                        "Street : " + cursor.getString(cursor.getColumnIndex("street")) + "\n" +
                        "Landmark : " + cursor.getString(cursor.getColumnIndex("lm")) + "\n" +
                        "Area/Locality/Sector : " + cursor.getString(cursor.getColumnIndex("loc")) + "\n" +
                        "Village/Town/City : " + cursor.getString(cursor.getColumnIndex("vtc")) + "\n" +
                        "Post Office : " + cursor.getString(cursor.getColumnIndex("po")) + "\n" +
                        "District : " + cursor.getString(cursor.getColumnIndex("dist")) + "\n" +
                        "Sub-District : " + cursor.getString(cursor.getColumnIndex("subdist")) + "\n" +
                        "State : " + cursor.getString(cursor.getColumnIndex("state")) + "\n" +
                        "Pincode : " + cursor.getString(cursor.getColumnIndex("pc")) + "\n";


                // Extra information lines are left out when their value is "-".
                if(!cursor.getString(cursor.getColumnIndex("extra_information_1")).equals("-")) {
                    txt = txt + "Extra Info 1 : " + cursor.getString(cursor.getColumnIndex("extra_information_1")) + "\n";
                }
                if(!cursor.getString(cursor.getColumnIndex("extra_information_2")).equals("-")) {
                    txt = txt + "Extra Info 2 : " + cursor.getString(cursor.getColumnIndex("extra_information_2")) + "\n";
                }

                txt = txt + "\n";

                cursor.moveToNext();
            }
        }
        cursor.close();

        final Intent txtIntent = new Intent (android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        // EXTRA_EMAIL takes a String array; the stored default email is pre-filled as the
        // recipient in apps that read it.
        txtIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {email});
        // The stored default extra text becomes the subject line.
        txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedStorage.getDefaultExtraText());
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);
        // The chooser lets the user pick which app receives the text.
        startActivityForResult(Intent.createChooser(txtIntent, "Share Via"), 12345);
        return true;
    }

    /**
     * Runs only when Constants.isNetworkAvailable reports a connection; otherwise a toast is shown
     * and false is returned. It writes the selected records to a CSV file in the cache directory
     * and offers that file through a FileProvider URI in a send chooser. It returns true only
     * after the chooser has been started; any failure shows a toast and returns false.
     */
    public boolean extractSelected(Cursor cursor) {
        boolean state = false;
        System.out.println("444"+sharedStorage.getDefaultEmail());

        if (Constants.isNetworkAvailable(this)){
            // The records stay in the app's own storage; the mail app reads them through the FileProvider.
            String baseDir = getCacheDir().getAbsolutePath();
            String fileName = "AadhaarRecord.csv";
            String filePath = baseDir + File.separator + fileName;
            File fileLocation = new File(filePath);
            FileWriter writer = null;
            boolean written = false;
            try
            {
                // The first writer is closed again; the second one writes the file
                if(!Constants.isExternalStorageWritable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.v("123", "123 ** " + System.getenv("EXTERNAL_STORAGE")+"/AadhaarRecord.csv");
                    writer = new FileWriter(System.getenv("EXTERNAL_STORAGE")+"/AadhaarRecord.csv", true);
                } else {
                    writer = new FileWriter(fileLocation, true);
                }

                writer.close();
                // Opening the file without append mode truncates it, so it holds only the rows of
                // this export.
                writer = new FileWriter(fileLocation);

                // The header has 24 column names. Each record below writes a serial number
                // followed by 23 quoted fields, in the same order as the header.
                writer.append("S.No, Aadhaar No, Name,Gender,Year Of Birth,Care Of,House , Street, Landmark,Locality,Village/Town/City,Post Office,District,Sub-District,State,Pincode,Date Of Birth,Date & Time,Extra Text,Powered By,Latitude-Longitude,Location/City Name, Extra Info 1, Extra Info 2 ");
                writer.append('\n');

                // The serial number starts at 1 and counts the records written; it is not the
                // database uniqueid.
                int i = 1;
                if (cursor.moveToFirst())
                {
                    while(!cursor.isAfterLast()) {
                        Log.v("No of Rows", "123 / "+cursor.getInt(cursor.getColumnIndex("uniqueid")));
                        writer.append(i + "");

                        writer.append(',');

                        // Each value is wrapped in double quotes so that a comma inside it stays
                        // within one CSV cell.
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("uid")) + "\"");

                        writer.append(',');

                        //Name
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("name")) + "\"");

                        writer.append(',');

                        //Gender
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("gender")) + "\"");

                        writer.append(',');

                        //YOB
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("yob")) + "\"");

                        writer.append(',');

                        //Care Of
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("co")) + "\"");

                        writer.append(',');

                        //House
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("house")) + "\"");

                        writer.append(',');

                        //Street
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("street")) + "\"");

                        writer.append(',');

                        //Landmark
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("lm")) + "\"");

                        writer.append(',');

                        //Locality
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("loc")) + "\"");

                        writer.append(',');

                        //Village/Town/City
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("vtc")) + "\"");

                        writer.append(',');

                        //Post Office
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("po")) + "\"");

                        writer.append(',');

                        //District
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("dist")) + "\"");

                        writer.append(',');

                        //Sub-District
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("subdist")) + "\"");

                        writer.append(',');

                        //State
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("state")) + "\"");

                        writer.append(',');

                        //Pincode
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("pc")) + "\"");

                        writer.append(',');

                        //Date of Birth
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("dob")) + "\"");

                        writer.append(',');

                        //Scan Date
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("scan_date")) + "\"");

                        writer.append(',');

                        //Extra Text
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("extra_text")) + "\"");

                        writer.append(',');

                        //Powered By
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("powered_by")) + "\"");

                        writer.append(',');

                        //Latitude-Longitude
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("latlong")) + "\"");

                        writer.append(',');

                        //Location/City Name
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("location")) + "\"");

                        writer.append(',');

                        //Extra Information 1
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("extra_information_1")) + "\"");

                        writer.append(',');

                        //Extra Information 2
                        writer.append("\"" + cursor.getString(cursor.getColumnIndex("extra_information_2")) + "\"");

                        writer.append(',');


                        writer.append('\n');
                        cursor.moveToNext();
                        i++;
                    }
                }
                cursor.close();
                // Set only after every record has been written and the cursor closed. An exception
                // before this point leaves it false, so the finally block refuses to share the
                // file.
                written = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            } finally {
                try
                {
                    // The flush and close happen in finally, so the data is on disk before the
                    // file is handed to another app.
                    writer.flush();
                    writer.close();
                    // A file that could not be opened or written in full is not shared.
                    if (!written) throw new IOException("CSV file not written");

                    // The authority has to match a FileProvider declared for this package.
                    // getUriForFile throws if the file lies outside that provider's configured
                    // paths, and the catch below then shows the failure toast.
                    Uri path = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", fileLocation);
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI without any
                    // storage permission of its own.
                    intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("text/csv");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{sharedStorage.getDefaultEmail()});
                    // A stored extra text of "null" or "" counts as unset. The subject appends the
                    // entry count, so one id gives "CSV file - 1 entry" and three give "CSV file -
                    // 3 entries".
                    if(!sharedStorage.getDefaultExtraText().equals("null") && !sharedStorage.getDefaultExtraText().equals("")) {
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedStorage.getDefaultExtraText().concat(", CSV file - " + itemToShareAndExtract.size() + "" + (itemToShareAndExtract.size() > 1 ? " entries" : " entry")));
                    } else {
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, " CSV file - " + itemToShareAndExtract.size() + "" + (itemToShareAndExtract.size() > 1 ? " entries" : " entry"));
                    }
                    Calendar applicationCalendar = Calendar.getInstance();
                    // Stamps the body with the time of the export, not with any scan date.
                    SimpleDateFormat applicationDateTimeFormat = new SimpleDateFormat("MMM dd,yyyy hh:mm a");

                    String xtra_text = "";
                    if(!sharedStorage.getDefaultExtraText().equals("null") && !sharedStorage.getDefaultExtraText().equals("")) {
                        xtra_text = sharedStorage.getDefaultExtraText() + "\n";
                    }
                    // The body holds the optional extra text line, the export time,
                    // Constants.lat_long and the entry count, using the same singular and plural
                    // rule as the subject.
                    xtra_text = xtra_text + "Date : " + applicationDateTimeFormat.format(applicationCalendar.getTime()) + "\n" +
                            "GPS : " + Constants.lat_long + "\n" +
                            "CSV file with ".concat(itemToShareAndExtract.size() > 1 ? itemToShareAndExtract.size() + " entries" : itemToShareAndExtract.size() + " entry").concat(" attached \n\n");

                    intent.putExtra(android.content.Intent.EXTRA_TEXT, xtra_text);
                    intent.putExtra(Intent.EXTRA_STREAM, path);
                    // The chooser offers the send intent, with the file attached as EXTRA_STREAM.
                    startActivityForResult(Intent.createChooser(intent, "Send Via"), 5);

                    state = true;
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to create CSV file", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
        return state;
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE. When the system reports that an explanation should be
     * shown, an indefinite Snackbar waits for the user to tap OK before requesting; otherwise the
     * request goes out immediately. Request code 3 has to match the check in
     * onRequestPermissionsResult.
     */
    public void requestWriteExternalStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(HistoryActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(TAG, "Displaying storage permission rationale to provide additional context.");

            // Display a SnackBar with an explanation and a button to trigger the request.
            Snackbar.make(coordinatorLayout, R.string.permission_storage_rationalehistory,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(HistoryActivity.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    3);
                        }
                    })
                    .show();
        } else {
            // Storage permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(HistoryActivity.this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    3);
        }
    }

    /**
     * Back closes an open drawer first. Next, it leaves selection mode and clears every selection.
     * Only when neither applies does it fall through to the default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(mAdapter.isLongPressed) {
                selectDeselectTxt.setText("Select All");

                // Clears the selection on rows with a non-null uid, matching the rows that
                // select-all marks.
                for (int j = 0; j<mAdapter.getCount(); j++) {
                    if(mAdapter.getItem(j).getUserAadharId() != null) {
                        mAdapter.getItem(j).setUserHistoryItemSelected(false);
                    }
                }
                mAdapter.notifyDataSetChanged();

                mAdapter.isLongPressed = false;
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reloads the list only when the database row count has changed since the last load. When the
     * count is unchanged, the current order, including a name sort, is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(totalNoOfRows != aadhaarDBHelper.numberOfTotalRows()) {
            initHistory();
            totalNoOfRows = aadhaarDBHelper.numberOfTotalRows();
        }

        // The count label is refreshed on every resume, using the same singular and plural rule as
        // after a delete.
        itemCount.setText(mData.size() > 1 ? mData.size() + " items" : mData.size() + " item");

        QRApp.getInstance().trackScreenView("HistoryActivity");
        QRApp.getInstance().trackEvent("Activity", "Running", "HistoryActivity Running");
    }

    /**
     * Continues an export that was waiting on permission. It acts only for request code 3 with a
     * single granted result, and reuses the ids saved in itemToShareAndExtract. A denial or any
     * other code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 3) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                extractSelected(aadhaarDBHelper.getMultipleSelectedRows(itemToShareAndExtract));
            }
        }
    }

    /**
     * Resizes the bottom-bar buttons for the new orientation. Orientations other than landscape
     * and portrait leave the layout unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscape();

            Log.e("Landscape","Activity");
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortrait();

            Log.e("Portrait","Activity");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles the share-app and rate-app drawer items; other ids do nothing. The drawer is always
     * closed and the method returns true.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.share_item :
                QRApp.getInstance().trackEvent("App Share Btn", "Share Clicked", "Share AadhaarDekho");
                // Hands the app's store listing link to Constants.shareAppLink for sharing.
                Constants.shareAppLink(this, "https://play.google.com/store/apps/details?id=com.galtarix.AadhaarCardReader&hl=en");
                break;
            case R.id.rate_us_item :
                QRApp.getInstance().trackEvent("Rate App Btn", "Rate Us Clicked", "Rate the app");
                // Opens the market URI through Constants.openBrowserWithUrl.
                Constants.openBrowserWithUrl(this, Uri.parse("market://details?id=com.galtarix.AadhaarCardReader"));
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returning false here keeps the options menu from being displayed, so the menu inflated in
     * onCreateOptionsMenu never appears.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
