/*
 * When the view is created, it asks the server for the terms text in the device language. The
 * register button reads every field only at click time and sends them, together with the language,
 * Util.getImei, Util.getVersion and the SDK level, in one request. LoginSignUpActivity's static
 * loading bar is shown before that request and hidden again in both the success and failure
 * callbacks. No field is checked before sending, and the only feedback on success is the server's
 * message in a dialog.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.ResultModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registration form shown as the second tab of LoginSignUpActivity, with the server's terms of
 * service below it. The server's answer to a registration is shown in a dialog.
 */
public class RegisterFragment extends Fragment {
    /**
     * The hosting activity, taken in onCreateView. It serves the locale and device helpers, the
     * toasts and the dialog builder inside the callbacks.
     */
    private Context context;
    /**
     * Read only when the button is pressed, so the request carries whatever is typed at that
     * moment.
     */
    private EditText emailEditText, nameEditText, phoneEditText, cityEditText, birthdayEditText, passwordEditText;
    /**
     * Gender is sent as "male" when this is checked and "female" otherwise, so an unchecked group
     * still sends "female".
     */
    private RadioButton maleRadioButton;
    private TextView termsTextView;

    /**
     * Takes no arguments; everything the form needs comes from its own views and the server.
     */
    public static RegisterFragment getInstance() {
        RegisterFragment registerFragment = new RegisterFragment();
        return registerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, because the terms request below and the click listener both use it.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        nameEditText = (EditText) view.findViewById(R.id.nameEditText);
        phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
        cityEditText = (EditText) view.findViewById(R.id.cityEditText);
        birthdayEditText = (EditText) view.findViewById(R.id.birthdayEditText);
        passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        maleRadioButton = (RadioButton) view.findViewById(R.id.male);
        termsTextView = (TextView) view.findViewById(R.id.terms);
        Button registerButton = (Button) view.findViewById(R.id.registerButton);

        // The terms come as the message of the answer.
        ApiClient.getJKTApiClient().getTOS(Util.getLocale(context).getLanguage(), new Callback<ResultModel>() {
            @Override
            public void success(ResultModel resultModel, Response response) {
                termsTextView.setText(resultModel.getMessage());
            }

            // On failure the terms view keeps whatever text the layout gave it, and the user is
            // not told.
            @Override
            public void failure(RetrofitError error) {
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request starts; each of the two callbacks below hides it again.
                LoginSignUpActivity.loading.setVisibility(View.VISIBLE);
                // The argument order is language, device id, app version, SDK level, then the form
                // fields. The SDK level goes out as a string, e.g. 23 becomes "23".
                ApiClient.getJKTApiClient().register(Util.getLocale(context).getLanguage(), Util.getImei(context), Util.getVersion(context), "" + Build.VERSION.SDK_INT,
                        emailEditText.getText().toString(),
                        nameEditText.getText().toString(),
                        phoneEditText.getText().toString(),
                        cityEditText.getText().toString(),
                        birthdayEditText.getText().toString(),
                        maleRadioButton.isChecked() ? "male" : "female",
                        passwordEditText.getText().toString(),
                        new Callback<ResultModel>() {
                            @Override
                            public void success(ResultModel resultModel, Response response) {
                                LoginSignUpActivity.loading.setVisibility(View.GONE);

                                // Built on the stored context, which may no longer be showing by
                                // the time the reply comes.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(context.getString(R.string.information)).setMessage(resultModel.getMessage());
                                // The button has nothing to do; an AlertDialog button closes the
                                // dialog on its own.
                                builder.setPositiveButton(context.getString(R.string.oke), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                // The reply can arrive after the screen is gone, where show()
                                // throws.
                                try {
                                    builder.show();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A failed request only hides the bar; no message is shown.
                                LoginSignUpActivity.loading.setVisibility(View.GONE);
                            }
                        });
            }
        });
        return view;
    }
}
