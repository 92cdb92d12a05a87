/*
 * Shows a dialog without a title in which the user searches the given employee list and picks one
 * employee. Each keystroke or submit in the SearchView runs filter, which builds a matching subset
 * from the full list and hands it to the adapter. Tapping a row passes that employee to the
 * fragment's onSelectedItem and closes the dialog. employeeList itself is never replaced by
 * filtering, so every query starts again from all employees rather than narrowing the last result.
 */
package com.lanretec.managementdashboard.vertical.hrm.lcdashboard.employee;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.SearchView;

import androidx.annotation.NonNull;

import com.lanretec.managementdashboard.R;
import com.lanretec.managementdashboard.utils.Keyboard;
import com.lanretec.managementdashboard.utils.ToastMessage;
import com.lanretec.managementdashboard.vertical.hrm.lcdashboard.LCFragment;

import java.util.ArrayList;

public class EmployeeDialog extends Dialog
{
    private SearchView searchView;
    private RecyclerView recyclerView;

    private EmployeeAdapter mAdapter;
    private ArrayList<EmployeePOJO> employeeList;

    private Context mContext;

    private ItemSelectedListener itemSelectedListener;

    public interface ItemSelectedListener
    {
        void onSelectedItem(EmployeePOJO pojo);
    }

    private String TAG = "EmployeeDialog";

    public EmployeeDialog(@NonNull Context context, ArrayList<EmployeePOJO> employeeList, LCFragment fragment)
    {
        super(context);

        mContext = context;

        this.employeeList = employeeList;

        // The fragment becomes the selection callback; this assignment compiles only because
        // LCFragment implements ItemSelectedListener.
        itemSelectedListener = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.employee_dialog);

        searchView = findViewById(R.id.searchView);
        recyclerView = findViewById(R.id.employeeRecyclerView);

        Keyboard.show(mContext);

        // init adapter
        mAdapter = new EmployeeAdapter(employeeList);

        // set layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);

        // set item animation
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // set item divider
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // set adapter
        recyclerView.setAdapter(mAdapter);

        // on item click listener using custom interface
        mAdapter.setOnItemClickListener(new EmployeeAdapter.MyClickListener()
        {
            @Override
            public void onItemClick(int position, View v, EmployeePOJO pojo)
            {
                itemSelectedListener.onSelectedItem(pojo);

                // The fragment is notified first and the dialog closes afterwards, so the callback
                // runs while the dialog is still showing.
                dismiss();
            }
        });

        // search view listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                filter(query);

                // Returning false from both callbacks leaves SearchView's default handling in
                // place after the list has been filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                filter(newText);

                return false;
            }
        });
    }

    // Method used to filter data list based on user search
    private void filter(String text)
    {
        // The toast appears only when the source list itself is empty. A query that matches
        // nothing on a non-empty list simply shows an empty list.
        if(employeeList.size() > 0)
        {
            // new array list that will hold the filtered data
            ArrayList<EmployeePOJO> filterArrayList = new ArrayList<>();

            // looping through existing employee list data
            for(EmployeePOJO object : employeeList)
            {
                // if the existing employee name/code contains the search text then adding the
                //  item to the filtered list
                if(object.getEmployeeName().toLowerCase().contains(text.toLowerCase()) ||
                        object.getEmployeeCode().contains(text))
                {
                    filterArrayList.add(object);
                }
            }

            // passing the filtered list to the Adapter
            mAdapter.updateList(filterArrayList);
        }

        else
            ToastMessage.show(mContext, "No Match found.");
    }
}
