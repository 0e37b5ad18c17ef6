// Stand-in for the Youzan mall SDK: something a mall page asks of the app.
package com.youzan.androidsdk.event;

public interface Event {
}
