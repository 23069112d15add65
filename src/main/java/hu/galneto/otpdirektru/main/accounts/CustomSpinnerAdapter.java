/*
 * Renders each spinner entry, which is a newline-joined string, as a row whose three text views
 * show the account id, name and balance. Recycled rows are reused when available. The drop-down
 * list keeps the base adapter's default rendering.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
	
    private Activity context;
    private List<String> data;
    private boolean isMobile;
 
    public CustomSpinnerAdapter(Activity context, int resource, List<String> arrayList, boolean isMobile) {
        super(context, resource, arrayList);
         this.context = context;
         data = arrayList;
         this.isMobile = isMobile;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return super.getDropDownView(position, convertView, parent);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is reused when given, so only the first visible rows are
        // inflated; passing false leaves attaching the row to the parent.
        View row = convertView;
 
        if(row == null) {
 
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(R.layout.account_spinner_layout, parent, false);
        }

        String dataItem = data.get(position);
        // Each item must hold at least three newline-separated parts, e.g. "123\nSalary\n1 000
        // RUB" gives id "123", name "Salary" and balance "1 000 RUB". Fewer parts make the index
        // reads below throw.
        String[] datas = dataItem.split("\n");
 
        if(dataItem != null && datas != null) {
            
        	TextView account;       
            
            account = (TextView) row.findViewById(R.id.spinner_account_id);
            
            // Each view is filled only if the inflated layout contains that id.
            if(account != null) {
                account.setText(datas[0]);
            }
            
            account = (TextView) row.findViewById(R.id.spinner_account_name);
            
            if(account != null) {
            	String text = datas[1];
                account.setText(text);
            }
            
            account = (TextView) row.findViewById(R.id.spinner_account_balance);
            
            if(account != null) {
                account.setText(datas[2]);
            }
        }
 
        return row;
    }
}
