/*
 * Lists the addresses kept by EmailListStore. Tapping one tries to resume its saved session and
 * otherwise falls back to the password screen. The other-address button puts the e-mail input
 * screen on top of the back stack. A saved session is one string holding the user id and the
 * session id around SESSION_SEPARATOR; switchTo splits it and passes both to LoginManager for
 * verification.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.widget.BaseListAdapter;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.emaillist.EmailListStore;

import java.util.List;

/**
 * The e-mail accounts used on this device. One with a saved session logs in by it; one without
 * asks for its password. Another address goes through the e-mail input.
 */
public class SwitchFragment extends EmailBaseFragment {

    /**
     * Used to split a saved session at its first occurrence. For example, "u1" + separator + "s9"
     * gives user id "u1" and session id "s9".
     */
    private static final String SESSION_SEPARATOR = "IxriZa";

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_email_switch;
    }

    @Override
    protected void bindViews(View root) {
        ListView listView = (ListView) root.findViewById(R.id.lvEmails);
        // The list is read once when the view is built, so later changes to the store show only
        // after the view is recreated.
        listView.setAdapter(new EmailAdapter(getContext(), EmailListStore.getEmails()));
        root.findViewById(R.id.btnOtherEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added to the back stack so that Back returns to this list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new EmailInputFragment(), "emailInputFragment")
                        .addToBackStack("emailInputFragment")
                        .commit();
            }
        });
    }

    private void switchTo(String email) {
        String session = EmailManager.getInstance().getEmailAutoLoginSession(email);
        // A missing session, or one without the separator, goes to the password screen.
        int at = session == null ? -1 : session.indexOf(SESSION_SEPARATOR);
        if (at < 0) {
            nav().openRegistered(email);
            return;
        }
        // Everything before the first separator is the user id; it is empty when the session
        // starts with the separator.
        String userId = session.substring(0, at);
        String sessionId = session.substring(at + SESSION_SEPARATOR.length());
        // An empty tail, such as "u1" followed only by the separator, also falls back to the
        // password screen.
        if (TextUtils.isEmpty(sessionId)) {
            nav().openRegistered(email);
            return;
        }
        LoginManager.getInstance().verifySessionId(getActivity(), email, userId, sessionId, true, true, new UserApiActionCallback() {
            @Override
            public void onSuccess() {
                // The activity is finished only if it is still attached, but the reload is
                // requested either way.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                LoginManager.getInstance().handleGameReload();
            }
        });
    }

    private class EmailAdapter extends BaseListAdapter<EmailListStore.EmailItem> {

        EmailAdapter(Context context, List<EmailListStore.EmailItem> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view. Any convertView is assumed to be a TextView, since this adapter
            // creates no other kind.
            TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
            final String email = mDatas.get(position).email;
            view.setId(R.id.tvEmailItem);
            view.setText(email);
            // A new listener is set on every bind, so a recycled row always switches to the
            // address at its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo(email);
                }
            });
            return view;
        }
    }
}
