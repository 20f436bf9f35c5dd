/*
 * Displays a plain list of strings, one text row per entry, from the list last passed to
 * setItemArrayList. Rows have no click handling, and the list starts empty, so zero rows show
 * before the first call.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeToUnlockAdapter extends RecyclerView.Adapter<SwipeToUnlockAdapter.ViewHolder>{

    private List<String> mSwipeStrings=new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    int selectedPos=-1;

    public SwipeToUnlockAdapter(Context context){
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * The caller's list is held directly, so later changes appear on the next bind; a null list
     * throws on size() and is only logged.
     */
    public void setItemArrayList(List mMenuArrayList) {
        try{
            System.out.println("Adapter me aaya:"+mMenuArrayList.size());
            this.mSwipeStrings =mMenuArrayList ;
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        view = mInflater.inflate(R.layout.custom_swipe_to_unlock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try{

                // A null entry makes toString throw, which the catch turns into a logged error and
                // a long toast.
                holder.mSwipeString.setText(""+mSwipeStrings.get(position).toString());

        }catch (Exception e){
            e.printStackTrace();
            System.out.println("error aaya hai");
            Toast.makeText(context,"Some error occurred.Please try again..!!",Toast.LENGTH_LONG).show();
        }

    }




    @Override
    public int getItemCount() {
        return mSwipeStrings.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder {

         TextView mSwipeString;
        public ViewHolder(View itemView) {
            super(itemView);
            mSwipeString=(TextView) itemView.findViewById(R.id.swipe_string);


        }


    }
}
