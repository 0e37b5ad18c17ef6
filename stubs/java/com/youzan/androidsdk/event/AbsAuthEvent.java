// Stand-in for the Youzan mall SDK: the mall page needs a signed-in user (silent: no prompt shown yet).
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {
    public abstract void call(Context context, boolean silent);
}
