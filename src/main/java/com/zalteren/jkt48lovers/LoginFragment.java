/*
 * Holds the email and password form of the login tab. The button sends the credentials and device
 * details to the API. On success it records the user on the Parse installation, saves the login,
 * opens HomeActivity and closes the host activity with result 100, which IntroActivity treats as a
 * completed login. The progress bar it toggles is the static one owned by LoginSignUpActivity.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.User;
import com.parse.ParseInstallation;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends Fragment {
    private Context context;
    private EditText emailEditText, passwordEditText;

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        Button loginButton = (Button) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSignUpActivity.loading.setVisibility(View.VISIBLE);
                // Along with the credentials it sends the app language, Util.getImei and
                // Util.getVersion for this device, and the Android SDK level as a string, such as
                // "23".
                ApiClient.getJKTApiClient().login(emailEditText.getText().toString(), passwordEditText.getText().toString(), Util.getLocale(context).getLanguage(), Util.getImei(context), Util.getVersion(context), "" + Build.VERSION.SDK_INT, new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        LoginSignUpActivity.loading.setVisibility(View.GONE);
                        // The result is compared with the string "success"; any other value shows
                        // the server's message and keeps the form open.
                        if (user.getResult().equals("success")) {
                            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                            // Stores the user id on this device's Parse installation;
                            // saveInBackground returns at once and the save finishes later.
                            installation.put("user_id", user.getUser_id());
                            installation.saveInBackground();

                            // Saving the login is what lets IntroActivity skip straight to
                            // HomeActivity on later launches.
                            Util.saveLogin(Util.getPreferences(context), user);
                            Intent intent = new Intent(context, HomeActivity.class);
                            context.startActivity(intent);
                            // getActivity() returns null once the fragment is detached, which can
                            // happen before the reply arrives; the exception is then dropped after
                            // HomeActivity has already started.
                            try {
                                getActivity().setResult(100);
                                getActivity().finish();
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, user.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoginSignUpActivity.loading.setVisibility(View.GONE);
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });
            }
        });
        return view;
    }
}
