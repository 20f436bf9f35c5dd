/*
 * Shows folders as checkbox rows where a tick means the folder is skipped, and writes each change
 * straight into the FolderBean of the list the caller passed in. The checkbox and the whole row
 * both toggle the flag, and each toggle rebinds every row so the boxes follow the beans. Because
 * the adapter holds the caller's list itself, the caller's beans carry the changes.
 */
package com.valnelin.abbeymusicplayernew.Adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnelin.abbeymusicplayernew.Bean.FolderBean;
import com.valnelin.abbeymusicplayernew.R;

import java.util.ArrayList;
import java.util.List;

public class SelectFolderAdapter extends RecyclerView.Adapter<SelectFolderAdapter.ViewHolder>{

    private List<FolderBean> mFolderList=new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    /**
     * -1 until a row is tapped, then the adapter position of the last tapped row.
     */
    int selectedPos=-1;

    public SelectFolderAdapter(Context context){
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * The caller's list is held directly; a null list throws on size(), is logged, and leaves the
     * previous list in place.
     */
    public void setItemArrayList(List mMenuArrayList) {
        try{
            System.out.println("Adapter me aaya:"+mMenuArrayList.size());
            this.mFolderList =mMenuArrayList ;
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        view = mInflater.inflate(R.layout.custom_check_songs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try{

                final FolderBean bean = mFolderList.get(position);
                holder.mFolderName.setText("" + bean.getFolderName());
                // The box is set from the bean each bind because holders are recycled and may
                // still show another folder's state.
                if (bean.getSkipFolder()){
                    holder.mCheckFolder.setChecked(true);
                }else{
                    holder.mCheckFolder.setChecked(false);
                }

                // A click on the box has already flipped its checked state, so the bean simply
                // copies isChecked: ticking sets skip to true, unticking to false.
                holder.mCheckFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.mCheckFolder.isChecked()){
                            bean.setSkipFolder(true);
                         }else{
                            bean.setSkipFolder(false);

                        }
                        notifyDataSetChanged();



                    }
                });

                if (bean.getSkipFolder()){
                    holder.mCheckFolder.setChecked(true);
                }else{
                    holder.mCheckFolder.setChecked(false);
                }
                // A click elsewhere on the row flips the bean and the box together; a skipped
                // folder becomes unskipped and unchecked, and any other folder becomes skipped and
                // checked.
                holder.mRelCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPos=holder.getAdapterPosition();
                        System.out.println("Here check:"+selectedPos+"=="+position);
                        if (bean.getSkipFolder()){
                            bean.setSkipFolder(false);
                            holder.mCheckFolder.setChecked(false);
                        }else if(!bean.getSkipFolder()){
                            bean.setSkipFolder(true);
                            holder.mCheckFolder.setChecked(true);
                        }
                        // Rebinding all rows makes every checkbox match its bean again.
                        notifyDataSetChanged();

                    }
                });



        }catch (Exception e){
            // A bind failure is logged and shown as a long toast.
            e.printStackTrace();
            System.out.println("error aaya hai");
            Toast.makeText(context,"Some error occurred.Please try again..!!",Toast.LENGTH_LONG).show();
        }

    }




    @Override
    public int getItemCount() {
        return mFolderList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView mFolderName;
        private CheckBox mCheckFolder;
        private RelativeLayout mRelCheck;
        /**
         * Only views are looked up here; listeners are attached in onBindViewHolder because they
         * capture the bound bean.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mFolderName=(TextView) itemView.findViewById(R.id.songNameText);
            mCheckFolder=(CheckBox) itemView.findViewById(R.id.checkSongs);
            mRelCheck=(RelativeLayout) itemView.findViewById(R.id.relSongs);


        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {

        }


    }
}
