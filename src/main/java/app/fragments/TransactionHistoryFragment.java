/*
 * Shows a user's transaction history, fetched from a web service. newInstance stores the type and
 * subtitle as arguments, which onCreate reads back. onCreateView builds a ContestAdapter over
 * transactionRows and then sends the request with that type. onResponse refills transactionRows
 * from the reply's "trans" array, switches between the list and the error layout, and notifies the
 * adapter, which calls bindRow to fill each transaction row. onCreate has to run before
 * onCreateView so that txnType is set when the request goes out.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.List;

import adapter.ContestAdapter;
import app.model.ListItem;
import app.model.NamedSelection;
import app.model.UserSession;

import util.ApiRequest;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {


    /**
     * Read from argument "param1". It stays null when the fragment was created without arguments.
     */
    private String txnType;
    private String subtitle;

    private RecyclerView recyclerView;
    private ArrayList<ListItem> transactions = new ArrayList<>();
    private ContestAdapter adapter;
    LinearLayout errorLayout;

    /**
     * The distinct, non-blank transaction types from the last reply, in the order they first
     * appear.
     */
    List<String> txnTypes = new ArrayList<>();

    private List<ListItem> transactionRows = new ArrayList<>();



    /**
     * Sends the session user id and the given type as txn_type. The reply arrives in
     * onResponse.
     */
    private void requestTransactions(String type){
        String params;
        params = "user_id="+ UserSession.getInstance().getUserId() + "&txn_type=" + type;
        ApiRequest request = new ApiRequest(getActivity(),
                "https://fantasy-app.example/webservices/get_transaction_history.php", 1,
                params, true, TransactionHistoryFragment.this);
        request.execute();
    }


    /**
     * The keys "param1" and "param2" must match the ones onCreate reads.
     */
    public static TransactionHistoryFragment newInstance(String txnType, String subtitle) {
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", txnType);
        args.putString("param2", subtitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        // A null reply leaves the current rows and visibility unchanged.
        if (jsonObject != null) {
            try {
                Log.d("type", txnType);
                // getJSONArray throws when "trans" is missing or not an array. Because the clears
                // below have not run yet, the catch redraws the previous rows unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("trans");
                transactionRows.clear();
                txnTypes.clear();
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject transaction = jsonArray.getJSONObject(i);

                    String txnId = transaction.getString("txn_id");
                    String date =transaction.getString("txn_dt");
                    // org.json's getDouble also accepts numeric strings such as "150.50". A
                    // missing or non-numeric value throws and ends the loop.
                    double amount=transaction.getDouble("txn_amt");
                    String status= transaction.getString("txn_status");
                    String type=transaction.getString("txn_type");
                    String msg=transaction.getString("txn_msg");
                    ListItem listItem=new ListItem(txnId,date,amount,status,type);
                    listItem.setMessage(msg);
                    transactionRows.add(listItem);
                    // Example: the types "Deposit", " ", "Deposit", "Withdraw" leave txnTypes as
                    // [Deposit, Withdraw].
                    if (!txnTypes.contains(type) && !type.trim().equals("")){
                        txnTypes.add(type);
                    }
                }
                // An empty "trans" array shows errorLayout in place of the list.
                if (transactionRows.size()>0){
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                // The adapter wraps transactionRows itself, so this runs after the list has been
                // refilled. A parse error above skips the visibility change, and the catch
                // redraws the rows read before it.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by ContestAdapter for each row. viewType 0 rows are NamedSelection toggles, and all
     * other rows are ListItem transactions.
     */
    @Override
    public void bindRow(View view, List list, int position, int viewType) {
        // viewType 0 binds a filter option row
        if (viewType == 0){
            TextView valueView = view.findViewById(R.id.val);
            NamedSelection selection = (NamedSelection) list.get(position);
            valueView.setText(selection.getLabel());
            valueView.setBackgroundColor(selection.isSelected() ? getResources().getColor(R.color.green) :
                    getResources().getColor(R.color.colorPrimary));
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored selection so the state persists when the row is bound
                    // again.
                    selection.setSelected(!selection.isSelected());
                    valueView.setBackgroundColor(selection.isSelected() ? getResources().getColor(R.color.green) :
                            getResources().getColor(R.color.colorPrimary));
                }
            });
        }
        else {
            try {


                // The whole bind is inside one try, so an exception leaves the views after the
                // failing one showing whatever the recycled row held before.
                ListItem listItem=(ListItem)list.get(position);
                TextView tranId =  view.findViewById(R.id.view_list_tran_id);
                // The "" prefix turns each value into a String, so setText never reads a number as
                // a resource id.
                tranId.setText(""+ listItem.getTxnId());

                TextView tranDate =  view.findViewById(R.id.view_list_tran_date);
                tranDate.setText(""+ listItem.getTxnDate());

                TextView tranAmount =  view.findViewById(R.id.view_list_tran_amount);
                tranAmount.setText("\u20B9  "+ listItem.getAmount());

                TextView status =  view.findViewById(R.id.view_list_tran_status);
                status.setText(""+ listItem.getStatus());

                TextView type =  view.findViewById(R.id.view_list_tran_type);
                type.setText(""+ listItem.getType());

                TextView transcationStatus =  view.findViewById(R.id.transcationStatus);
                // Any casing of "DEBIT" uses the debit color. Every other status, including
                // "CREDIT", is shown in green. A null status throws and is swallowed by the catch.
                if(listItem.getStatus().equalsIgnoreCase("DEBIT")){
                    transcationStatus.setText(""+ listItem.getStatus());
                    transcationStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.debit_textcolor));
                }else {
                    transcationStatus.setText(""+ listItem.getStatus());
                    transcationStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));

                }
                TextView message =  view.findViewById(R.id.trn_msg_id);
                // An empty message shows the fallback text. A null message throws and is swallowed
                // by the catch.
                if(listItem.getMessage().equalsIgnoreCase("")){
                    message.setText("No msg found ! ");
                }
                else {
                    message.setText(""+ listItem.getMessage());
                }

            }catch (Exception e){

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            txnType = getArguments().getString("param1");
            subtitle = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_transcation_history, container, false);

        recyclerView = v.findViewById(R.id.cust_list_query);
        errorLayout = v.findViewById(R.id.errorLayout);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over transactionRows, the list that onResponse clears and
        // refills.
        adapter = new ContestAdapter(transactionRows, getActivity(), R.layout.view_list_transaction,this,1);

        final RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        // Sent on every onCreateView, so recreating the view fetches the history again and
        // onResponse replaces the rows.
        requestTransactions(txnType);

        return v;
    }
}
