/*
 * Backs a RecyclerView list of employees in which each row shows one EmployeePOJO's name. A tap on
 * the row, or on the name itself, is passed with its position and item to the registered
 * MyClickListener. The dataset and the listener are static fields, so all instances share them.
 * The constructor and updateList replace that shared list, while addItem and deleteItem change it
 * in place and then tell the RecyclerView exactly what moved.
 */
package com.lanretec.managementdashboard.vertical.hrm.lcdashboard.employee;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.managementdashboard.R;

import java.util.ArrayList;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.DataObjectHolder>
{
    private static String TAG = "EmployeeAdapter";
    private static ArrayList<EmployeePOJO> mDataset;
    private static MyClickListener myClickListener;

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView employeeNameTV;

        DataObjectHolder(View itemView)
        {
            super(itemView);

            // The name view and the whole row send their clicks to the same onClick, so tapping
            // either one selects the item.
            employeeNameTV = itemView.findViewById(R.id.employeeNameTextView);

            employeeNameTV.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // While the list is being refreshed the row has no position, and the tap is dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                // The position is read at tap time rather than at bind time, so it reflects any
                // inserts and removals made since the row was bound. setOnItemClickListener must
                // be called before the first tap.
                myClickListener.onItemClick(getAdapterPosition(), v, mDataset.get(getAdapterPosition()));
            }
        }
    }

    void setOnItemClickListener(MyClickListener myClickListener)
    {
        EmployeeAdapter.myClickListener = myClickListener;
    }

    EmployeeAdapter(ArrayList<EmployeePOJO> myDataset)
    {
        mDataset = myDataset;
    }

    @Override
    @NonNull
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position)
    {
        EmployeePOJO pojo = mDataset.get(position);

        holder.employeeNameTV.setText(pojo.getEmployeeName());
    }

    public void addItem(EmployeePOJO pojo, int index)
    {
        // index must lie between 0 and the list size inclusive. notifyItemInserted lets the list
        // animate just the new row instead of rebinding every row.
        mDataset.add(index, pojo);

        notifyItemInserted(index);
    }

    public void deleteItem(int index)
    {
        // Removal is by int position, and the same index is reported below, so the rows after it
        // shift up by one.
        mDataset.remove(index);

        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }

    public interface MyClickListener
    {
        void onItemClick(int position, View v, EmployeePOJO pojo);
    }

    // method to access in activity after updating selection
    void updateList(ArrayList<EmployeePOJO> employeeList)
    {
        // update arraylist in Adapter
        mDataset = employeeList;

        // The whole list reference is replaced, so only a full notifyDataSetChanged describes the
        // change; per-item notifications would not match.
        notifyDataSetChanged();
    }
}
