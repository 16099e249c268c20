/*
 * Screen for password actions inside the profile area, with two server calls through ApiClient.
 * Each call sends the stored login token and the current locale's language code. The sendPass text
 * asks for confirmation and then calls sendPassword. The save button calls changePassword with the
 * two text fields. Both calls show ProfileFragment's static loading view before the request, hide
 * it again in both success and failure callbacks, and toast the server message or the error
 * message.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordFragment extends Fragment {
    /**
     * Returns a new fragment with no arguments on every call.
     */
    public static PasswordFragment getInstance(){
        return new PasswordFragment();
    }
    private EditText oldPass, newPass;

    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the dialog and Retrofit callbacks run later and need a Context
        // for strings, preferences and toasts.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_password, container, false);


        TextView sendPass = (TextView) view.findViewById(R.id.sendPass);
        sendPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle(context.getString(R.string.confirmation));
                alertDialogBuilder.setMessage(context.getString(R.string.we_send_pass));
                alertDialogBuilder
                        .setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                // ProfileFragment.loading is a static field, so this only works
                                // once ProfileFragment has set it. This fragment owns no spinner
                                // of its own.
                                ProfileFragment.loading.setVisibility(View.VISIBLE);
                                // The token is read from preferences at the moment of confirming,
                                // not when the view was created, so it reflects the current login.
                                ApiClient.getJKTApiClient().sendPassword(Util.getLogin(Util.getPreferences(context)).getToken(),
                                        Util.getLocale(context).getLanguage(), new Callback<ResultModel>() {
                                            @Override
                                            public void success(ResultModel resultModel, Response response) {
                                                ProfileFragment.loading.setVisibility(View.GONE);
                                                Toast.makeText(context, resultModel.getMessage(), Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // A failure hides the spinner and shows the error.
                                                ProfileFragment.loading.setVisibility(View.GONE);
                                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        });

                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            // Cancel does nothing, and the AlertDialog dismisses itself when a
                            // button is pressed.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        oldPass = (EditText) view.findViewById(R.id.oldPass);
        newPass = (EditText) view.findViewById(R.id.newPass);

        Button save = (Button) view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment.loading.setVisibility(View.VISIBLE);
                // Both fields are read at click time and sent as typed. Empty or identical values
                // are left for the server to judge.
                ApiClient.getJKTApiClient().changePassword(Util.getLogin(Util.getPreferences(context)).getToken(),
                        Util.getLocale(context).getLanguage(),
                        oldPass.getText().toString(), newPass.getText().toString(), new Callback<ResultModel>() {
                            @Override
                            public void success(ResultModel resultModel, Response response) {
                                ProfileFragment.loading.setVisibility(View.GONE);
                                Toast.makeText(context, resultModel.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                // The fields are cleared only on success, so after a failure the
                                // user keeps the typed passwords and can retry.
                                oldPass.setText("");
                                newPass.setText("");
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                ProfileFragment.loading.setVisibility(View.GONE);
                                // The toast shows RetrofitError's message text as is.
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });


        return view;
    }


}
