/*
 * Lists saved search strings newest first, followed by one footer row that clears them all.
 * Tapping a string while online hides the keyboard and sends it as a local broadcast with action
 * "NO_DATA_CALL_BACK" and extra "nodata"; offline it shows a toast. Each row's button deletes that
 * string from the database and the list, and the footer deletes everything.
 * SearchCallBack.dataIsNothing is called whenever the list becomes empty. addInfo must run before
 * the list is shown, because the item count reads datas.
 */
package com.neusoft.shared.newwork.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.db.DBhelper;
import com.neusoft.shared.newwork.intface.SearchCallBack;
import com.neusoft.shared.newwork.utils.NetUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 无数据时 显示数据库保存的历史数据
 */

public class NoDataRecycleAdapter extends RecyclerView.Adapter<NoDataRecycleAdapter.MyViewHolder> {
    /**
     * The footer type always goes to the last position, and the normal type goes to every other
     * position.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOT = 2;
    private Context context;
    private ArrayList<String> datas;
    private View mFootView;
    private SearchCallBack callBack;

    public NoDataRecycleAdapter(Context context, SearchCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * The caller's list is reversed in place and kept, so later deletions also change the caller's
     * list.
     */
    public void addInfo(ArrayList<String> strings) {
        Collections.reverse(strings);
        datas = strings;
        notifyDataSetChanged();
    }

    /**
     * Clears the same list object that was handed to addInfo.
     */
    public void delInfo() {
        if (datas.size() > 0) {
            datas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        // The footer view is stored before the holder is built, so the holder constructor can tell
        // it apart from a normal row.
        if (viewType == TYPE_FOOT) {
            mFootView = LayoutInflater.from(context).inflate(R.layout.search_textview_layout, parent, false);
            holder = new MyViewHolder(mFootView);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.no_data_recycle_item, parent, false);
            holder = new MyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.position = position;
        // The last position is the footer, which has no text or button to bind.
        if (position != (getItemCount() - 1)) {
            holder.textView.setText(datas.get(position));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.isConnected(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.net_state), Toast.LENGTH_SHORT).show();
                    } else {
                        toggleInput(v);
                        Intent intent = new Intent();
                        // The extra carries the CharSequence shown in the row.
                        intent.putExtra("nodata", holder.textView.getText());
                        intent.setAction("NO_DATA_CALL_BACK");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            });
            //删除数据
            holder.img_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the position at click time, because earlier removals shift rows that
                    // are not rebound; a row already removed (a second tap while it leaves) has
                    // none. The database entry is deleted by the string before the list removes it.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    DBhelper.getInstance().deleteData(datas.get(holder.getAdapterPosition()));
                    datas.remove(holder.getAdapterPosition());
                    // The callback runs before the removal is announced to the RecyclerView.
                    if (datas.size() < 1) {
                        callBack.dataIsNothing();
                    }
                    Log.d("MyViewHolder", "position:" + holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            });
        }

    }

    //收起输入法软键盘
    private void toggleInput(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard if it is showing and leaves it hidden otherwise.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 strings the count is 4, so position 3 is the footer and positions 0 to 2 are
        // strings.
        int dataItemCount = getItemCount();
        if (position + 1 == dataItemCount) {
            return TYPE_FOOT;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so an empty list still reports one item.
        return datas.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageButton img_btn;
        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Only the footer gets a listener here; string rows get theirs on each bind.
            if (itemView == mFootView) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("MyViewHolder", "dianjile");
                        // The database is cleared first, then the list, and only then is the
                        // caller told.
                        DBhelper.getInstance().deleteAll();//删除所有数据
                        delInfo();//清除list中的数据
                        callBack.dataIsNothing();//删除所有显示
                    }
                });
            } else {
                textView = (TextView) itemView.findViewById(R.id.no_data_recycle_tv);
                img_btn = (ImageButton) itemView.findViewById(R.id.no_data_recycle_btn);
            }
        }
    }
}
