// Stand-in for the location SDK's BDLocationListener. Only the members the
// app calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
