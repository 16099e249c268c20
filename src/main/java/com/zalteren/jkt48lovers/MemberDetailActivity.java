/*
 * Shows a member passed in the intent and toggles the user's fan status with either the fans or
 * the unFans call, chosen from the current is_fans flag. Both calls share one callback. On success
 * it writes the returned count and the flipped flag into the local member, redraws the count and
 * button through setFan, and then copies the member into the shared list when the row still
 * matches. Non-success results show the server message, and failures only hide the progress bar.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalteren.jkt48lovers.Utils.Util;
import com.zalteren.jkt48lovers.api.ApiClient;
import com.zalteren.jkt48lovers.model.Fan;
import com.zalteren.jkt48lovers.model.Member;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One member ("member" extra): photo, name, nickname and fan count, and a button to become or
 * stop being a fan. "index" is the member's row in MemberChildFragment's list, which is updated
 * along with this screen.
 */
public class MemberDetailActivity extends AppCompatActivity {

    private Context context;
    private Member member;
    private int index;
    private TextView fans;
    private Button fan;
    private SmoothProgressBar loadingBawah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        context = this;

        // The member extra must be present, since its fields are read right away. index defaults
        // to -1 when absent, which updateList treats as no row to update.
        member = (Member) getIntent().getSerializableExtra("member");
        index = getIntent().getIntExtra("index", -1);
        setTitle(member.getName());

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        loadingBawah = (SmoothProgressBar) findViewById(R.id.loadingBawah);
        ImageView photo = (ImageView) findViewById(R.id.photo);
        TextView name = (TextView) findViewById(R.id.name);
        TextView nickname = (TextView) findViewById(R.id.nickname);
        fans = (TextView) findViewById(R.id.fans);
        fan = (Button) findViewById(R.id.fan);

        name.setText(member.getName());
        nickname.setText(member.getNickname());
        try {
            // Image load exceptions are swallowed so the rest of the screen still shows.
            Glide.with(context).load(member.getPhoto_profile()).into(photo);
        } catch (Exception e) {
        }
        // Draws the count and the button text from the member as received, before any click.
        setFan();

        fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingBawah.setVisibility(View.VISIBLE);
                Callback<Fan> callback = new Callback<Fan>() {
                    @Override
                    public void success(Fan result, Response response) {
                        loadingBawah.setVisibility(View.GONE);
                        if (result.getResult().equals("success")) {
                            // The answer carries the new fan count; the status flips.
                            member.setFans(result.getFans());
                            // isFan() still reads the old flag here, so "1" becomes "0" and any
                            // other value becomes "1". For example, a member with is_fans "1" goes
                            // through unFans and ends with "0".
                            member.setIs_fans(isFan() ? "0" : "1");
                            setFan();
                            updateList();
                        } else {
                            Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingBawah.setVisibility(View.GONE);
                    }
                };
                // The call follows the flag as it stands now, so after each success the same
                // button alternates between the two calls.
                if (isFan()) {
                    ApiClient.getJKTApiClient().unFans(Util.getLogin(Util.getPreferences(context)).getToken(),
                            Util.getLocale(context).getLanguage(), member.getMember_id(), callback);
                } else {
                    ApiClient.getJKTApiClient().fans(Util.getLogin(Util.getPreferences(context)).getToken(),
                            Util.getLocale(context).getLanguage(), member.getMember_id(), callback);
                }
            }
        });
    }

    /**
     * Only the exact string "1" means fan; null or any other value counts as not a fan.
     */
    private boolean isFan() {
        return "1".equals(member.getIs_fans());
    }

    private void setFan() {
        // The count is joined directly with the fans_ text, so a count of 120 shows as 120
        // followed by that string.
        fans.setText(member.getFans() + context.getString(R.string.fans_));
        fan.setText(isFan() ? R.string.unfan : R.string.fan);
    }

    /**
     * The shared member list is the tab on screen's; the row at index is updated only when it is
     * this member.
     */
    private void updateList() {
        // The checks run left to right, so the list is known to be non-null and index in range
        // before get is called. The id match skips a list that was refilled or belongs to another
        // tab since the row was opened. For example, index 3 in a tab now holding 2 members is
        // skipped.
        if (MemberChildFragment.memberList != null && index >= 0 && index < MemberChildFragment.memberList.size()
                && member.getMember_id().equals(MemberChildFragment.memberList.get(index).getMember_id())) {
            // The row is replaced with this updated object, and the shared adapter is told to
            // redraw.
            MemberChildFragment.memberList.set(index, member);
            MemberChildFragment.adapterMember.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the up button, which closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
