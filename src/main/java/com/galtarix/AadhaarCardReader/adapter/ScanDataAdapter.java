/*
 * Feeds a ListView with one row per ScanDataItem, in two layouts: a plain tag/value row, and a row
 * with an edit button for items flagged editable. Pressing the edit button opens a
 * RowExtraInfoDialog prefilled with the row's current value. On submit, the dialog writes the text
 * to the database, but only for the last two rows, and stores it in the item for every row. It
 * then refreshes the list. The adapter and its dialogs share its context, activity, item list and
 * DBHelper.
 */
package com.galtarix.AadhaarCardReader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtarix.AadhaarCardReader.R;
import com.galtarix.AadhaarCardReader.activities.ShowScannedDataActivity;
import com.galtarix.AadhaarCardReader.models.ScanDataItem;
import com.galtarix.AadhaarCardReader.others.Constants;
import com.galtarix.AadhaarCardReader.others.DBHelper;
import com.galtarix.AadhaarCardReader.others.ExtraInfoDialog;

import java.util.List;

public class ScanDataAdapter extends BaseAdapter {
    /**
     * Used for the inflater and, in the dialogs, to reach the input method service.
     */
    Context mcontext;
    /**
     * Used for the screen width, the fragment manager that shows dialogs, and the DBHelper.
     */
    Activity mActivity;
    /**
     * The caller's list itself, not a copy, so edits made through the dialog show in the caller's
     * list too.
     */
    List<ScanDataItem> scanDataItemList;
    private LayoutInflater mInflater;
    /**
     * Created once per adapter and reached by every row dialog to save submitted text.
     */
    DBHelper aadhaarDbHelper;
    public ScanDataAdapter(Context context,Activity activity, List<ScanDataItem> scanDataItemList) {
        this.scanDataItemList = scanDataItemList;
        this.mcontext=context;

        this.mActivity=activity;
        mInflater = (LayoutInflater.from(context));
        aadhaarDbHelper = new DBHelper(mActivity);

    }

    @Override
    public int getItemViewType(int position) {
        // Editable items get type 1 and non-editable items get type 0; getView switches on this
        // value to pick a layout and holder class.
        return scanDataItemList.get(position).getEditable() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep separate recycle pools, so a recycled convertView always carries the
        // holder class that matches its type and the casts at the getTag calls hold.
        return 2;
    }

