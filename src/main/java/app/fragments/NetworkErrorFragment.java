/*
 * Shows a retry screen for when the device is offline. Its button checks connectivity through
 * AppUtils.isNetworkAvailable and, once online, starts a new instance of the host activity's class
 * and then finishes the current activity. setHostActivity must be called before the button is
 * tapped, because the click handler reads hostActivity.getClass().
 */
package app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorderio.sky11s.R;

import util.AppUtils;

/**
 * A simple {@link Fragment} subclass shown when there is no network connection.
 * Its retry button restarts the host activity once the device is online again.
 */
public class NetworkErrorFragment extends Fragment {
    private Activity hostActivity;
    private Button tryAgainButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_network_error, container, false);
        tryAgainButton = (Button) fragmentView.findViewById(R.id.network_btn_tryagain);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check fails, the tap does nothing and the user stays on this screen.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    Intent returnIntent = new Intent(getActivity(), hostActivity.getClass());
                    // CLEAR_TOP removes any activities above an existing instance of that class in
                    // the task, so the user returns to a single copy of the host screen.
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                    getActivity().finish();

                }
            }
        });
        return fragmentView;
    }

    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }
}
