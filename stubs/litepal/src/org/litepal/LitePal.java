/* Stand-in for the LitePal ORM (the version this app calls is not served here): DataSupport over the platform's SQLite. */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataSupport;

public class LitePal {
    public static void initialize(Context context) {
        DataSupport.open(context);
    }
}
