/*
 * Keeps the recently used addresses as a single JSON string stored through EmailManager. saveEmail
 * reads the whole list, removes every entry with the same address, puts the new one first and
 * writes everything back; getEmails parses the stored string. Both methods are synchronized on the
 * class, so one save's read-modify-write cannot interleave with another.
 */
package com.ixriza.sdk.user.email.emaillist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.user.email.EmailManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The e-mail accounts used on this device, last used first, kept by EmailManager.
 */
public class EmailListStore {

    public static class EmailItem {
        public String email;
        public String userId;
    }

    /**
     * An address saved again moves to the front with the new userId. For example, [b, a] becomes
     * [a, b] after saveEmail(a). Null or empty addresses are ignored.
     */
    public static synchronized void saveEmail(String email, String userId) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        List<EmailItem> items = getEmails();
        Iterator<EmailItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Every matching entry is removed, not just the first, so the list ends with one entry
            // per address. The match is exact and case-sensitive.
            if (email.equals(iterator.next().email)) {
                iterator.remove();
            }
        }
        EmailItem item = new EmailItem();
        item.email = email;
        item.userId = userId;
        items.add(0, item);
        EmailManager.getInstance().saveEmailList(new Gson().toJson(items));
    }

    /**
     * Never returns null. A null, empty or unparsable string, or JSON that parses to null, all
     * give a new empty list that callers may modify.
     */
    public static synchronized List<EmailItem> getEmails() {
        String json = EmailManager.getInstance().getEmailListInfo();
        if (!TextUtils.isEmpty(json)) {
            try {
                List<EmailItem> items = new Gson().fromJson(json, new TypeToken<List<EmailItem>>() {
                }.getType());
                if (items != null) {
                    return items;
                }
            } catch (Exception ignore) {
                // an unreadable list starts over
            }
        }
        return new ArrayList<>();
    }
}
