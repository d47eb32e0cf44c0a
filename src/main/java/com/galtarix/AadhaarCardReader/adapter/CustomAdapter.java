/*
 * Backs a history list with one row per saved scan, choosing between two row layouts by each
 * item's sort key and binding text, header visibility and a flip-animated avatar. Rows support a
 * selection mode: the first long press sets the shared isLongPressed flag and toggles that row,
 * later taps toggle rows instead of opening them, and the mode ends once no row is selected.
 * Outside selection mode a tap loads the record through DBHelper and opens ShowScannedDataActivity
 * with it as XML. Every selection change rewrites the static select-all label in HistoryActivity.
 */
package com.galtarix.AadhaarCardReader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.activities.HistoryActivity;
import com.galtarix.AadhaarCardReader.activities.ShowScannedDataActivity;
import com.galtarix.AadhaarCardReader.models.RowItem;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.galtarix.AadhaarCardReader.others.FlipAnimation;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
    /**
     * After construction this holds the caller's list itself, not a copy, so the row objects and
     * their selected and animate flags are shared with the code that built the list.
     */
    public List<RowItem> mData = new ArrayList<RowItem>();
    Context mContext;
    Cursor cursor;
    DBHelper aadhaarDBHelper;
    /**
     * True while the list is in selection mode; set by a long press or by a tap that leaves at
     * least one row selected, and cleared by a tap that leaves none.
     */
    public boolean isLongPressed = false;
    private LayoutInflater mInflater;

    /**
     * Stores the list, database helper and cursor; the inflater is built once here from the
     * context and reused for every row.
     */
    public CustomAdapter(Context mContext, List<RowItem> mData, DBHelper aadhaarDBHelper,Cursor cursor) {
        this.mContext = mContext;
        this.mData = mData;
        this.aadhaarDBHelper=aadhaarDBHelper;
        this.cursor=cursor;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact sort key "1" gives type 0 (the snippet_item1 layout); any other value,
        // such as "2", gives type 1.
        if(mData.get(position).getSortBy().equals("1")){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so the list recycles a
        // row only into a view of the same layout and the holder cast in getView matches.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RowItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * Both branches follow the same steps for their own layout and holder: reuse or inflate, fill
     * the text, sync the avatar face with the selection, then attach fresh listeners that capture
     * this position's RowItem. Listeners are reattached on every bind because a recycled card
     * would otherwise act on the row it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                final ViewHolder holder;
                // A row is inflated only when no recycled view is offered; its child views are
                // looked up once and kept in the tag, so a recycled row skips every findViewById.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.snippet_item1,null);
                    holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headerLayout);
                    holder.headerText = (TextView) convertView.findViewById(R.id.headerText);
                    holder.userAadharItemCardView = (CardView) convertView.findViewById(R.id.userAadharItemCardView);
                    holder.cityText = (TextView) convertView.findViewById(R.id.cityText);
                    holder.userAadharNameTag = (TextView) convertView.findViewById(R.id.userAadharNameTag);
                    holder.userAadharName = (TextView) convertView.findViewById(R.id.userAadharName);
                    holder.userAadharId = (TextView) convertView.findViewById(R.id.userAadharId);
                    holder.scanAadharDataTime = (TextView) convertView.findViewById(R.id.scanAadharDataTime);
                    holder.userAadharImgLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharImgLayout);
                    holder.userAadharImgSelectedLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharImgSelectedLayout);
                    holder.userAadharImgParentLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharImgParentLayout);
                    holder.userAadharImg=(ImageView)convertView.findViewById(R.id.userAadharImg);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final RowItem userHistoryItem = mData.get(position);
                // The header text is set in both branches so a recycled row never keeps an earlier
                // row's text, even while hidden.
                if (userHistoryItem.isWithHeader()) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.headerText.setText(userHistoryItem.getUserHistoryHeader());
                } else {
                    holder.headerLayout.setVisibility(View.GONE);
                    holder.headerText.setText(userHistoryItem.getUserHistoryHeader());
                }
                holder.cityText.setText(userHistoryItem.getUserScanCity());
                holder.userAadharNameTag.setText(userHistoryItem.getUserAadharTag());
                holder.userAadharName.setText(userHistoryItem.getUserAadharName());
                holder.userAadharId.setText(userHistoryItem.getUserAadharId());
                holder.scanAadharDataTime.setText(userHistoryItem.getUserScanAadharDataTime());
                // isAnimate records which face of the avatar currently shows, and a flip runs only
                // when it disagrees with the selected flag. Trace: a tap selects a row (selected
                // true, animate false), so this starts the forward flip, sets animate true and
                // requests a redraw; on that redraw both flags are true, nothing animates, and the
                // block below shows the selected face.
                if (userHistoryItem.isUserHistoryItemSelected()) {
                    if (!userHistoryItem.isAnimate()) {
                        //hide the default image and show the new image
                        FlipAnimation flipAnimation = new FlipAnimation(holder.userAadharImgLayout, holder.userAadharImgSelectedLayout, 200);
                        holder.userAadharImgParentLayout.startAnimation(flipAnimation);
                        userHistoryItem.setIsAnimate(true);
                        // The redraw rebinds every visible row, which now finds the flags in
                        // agreement and so does not start a second flip.
                        notifyDataSetChanged();
                    }
                } else {
                    if (userHistoryItem.isAnimate()) {
                        // Show the default image and hide the new one
                        FlipAnimation flipAnimation = new FlipAnimation(holder.userAadharImgLayout, holder.userAadharImgSelectedLayout, 200);
                        // The same pair of views played backwards, turning the selected face back
                        // to the default one.
                        flipAnimation.reverse();
                        holder.userAadharImgParentLayout.startAnimation(flipAnimation);
                        userHistoryItem.setIsAnimate(false);
                        notifyDataSetChanged();

                    }
                }
                // Visibility is set from isAnimate on every bind so recycled rows show the right
                // face without replaying the flip.
                if (userHistoryItem.isAnimate()) {
                    //show selected
                    holder.userAadharImgLayout.setVisibility(View.GONE);
                    holder.userAadharImgSelectedLayout.setVisibility(View.VISIBLE);
                } else {
                    // show default
                    holder.userAadharImgLayout.setVisibility(View.VISIBLE);
                    holder.userAadharImgSelectedLayout.setVisibility(View.GONE);
                }
                holder.userAadharItemCardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only the first long press outside selection mode acts; during selection
                        // mode a long press does nothing. Returning true consumes the event, so
                        // the click listener does not also fire.
                        if (!isLongPressed) {
                            isLongPressed = true;
                            if (!userHistoryItem.isUserHistoryItemSelected()) {
                                userHistoryItem.setUserHistoryItemSelected(true);
                            } else {
                                userHistoryItem.setUserHistoryItemSelected(false);
                            }
                            // In a one-row list the long press alone selects every row, so the
                            // label reads Deselect All.
                            if(checkAllSelected()){
                                HistoryActivity.selectDeselectTxt.setText("Deselect All");
                            }else{
                                HistoryActivity.selectDeselectTxt.setText("Select All");
                            }
                            notifyDataSetChanged();
                        }
                        return true;
                    }
                });
                holder.userAadharItemCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode the tap only toggles this row; the flip itself is left
                        // to the next getView.
                        if (isLongPressed) {
                            if (!userHistoryItem.isUserHistoryItemSelected()) {
                                userHistoryItem.setUserHistoryItemSelected(true);
                            } else {
                                userHistoryItem.setUserHistoryItemSelected(false);
                            }
                            notifyDataSetChanged();
                        }else{
                            int uidPrimary=userHistoryItem.getItemUniqueId();
                            // The caller name is stored in shared static fields before the detail
                            // screen opens.
                            Constants.activityName="HistoryActivity";
                            Constants.activityNameForShare="HistoryActivity";
                            // The record fetched by getDataUnique for this row's unique id is
                            // turned into an XML string, which is passed to the detail screen.
                            String aadhaarXmlString = Constants.createXmlStringFromCursor(aadhaarDBHelper.getDataUnique(uidPrimary));
                            Constants.openActivity(mContext, ShowScannedDataActivity.class, aadhaarXmlString);
                        }
                        // Recomputed after either branch. Example: three rows with one selected;
                        // tapping it deselects it, checkAnySelected returns false, selection mode
                        // ends and the label resets, so the next tap opens a record.
                        if (checkAnySelected()) {
                            isLongPressed = true;
                            if(checkAllSelected()){
                                HistoryActivity.selectDeselectTxt.setText("Deselect All");
                            }else{
                                HistoryActivity.selectDeselectTxt.setText("Select All");
                            }
                        } else {
                            isLongPressed = false;
                            if(HistoryActivity.selectDeselectTxt!=null){
                                HistoryActivity.selectDeselectTxt.setText("Select All");
                            }
                        }
                    }
                });
                break;
            default:
                // Second layout: same selection and flip logic as type 0, but the header band
                // shows the Aadhaar tag and the history header text goes into the scan-date field.
                final ViewHolder1 holder1;
                if (convertView == null) {
                    holder1 = new ViewHolder1();
                    convertView = mInflater.inflate(R.layout.snippet_item2,null);
                    holder1.userAadharHeaderTagLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharHeaderTagLayout);
                    holder1.userAadharNameTagTxt = (TextView) convertView.findViewById(R.id.userAadharNameTagTxt);
                    holder1.userAadharItemCardView = (CardView) convertView.findViewById(R.id.userAadharItemCardView);
                    holder1.cityText = (TextView) convertView.findViewById(R.id.cityText);
                    holder1.userAadharScanDate = (TextView) convertView.findViewById(R.id.userAadharScanDate);
                    holder1.userAadharName = (TextView) convertView.findViewById(R.id.userAadharName);
                    holder1.userAadharId = (TextView) convertView.findViewById(R.id.userAadharId);
                    holder1.scanAadharDataTime = (TextView) convertView.findViewById(R.id.scanAadharDataTime);
                    holder1.userAadharImgLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharImgLayout);
                    holder1.userAadharImgSelectedLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharImgSelectedLayout);
                    holder1.userAadharImgParentLayout = (RelativeLayout) convertView.findViewById(R.id.userAadharImgParentLayout);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                // The RowItem captured here is the one the listeners below toggle or open,
                // whatever row this view showed before recycling.
                final RowItem userHistoryItem1 = mData.get(position);
                if (userHistoryItem1.isWithHeader()) {
                    holder1.userAadharHeaderTagLayout.setVisibility(View.VISIBLE);
                    holder1.userAadharNameTagTxt.setText(userHistoryItem1.getUserAadharTag());
                } else {
                    holder1.userAadharHeaderTagLayout.setVisibility(View.GONE);
                    holder1.userAadharNameTagTxt.setText(userHistoryItem1.getUserAadharTag());
                }
                holder1.cityText.setText(userHistoryItem1.getUserScanCity());
                holder1.userAadharScanDate.setText(userHistoryItem1.getUserHistoryHeader());
                holder1.userAadharName.setText(userHistoryItem1.getUserAadharName());
                holder1.userAadharId.setText(userHistoryItem1.getUserAadharId());
                holder1.scanAadharDataTime.setText(userHistoryItem1.getUserScanAadharDataTime());
                if (userHistoryItem1.isUserHistoryItemSelected()) {
                    if (!userHistoryItem1.isAnimate()) {
                        //hide the default image and show the new image
                        FlipAnimation flipAnimation = new FlipAnimation(holder1.userAadharImgLayout, holder1.userAadharImgSelectedLayout, 200);
                        holder1.userAadharImgParentLayout.startAnimation(flipAnimation);
                        userHistoryItem1.setIsAnimate(true);
                        notifyDataSetChanged();
                    }
                } else {
                    if (userHistoryItem1.isAnimate()) {
                        // Show the default image and hide the new one
                        FlipAnimation flipAnimation = new FlipAnimation(holder1.userAadharImgLayout, holder1.userAadharImgSelectedLayout, 200);
                        flipAnimation.reverse();
                        holder1.userAadharImgParentLayout.startAnimation(flipAnimation);
                        userHistoryItem1.setIsAnimate(false);
                        notifyDataSetChanged();

                    }
                }
                // As in type 0, the face shown comes from isAnimate so a recycled row never
                // replays the flip.
                if (userHistoryItem1.isAnimate()) {
                    //show selected
                    holder1.userAadharImgLayout.setVisibility(View.GONE);
                    holder1.userAadharImgSelectedLayout.setVisibility(View.VISIBLE);
                } else {
                    // show default
                    holder1.userAadharImgLayout.setVisibility(View.VISIBLE);
                    holder1.userAadharImgSelectedLayout.setVisibility(View.GONE);
                }
                // Mirrors the type 0 long press: the first press enters selection mode, toggles
                // this row and updates the label.
                holder1.userAadharItemCardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!isLongPressed) {
                            isLongPressed = true;
                            if (!userHistoryItem1.isUserHistoryItemSelected()) {
                                userHistoryItem1.setUserHistoryItemSelected(true);
                            } else {
                                userHistoryItem1.setUserHistoryItemSelected(false);
                            }
                            if(checkAllSelected()){
                                HistoryActivity.selectDeselectTxt.setText("Deselect All");
                            }else{
                                HistoryActivity.selectDeselectTxt.setText("Select All");
                            }
                            notifyDataSetChanged();
                        }
                        return true;
                    }
                });
                // Mirrors the type 0 click: toggle in selection mode, otherwise open the record,
                // then recompute the mode and label.
                holder1.userAadharItemCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLongPressed) {
                            if (!userHistoryItem1.isUserHistoryItemSelected()) {
                                userHistoryItem1.setUserHistoryItemSelected(true);
                            } else {
                                userHistoryItem1.setUserHistoryItemSelected(false);
                            }
                            notifyDataSetChanged();
                        }else{
                            int uidPrimary=userHistoryItem1.getItemUniqueId();
                            Constants.activityNameForShare="HistoryActivity";
                            Constants.activityName="HistoryActivity";
                            String aadhaarXmlString = Constants.createXmlStringFromCursor(aadhaarDBHelper.getDataUnique(uidPrimary));
                            Constants.openActivity(mContext, ShowScannedDataActivity.class, aadhaarXmlString);
                        }
                        if (checkAnySelected()) {
                            isLongPressed = true;
                            if(checkAllSelected()){
                                HistoryActivity.selectDeselectTxt.setText("Deselect All");
                            }else{
                                HistoryActivity.selectDeselectTxt.setText("Select All");
                            }
                        } else {
                            isLongPressed = false;
                            if(HistoryActivity.selectDeselectTxt!=null){
                                HistoryActivity.selectDeselectTxt.setText("Select All");
                            }
                        }
                    }
                });

                break;

        }

        return convertView;
    }

    /**
     * Child views of a snippet_item1 row, cached in the row's tag.
     */
    private class ViewHolder {
        RelativeLayout headerLayout, userAadharImgLayout, userAadharImgSelectedLayout, userAadharImgParentLayout;
        TextView headerText, cityText, userAadharNameTag, userAadharName, userAadharId, scanAadharDataTime;
        ImageView userAadharImg;
        CardView userAadharItemCardView;
    }

    /**
     * Child views of a snippet_item2 row, which has a tag header band and a scan-date field in
     * place of the text header.
     */
    private class ViewHolder1 {
        RelativeLayout userAadharHeaderTagLayout, userAadharImgLayout, userAadharImgSelectedLayout, userAadharImgParentLayout;
        CardView userAadharItemCardView;
        TextView userAadharNameTagTxt, cityText, userAadharScanDate, userAadharName, userAadharId, scanAadharDataTime;
    }

    /**
     * Stops at the first selected row; an empty list returns false.
     */
    public boolean checkAnySelected() {
        boolean selected=false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isUserHistoryItemSelected()) {
                selected=true;
                return selected;
            }
        }
        return selected;
    }

    /**
     * Counts selected rows and returns true as soon as the count reaches the list size. Example:
     * with three rows all selected the count hits 3 at i = 2; with two of three it never does and
     * the result is false. An empty list also gives false, since the loop never runs.
     */
    public boolean checkAllSelected(){
        int holderSelectedItemCount=0;
        boolean allItemSelected=false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isUserHistoryItemSelected()) {
              holderSelectedItemCount++;
                if(holderSelectedItemCount==mData.size()){
                    allItemSelected=true;
                    return allItemSelected;
                }
            }
        }
    return  allItemSelected;
    }
}