    @Override
    public int getCount() {
        return scanDataItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ScanDataItem; callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder; ViewHolder1 holder1;
        switch(getItemViewType(position)){
            case 0:
                if(convertView==null)
                {
                    holder=new ViewHolder();
                    // The holder is stored as the view tag, so a recycled view skips the
                    // findViewById lookups.
                    convertView= mInflater.inflate(R.layout.custom_scandatalayout,null);
                    holder.scanTag= (TextView) convertView.findViewById(R.id.scanTag);
                    holder.scanName= (TextView) convertView.findViewById(R.id.scanName);
                    holder.listrow_layout= (RelativeLayout) convertView.findViewById(R.id.listrow_layout);
                    holder.lefttext_layout= (RelativeLayout) convertView.findViewById(R.id.lefttext_layout);
                    holder.righttext_layout= (RelativeLayout) convertView.findViewById(R.id.righttext_layout);
                    convertView.setTag(holder);
                }
                else
                {
                    holder= (ViewHolder) convertView.getTag();
                }

                RelativeLayout.LayoutParams lefttext_layoutLayoutParams=(RelativeLayout.LayoutParams)holder.lefttext_layout.getLayoutParams();
                // The column widths are reset on every bind from the screen width: for 1080
                // pixels, the left column gets 1080 * 40 / 100 = 432 and the right gets 648. The
                // multiply comes first, so integer division does not round the percentage to zero.
                lefttext_layoutLayoutParams.width=Constants.getScreenWidth(mActivity) * 40/ 100;
                holder.lefttext_layout.setLayoutParams(lefttext_layoutLayoutParams);

                RelativeLayout.LayoutParams righttext_layoutLayoutParams=(RelativeLayout.LayoutParams)holder.righttext_layout.getLayoutParams();
                righttext_layoutLayoutParams.width=Constants.getScreenWidth(mActivity) * 60/ 100;
                holder.righttext_layout.setLayoutParams(righttext_layoutLayoutParams);


                final ScanDataItem scanDataItem=scanDataItemList.get(position);
                Log.e("Tag",""+scanDataItem.getScanDataTag());

                holder.listrow_layout.setBackgroundColor(Color.WHITE);
                holder.scanName.setText(scanDataItem.getScanDataValue());
                holder.scanTag.setText(scanDataItem.getScanDataTag());

                break;

            case 1:
                if(convertView==null)
                {
                    holder1=new ViewHolder1();
                    convertView= mInflater.inflate(R.layout.custom_scandatalayout_second,null);
                    holder1.scanTag= (TextView) convertView.findViewById(R.id.scanTag);
                    holder1.scanName= (TextView) convertView.findViewById(R.id.scanName);
                    holder1.listrow_layout= (RelativeLayout) convertView.findViewById(R.id.listrow_layout);
                    holder1.lefttext_layout= (RelativeLayout) convertView.findViewById(R.id.lefttext_layout);
                    holder1.righttext_layout= (RelativeLayout) convertView.findViewById(R.id.righttext_layout);
                    holder1.edit_btn= (RelativeLayout) convertView.findViewById(R.id.editBtn);
                    convertView.setTag(holder1);
                }
                else
                {
                    holder1= (ViewHolder1) convertView.getTag();
                }

                RelativeLayout.LayoutParams lefttext_layoutLayoutParams1=(RelativeLayout.LayoutParams)holder1.lefttext_layout.getLayoutParams();
                // Both columns of the editable layout are set to 40 percent of the screen width,
                // so on a 1080 pixel screen each is 432 pixels wide.
                lefttext_layoutLayoutParams1.width=Constants.getScreenWidth(mActivity) * 40/ 100;
                holder1.lefttext_layout.setLayoutParams(lefttext_layoutLayoutParams1);

                RelativeLayout.LayoutParams righttext_layoutLayoutParams1=(RelativeLayout.LayoutParams)holder1.righttext_layout.getLayoutParams();
                righttext_layoutLayoutParams1.width=Constants.getScreenWidth(mActivity) * 40/ 100;
                holder1.righttext_layout.setLayoutParams(righttext_layoutLayoutParams1);


                final ScanDataItem scanDataItem1=scanDataItemList.get(position);
                Log.e("Tag",""+scanDataItem1.getScanDataTag());

                holder1.listrow_layout.setBackgroundColor(Color.WHITE);
                holder1.scanName.setText(scanDataItem1.getScanDataValue());
                holder1.scanTag.setText(scanDataItem1.getScanDataTag());

                // A new listener is attached on every bind, replacing the previous one on a
                // recycled button. This ties the click to the current position and item.
                holder1.edit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        b.putString("heading", "Extra info");
                        b.putString("message", "Please enter extra info");
                        b.putString("btnStr1", "Cancel");
                        b.putString("btnStr2", "Ok");
                        // Prefills the dialog with the row's value as currently shown, trimmed of
                        // surrounding spaces.
                        b.putString("extraInfo", holder1.scanName.getText().toString().trim().isEmpty() ? "" : holder1.scanName.getText().toString().trim());
                        // position and item are handed to the dialog so that onSubmit knows which
                        // row and which database column to update.
                        ExtraInfoDialog extraInfoDialog = new RowExtraInfoDialog(ScanDataAdapter.this, position, scanDataItem1);
                        extraInfoDialog.setArguments(b);
                        extraInfoDialog.show(mActivity.getFragmentManager(), "ExtraInfoDialog");
                    }
                });



                break;

            default:
                // getItemViewType only returns 0 or 1, so this branch is not reached.
                convertView=null;
                break;

        }

        return convertView;
    }

    /**
     * The Extra Info dialog of one row. It is a named public static class because, from API 26
     * on, the framework refuses to add an anonymous or non-static fragment class.
     */
    public static class RowExtraInfoDialog extends ExtraInfoDialog {
        /**
         * The row's adapter, its position in the list, and the item whose value is replaced on
         * submit.
         */
        private final ScanDataAdapter adapter;
        private final int pos;
        private final ScanDataItem scanDataItem1;

        public RowExtraInfoDialog(ScanDataAdapter adapter, int pos, ScanDataItem scanDataItem1) {
            // The parent dialog receives the same context and activity the adapter holds.
            super(adapter.mcontext, adapter.mActivity);
            this.adapter = adapter;
            this.pos = pos;
            this.scanDataItem1 = scanDataItem1;
        }

        /** Used by the framework when it recreates the dialog; such a dialog closes at once. */
        public RowExtraInfoDialog() {
            // Fields are final, so this constructor must give each a value; the adapter and item
            // are left null.
            this.adapter = null;
            this.pos = 0;
            this.scanDataItem1 = null;
        }

        @Override
        protected void onSubmit(String extraInfo) {
            // The dialog is dismissed before the keyboard is hidden, and getView still supplies
            // the window token here.
            dismiss();
            InputMethodManager imm = (InputMethodManager) adapter.mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); //to hide keyboard
            // Only the last two rows are saved. With 10 rows, position 9 calls updateExtraText("",
            // text, id) and position 8 calls updateExtraText(text, "", id). Other positions change
            // only in memory. The record is chosen by ShowScannedDataActivity.globalUniqueId.
            if(pos == adapter.getCount()-1) {
                    adapter.aadhaarDbHelper.updateExtraText("", extraInfo, ShowScannedDataActivity.globalUniqueId);
            }if(pos == adapter.getCount()-2) {
                adapter.aadhaarDbHelper.updateExtraText(extraInfo, "", ShowScannedDataActivity.globalUniqueId);
            }
            // The item is changed in place and notifyDataSetChanged rebinds the rows, so the list
            // shows the new value without rebuilding the list.
            scanDataItem1.setScanDataValue(extraInfo);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onDialogDismiss() {
            // Here the keyboard is hidden before dismissing, while the view still has its window.
            InputMethodManager imm = (InputMethodManager) adapter.mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); //to hide keyboard
            dismiss();
        }
    }

    /**
     * Caches the views of a plain row so that a recycled row needs no lookups.
     */
    private class ViewHolder {
        TextView scanTag;
        TextView scanName;
        RelativeLayout listrow_layout;
        RelativeLayout lefttext_layout;
        RelativeLayout righttext_layout;
    }

    /**
     * Same as ViewHolder, plus the edit button that only the editable layout has.
     */
    private class ViewHolder1 {
        TextView scanTag;
        TextView scanName;
        RelativeLayout listrow_layout;
        RelativeLayout lefttext_layout;
        RelativeLayout righttext_layout;
        RelativeLayout edit_btn;
    }
}
